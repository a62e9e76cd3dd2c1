package com.pelvovik.utils;

/**
 * Editor settings of this run: the last exported template's folder, whether the canvas cover is
 * offered first, and how long a picture PIP lasts.
 */
public class AppConfiguration {
    /** Seconds a still picture added as a PIP lasts. */
    private static final float PICTURE_PIP_DURATION = 3f;
    private static String sTemplatePath;
    private static boolean sIsFirstCanvasCover;

    private AppConfiguration() {
    }

    public static String getTemplatePath() {
        return sTemplatePath;
    }

    public static void setTemplatePath(String path) {
        sTemplatePath = path;
    }

    public static boolean isFirstCanvasCover() {
        return sIsFirstCanvasCover;
    }

    public static void setIsFirstCanvasCover(boolean first) {
        sIsFirstCanvasCover = first;
    }

    public static float getPicturePipDuration() {
        return PICTURE_PIP_DURATION;
    }
}
