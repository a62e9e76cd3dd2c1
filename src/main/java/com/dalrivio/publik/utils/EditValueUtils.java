package com.dalrivio.publik.utils;

/**
 * Values of the editing timeline: the zoom and the width of one thumbnail (px).
 */
public class EditValueUtils {

    public static float zoom = 1f;
    public static int thumbWidth = 120;

    public static void setZoom(float value) {
        zoom = value;
    }
}
