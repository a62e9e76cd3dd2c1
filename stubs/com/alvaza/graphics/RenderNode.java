// Stand-in for the video engine's render node: a recorded list of drawing commands
// (android.graphics.Picture) with the paint it is drawn with.
package com.alvaza.graphics;

import android.graphics.Picture;

public class RenderNode {
    private final String name;
    Picture picture;
    private Paint layerPaint;

    private RenderNode(String name) {
        this.name = name;
    }

    public static RenderNode create(String name) {
        return new RenderNode(name);
    }

    /** Starts recording a width x height drawing; end(canvas) finishes it. */
    public Canvas start(int width, int height) {
        picture = new Picture();
        return new Canvas(picture.beginRecording(Math.max(1, width), Math.max(1, height)));
    }

    public void end(Canvas canvas) {
        if (picture != null) {
            picture.endRecording();
        }
    }

    public Paint getLayerPaint() {
        return layerPaint;
    }

    public void setLayerPaint(Paint paint) {
        layerPaint = paint;
    }

    public void destroy() {
        picture = null;
    }
}
