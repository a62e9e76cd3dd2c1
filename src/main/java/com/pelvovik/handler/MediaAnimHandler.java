package com.pelvovik.handler;

import android.graphics.RectF;

import com.alvaza.models.MediaObject;

/**
 * Geometry of a clip's animation on the preview.
 */
public class MediaAnimHandler {

    /**
     * Where the whole media shows when fitted into the container (0..1 of it), centred: e.g. a
     * 16:9 clip in a 9:16 container gives a full-width band in the middle.
     */
    public static RectF getShowRectF(MediaObject mediaObject, int containerWidth, int containerHeight) {
        float w = mediaObject.getWidth();
        float h = mediaObject.getHeight();
        RectF clip = mediaObject.getClipRectF();
        if (clip != null && !clip.isEmpty()) {
            w = clip.width();
            h = clip.height();
        }
        if (mediaObject.getShowAngle() % 180 != 0) {
            float t = w;
            w = h;
            h = t;
        }
        if (w <= 0 || h <= 0 || containerWidth <= 0 || containerHeight <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float mediaAsp = w / h;
        float containerAsp = containerWidth * 1f / containerHeight;
        if (mediaAsp > containerAsp) {
            float height = containerAsp / mediaAsp;
            return new RectF(0, (1 - height) / 2, 1, (1 + height) / 2);
        }
        float width = mediaAsp / containerAsp;
        return new RectF((1 - width) / 2, 0, (1 + width) / 2, 1);
    }
}
