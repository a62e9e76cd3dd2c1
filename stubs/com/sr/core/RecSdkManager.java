// Stand-in for the screen-recorder SDK's recording state (com.sr.core.RecSdkManager, not served by any
// registry; the app calls it by its compiled one-letter names). This machine has no screen capture, so
// a recording is only its states and elapsed time; no frames are written.
package com.sr.core;

public final class RecSdkManager {
    private static boolean recording;
    private static boolean paused;

    private RecSdkManager() {
    }

    /** Whether the recording is paused. */
    public static boolean i() {
        return paused;
    }


    public static synchronized void setState(boolean recording, boolean paused) {
        RecSdkManager.recording = recording;
        RecSdkManager.paused = recording && paused;
    }

    public static boolean recording() {
        return recording;
    }
}
