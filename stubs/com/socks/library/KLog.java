// Stand-in for KLog (com.socks.library, not served by Maven Central): logging through
// android.util.Log with KLog's levels: a (assert), d (debug), e (error), i (info). A message
// alone goes under the "KLog" tag; d(tag, ...) and i(tag, ...) log the objects under the
// caller's tag.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void a(Object msg) {
        Log.println(Log.ASSERT, TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, join(objects));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, join(objects));
    }

    /** The objects, each through String.valueOf, separated by spaces. */
    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }
}
