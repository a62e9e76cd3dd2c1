package com.pelvovik.handler;

import android.graphics.RectF;

import com.pelvovik.model.StickerInfo;

/**
 * Stickers against the preview they are laid on (parent, in pixels): their rectangles are 0..1 of
 * it, so after the preview changed size a sticker left wholly outside it is brought back inside,
 * and none is smaller than one pixel of it.
 */
public class StickerExportHandler {

    public static void fixStickerParent(StickerInfo info, int parentWidth, int parentHeight) {
        if (info == null || parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        RectF show = new RectF(info.getShowRectF());
        if (fit(show, parentWidth, parentHeight)) {
            info.setShowRectF(show);
        }
        RectF original = new RectF(info.getRectOriginal());
        if (fit(original, parentWidth, parentHeight)) {
            info.setRectOriginal(original);
        }
    }

    /** Moves rect into 0..1 when no part of it is inside; true when it changed. */
    private static boolean fit(RectF rect, int parentWidth, int parentHeight) {
        if (rect.isEmpty() && rect.left == 0 && rect.top == 0) {
            return false;
        }
        RectF before = new RectF(rect);
        float minW = 1f / parentWidth, minH = 1f / parentHeight;
        float w = Math.max(minW, rect.width());
        float h = Math.max(minH, rect.height());
        float left = rect.left, top = rect.top;
        if (!RectF.intersects(new RectF(left, top, left + w, top + h), new RectF(0, 0, 1, 1))) {
            w = Math.min(1f, w);
            h = Math.min(1f, h);
            left = Math.max(0f, Math.min(left, 1f - w));
            top = Math.max(0f, Math.min(top, 1f - h));
        }
        rect.set(left, top, left + w, top + h);
        return !rect.equals(before);
    }
}
