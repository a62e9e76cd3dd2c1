package com.dalrivio.camera.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device checks of the recorder.
 */
public class PhoneUtils {
    /**
     * A tablet: the large or bigger screen layout.
     */
    public static boolean isPad(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The face effects (beauty, stickers) need a 64-bit ARM or x86 CPU.
     */
    public static boolean isAIEffectSupported(Context context) {
        for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
            if ("arm64-v8a".equals(abi) || "x86_64".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
