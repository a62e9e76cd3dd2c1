// Stand-in for the com.hongri.multimedia recorder's file helper (not served by Maven Central):
// i(millis, format) gives a file time as text in the caller's format.
package com.hongri.multimedia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtil {
    private FileUtil() {
    }

    public static String i(long timeMillis, SimpleDateFormat format) {
        return format.format(new Date(timeMillis));
    }
}
