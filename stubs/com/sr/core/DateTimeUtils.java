// Stand-in for the screen-recorder SDK's time formatting (com.sr.core.DateTimeUtils, not served by any
// registry; called by its compiled one-letter name).
package com.sr.core;

import java.util.Locale;

public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /**
     * Formats a duration in milliseconds as mm:ss, or hh:mm:ss once it reaches an hour (always with
     * hours when alwaysHours); withMillis appends tenths of a second.
     */
    public static String c(int ms, boolean withMillis, boolean alwaysHours) {
        long total = Math.max(0, ms) / 1000L;
        long h = total / 3600, m = (total % 3600) / 60, s = total % 60;
        String text = (h > 0 || alwaysHours)
                ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
        return withMillis ? text + "." + (Math.max(0, ms) % 1000) / 100 : text;
    }
}
