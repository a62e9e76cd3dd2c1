package com.dalrivio.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /** A duration in milliseconds as m:ss, or h:mm:ss from one hour up. */
    public static String formatDuration(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A duration in float seconds, as {@link #formatDuration(long)} shows it. */
    public static String formatDuration(float seconds) {
        return formatDuration((long) (seconds * 1000));
    }

    /**
     * "mm:ss", with "hh:" in front when withHour, and ".d" (tenths) after when withTenths.
     * Example: 65400 ms gives "01:05", or "01:05.4".
     */
    public static String formatTime(long ms, boolean withHour, boolean withTenths) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = withHour ? (totalSeconds % 3600) / 60 : totalSeconds / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (withHour) {
            sb.append(String.format(Locale.US, "%02d:", hours));
        }
        sb.append(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        if (withTenths) {
            sb.append('.').append((ms % 1000) / 100);
        }
        return sb.toString();
    }

    /** A moment as yyyyMMdd_HHmmss_SSS, for file names. */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(timeMillis));
    }
}
