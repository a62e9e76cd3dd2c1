package com.dalrivio.publik.utils;

import android.graphics.RectF;

import com.alvaza.models.MediaObject;

/**
 * Where a media shows in its container: its shown rectangle (0..1 of the container), or the
 * whole container when it has none.
 */
public class MediaAnimHandler {

    public static RectF getShowRect(MediaObject media, int containerWidth, int containerHeight) {
        RectF show = media == null ? null : media.getShowRectF();
        if (show == null || show.isEmpty()) {
            return new RectF(0, 0, 1, 1);
        }
        return new RectF(show);
    }
}
