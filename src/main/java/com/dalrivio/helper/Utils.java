package com.dalrivio.helper;

import android.view.View;

/**
 * Small helpers of the music lists.
 */
public class Utils {
    /** Milliseconds to seconds. */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /** Seconds to milliseconds. */
    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
