// Stand-in for the ad SDK's main-thread handler.
package io.dcloud.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }
}
