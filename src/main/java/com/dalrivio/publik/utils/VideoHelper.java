package com.dalrivio.publik.utils;

import java.util.Locale;

/**
 * What the album leaves out.
 */
public class VideoHelper {

    private static final String[] UNSUPPORTED = {"wmv", "x-ms-asf", "rmvb", "realmedia", "x-flv", "avi"};

    /**
     * True for a missing MIME type and for formats the editor does not decode.
     */
    public static boolean isUnsupportedType(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) {
            return true;
        }
        String lower = mimeType.toLowerCase(Locale.ROOT);
        for (String type : UNSUPPORTED) {
            if (lower.contains(type)) {
                return true;
            }
        }
        return false;
    }
}
