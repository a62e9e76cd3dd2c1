package com.pelvovik.utils;

import android.content.res.Resources;

/**
 * Geometry of the editor's timeline: a thumbnail THUMB_WIDTH px wide stands for ITEM_TIME seconds
 * (changed by zooming); item rows are PIP_HEIGHT px, the main track LINE_HEIGHT px high.
 */
public class EditValueUtils {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /** Width of one thumbnail of the main track, px. */
    public static final int THUMB_WIDTH = Math.round(50 * DENSITY);
    /** Height of the main track, px. */
    public static final int LINE_HEIGHT = Math.round(50 * DENSITY);
    /** Height of one row of the item tracks, px. */
    public static final int PIP_HEIGHT = Math.round(28 * DENSITY);
    /** Seconds one thumbnail stands for. */
    public static float ITEM_TIME = 1f;

    private EditValueUtils() {
    }

    public static void setItemTime(float seconds) {
        ITEM_TIME = seconds;
    }
}
