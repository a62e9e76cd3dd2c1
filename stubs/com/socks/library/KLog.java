// Stand-in for KLog (com.socks.library, not served by Maven Central): logging through
// android.util.Log under the names its callers use. a(msg) and c(msg) log a message under the
// "KLog" tag, b(tag, ...) and h(tag, ...) log the objects after a tag of the caller's; the levels
// (debug for a and b, error for c, info for h) follow what the callers log with each.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void a(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void b(String tag, Object... objects) {
        Log.d(tag, join(objects));
    }

    public static void c(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void h(String tag, Object... objects) {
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
