package com.pelvovik.utils;

import android.view.View;

/**
 * Placement of popup menus.
 */
public class PopUtils {

    private PopUtils() {
    }

    /**
     * Screen position (top-left) for a popup of contentView anchored on anchor: below it, or
     * above it when there is no room below; centred on it and kept inside the screen.
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenW = anchor.getResources().getDisplayMetrics().widthPixels;
        int screenH = anchor.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int x = loc[0] + (anchor.getWidth() - w) / 2;
        x = Math.max(0, Math.min(x, screenW - w));
        int y = screenH - (loc[1] + anchor.getHeight()) < h ? loc[1] - h : loc[1] + anchor.getHeight();
        return new int[]{x, Math.max(0, y)};
    }
}
