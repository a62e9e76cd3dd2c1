package com.dalrivio.publik.utils;

/**
 * Path helpers.
 */
public class RUtils {

    /**
     * True for a content:// address.
     */
    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }
}
