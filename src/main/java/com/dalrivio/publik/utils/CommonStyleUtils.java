package com.dalrivio.publik.utils;

import java.util.List;

/**
 * Shared values of the subtitle styles: the preview size they are laid out for, and comparing
 * subtitle lists.
 */
public class CommonStyleUtils {

    private static int previewWidth;
    private static int previewHeight;

    /**
     * The size (px) of the preview the subtitles are placed on.
     */
    public static void init(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * True when both lists hold the same subtitles in the same order.
     */
    public static boolean isEquals(List a, List b) {
        return Utils.isEqualList(a, b);
    }
}
