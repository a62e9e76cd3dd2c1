package com.pelvovik.utils;

/**
 * Text helpers for titles.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** The text size (in the style's units) a title of this text gets: the longer, the smaller. */
    public static int wrapTextSize(String text) {
        int n = text == null ? 0 : text.codePointCount(0, text.length());
        if (n <= 6) {
            return 60;
        } else if (n <= 10) {
            return 48;
        } else if (n <= 16) {
            return 36;
        }
        return 28;
    }
}
