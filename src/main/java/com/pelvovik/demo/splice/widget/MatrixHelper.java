package com.pelvovik.demo.splice.widget;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.pelvovik.demo.splice.helper.ViewHelper;

/**
 * Maps between a cell's view (viewRect, pixels from 0,0) and its medium (bmpRect, the picture's
 * pixels) through the matrix DragLayout sets (cover scale, move, turn and mirrors).
 */
class MatrixHelper {

    /** The part of the picture the cell shows, in the picture's pixels (not turned). */
    static RectF getClip(RectF bmpRect, RectF viewRect, Matrix matrix) {
        Matrix inverse = new Matrix();
        RectF clip = new RectF();
        if (!matrix.invert(inverse)) {
            return new RectF(bmpRect);
        }
        inverse.mapRect(clip, viewRect);
        if (!clip.intersect(bmpRect)) {
            clip.set(bmpRect);
        }
        return clip;
    }

    /**
     * As getClip, in the pixels of the picture turned by rotateAngle (outWidth x outHeight before
     * the turn), the way the medium takes its crop.
     */
    static RectF getClipVideo(int outWidth, int outHeight, int rotateAngle, RectF bmpRect, RectF viewRect, Matrix matrix) {
        RectF clip = getClip(bmpRect, viewRect, matrix);
        if (rotateAngle % 360 == 0) {
            return clip;
        }
        int[] wh = ViewHelper.outWH(rotateAngle, outWidth, outHeight);
        Matrix turn = new Matrix();
        turn.postRotate(rotateAngle, outWidth / 2f, outHeight / 2f);
        turn.postTranslate(wh[0] / 2f - outWidth / 2f, wh[1] / 2f - outHeight / 2f);
        RectF turned = new RectF();
        turn.mapRect(turned, clip);
        if (!turned.intersect(0, 0, wh[0], wh[1])) {
            turned.set(0, 0, wh[0], wh[1]);
        }
        return turned;
    }

    /**
     * Where the picture shows inside the cell src (0..1 of the frame): the cell, less what the
     * picture doesn't cover.
     */
    static RectF getDstShowRectF(RectF src, RectF bmpRect, RectF viewRect, Matrix matrix) {
        RectF shown = new RectF();
        matrix.mapRect(shown, bmpRect);
        if (viewRect.width() <= 0 || viewRect.height() <= 0 || !shown.intersect(viewRect)) {
            return new RectF(src);
        }
        return new RectF(src.left + shown.left / viewRect.width() * src.width(),
                src.top + shown.top / viewRect.height() * src.height(),
                src.left + shown.right / viewRect.width() * src.width(),
                src.top + shown.bottom / viewRect.height() * src.height());
    }
}
