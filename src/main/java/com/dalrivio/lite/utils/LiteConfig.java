package com.dalrivio.lite.utils;

import android.content.Context;

/**
 * Lite preferences: whether the OSD (watermark removal) guide has been shown.
 */
public class LiteConfig {
    private static final String PREFS = "lite_config";
    private static final String KEY_OSD_GUIDE = "osd_guide_shown";

    /** Whether the OSD guide should be shown (not shown yet). */
    public static boolean isShowOsdGuide(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OSD_GUIDE, false);
    }

    /** Marks the OSD guide as shown. */
    public static void setOsdGuideShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OSD_GUIDE, true).apply();
    }
}
