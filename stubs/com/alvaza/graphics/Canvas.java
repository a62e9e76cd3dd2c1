// Stand-in for the video engine's canvas: wraps an android.graphics.Canvas and draws render
// nodes (their recorded pictures) onto it, through a layer with the node's or the given paint.
package com.alvaza.graphics;

public class Canvas {
    final android.graphics.Canvas canvas;

    public Canvas(android.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    public void drawNode(RenderNode node) {
        drawNode(node, node.getLayerPaint());
    }

    public void drawNode(RenderNode node, Paint paint) {
        if (node.picture == null) {
            return;
        }
        if (paint == null) {
            canvas.drawPicture(node.picture);
            return;
        }
        int save = canvas.saveLayer(null, paint.paint);
        canvas.drawPicture(node.picture);
        canvas.restoreToCount(save);
    }
}
