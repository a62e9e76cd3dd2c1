// Stand-in for the screen-recorder SDK's permission step (com.sr.uisdk.utils.Utils, not served by any
// registry; called by its compiled one-letter name). There is no screen-capture consent here: the
// callback gets 0 (granted) when an activity asks, -1 without one.
package com.sr.uisdk.utils;

import android.app.Activity;

public final class Utils {
    private Utils() {
    }

    public interface Callback {
        void a(int code);
    }

    public static void q(Activity activity, int requestCode, Callback callback) {
        if (callback != null) {
            callback.a(activity != null && !activity.isFinishing() ? 0 : -1);
        }
    }
}
