// Stand-in for the video engine's small helpers: second/millisecond conversion and the rectangle
// fitting used for preview, clip and show rectangles.
package com.alvaza.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class MiscUtils {
    public static int s2ms(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /** The largest rect of aspect (width / height) centred in width x height, into out (pixels). */
    public static void fixClipRect(float aspect, float width, float height, Rect out) {
        if (aspect <= 0 || width <= 0 || height <= 0) {
            out.set(0, 0, Math.round(width), Math.round(height));
            return;
        }
        float w = width;
        float h = width / aspect;
        if (h > height) {
            h = height;
            w = height * aspect;
        }
        int left = Math.round((width - w) / 2);
        int top = Math.round((height - h) / 2);
        out.set(left, top, left + Math.round(w), top + Math.round(h));
    }

    /** As fixClipRect: the rect of aspect fitted and centred in width x height (pixels). */
    public static void fixShowRect(float aspect, int width, int height, Rect out) {
        fixClipRect(aspect, width, height, out);
    }

    /** The fitted rect as fractions (0..1) of width x height. */
    public static void fixShowRectF(float aspect, int width, int height, RectF out) {
        Rect r = new Rect();
        fixClipRect(aspect, width, height, r);
        if (width <= 0 || height <= 0) {
            out.set(0, 0, 1, 1);
            return;
        }
        out.set(r.left / (float) width, r.top / (float) height, r.right / (float) width, r.bottom / (float) height);
    }

    /** rect scaled by sx / sy about its centre (a new RectF). */
    public static RectF zoomRectF(RectF rect, float sx, float sy) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float hw = rect.width() * sx / 2;
        float hh = rect.height() * sy / 2;
        return new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    /** The rect of aspect fitted and centred inside container (a new Rect). */
    public static Rect buildSize(float aspect, Rect container) {
        Rect r = new Rect();
        fixClipRect(aspect, container.width(), container.height(), r);
        r.offset(container.left, container.top);
        return r;
    }
}
