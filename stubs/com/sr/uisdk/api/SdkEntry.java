// Stand-in for the screen-recorder SDK's entry (com.sr.uisdk.api.SdkEntry, not served by any registry;
// the app calls it by its compiled one-letter names). There is no screen capture here: start, pause,
// resume and stop change the state and send the SDK's local broadcasts (action_record_begin, _status
// every second with intent_extra_progress in ms, _pause, _end with intent_extra_end = the files
// written, none here).
package com.sr.uisdk.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkManager;

import java.util.ArrayList;

public final class SdkEntry {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static long elapsed;
    private static long resumedAt;
    private static Context appContext;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            if (!RecSdkManager.recording() || RecSdkManager.i()) return;
            send(new Intent("action_record_status").putExtra("intent_extra_progress", (int) progress()));
            HANDLER.postDelayed(this, 1000);
        }
    };

    private SdkEntry() {
    }

    /** Whether a recording is running (paused or not). */
    public static boolean l() {
        return RecSdkManager.recording();
    }

    /** Whether the recording is paused. */
    public static boolean k() {
        return RecSdkManager.i();
    }

    /** Starts recording. */
    public static void w(Application app) {
        if (RecSdkManager.recording()) return;
        appContext = app;
        elapsed = 0;
        resumedAt = SystemClock.elapsedRealtime();
        RecSdkManager.setState(true, false);
        send(new Intent("action_record_begin"));
        HANDLER.postDelayed(TICK, 1000);
    }

    /** Pauses the recording. */
    public static void q(Application app) {
        if (!RecSdkManager.recording() || RecSdkManager.i()) return;
        elapsed = progress();
        RecSdkManager.setState(true, true);
        HANDLER.removeCallbacks(TICK);
        send(new Intent("action_record_pause"));
    }

    /** Resumes a paused recording. */
    public static void e(Application app) {
        if (!RecSdkManager.recording() || !RecSdkManager.i()) return;
        resumedAt = SystemClock.elapsedRealtime();
        RecSdkManager.setState(true, false);
        send(new Intent("action_record_pause"));
        HANDLER.postDelayed(TICK, 1000);
    }

    /** Stops the recording and reports the files written (none: no screen capture here). */
    public static void y(Application app) {
        if (!RecSdkManager.recording()) return;
        HANDLER.removeCallbacks(TICK);
        RecSdkManager.setState(false, false);
        send(new Intent("action_record_end").putStringArrayListExtra("intent_extra_end", new ArrayList<>()));
    }

    /** MediaStore folder of the recordings. */
    public static String getRelativePath() {
        return Environment.DIRECTORY_MOVIES + "/ScreenRecord";
    }

    private static long progress() {
        return RecSdkManager.i() ? elapsed : elapsed + SystemClock.elapsedRealtime() - resumedAt;
    }

    private static void send(Intent intent) {
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }
}
