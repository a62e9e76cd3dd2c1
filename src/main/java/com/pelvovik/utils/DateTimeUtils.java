package com.pelvovik.utils;

import java.util.Locale;

/**
 * Time labels of the timeline and lists.
 */
public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * ms as [hh:]mm:ss, with hours only when there are any (or always with showHour), and
     * tenths of a second (".d") with showMillis.
     */
    public static String stringForMillisecondTime(long ms, boolean showHour, boolean showMillis) {
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        long h = totalSeconds / 3600;
        long m = totalSeconds / 60 % 60;
        long s = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (showHour || h > 0) {
            sb.append(String.format(Locale.US, "%02d:", h));
        }
        sb.append(String.format(Locale.US, "%02d:%02d", m, s));
        if (showMillis) {
            sb.append('.').append(ms % 1000 / 100);
        }
        return sb.toString();
    }

    /** ms as mm:ss, or h:mm:ss from an hour on. */
    public static String stringForTime(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long h = totalSeconds / 3600;
        long m = totalSeconds / 60 % 60;
        long s = totalSeconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
