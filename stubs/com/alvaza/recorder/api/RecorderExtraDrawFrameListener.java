// Stand-in for the video engine's camera-frame hook: the recorder would call onDrawFrame for each
// preview frame on its GL thread; the stand-in recorder renders nothing, so it never calls it.
package com.alvaza.recorder.api;

import com.alvaza.models.ExtraDrawFrame;

public abstract class RecorderExtraDrawFrameListener {
    /** Returns the texture id to show (or the frame's own). */
    public abstract long onDrawFrame(ExtraDrawFrame frame, long timestamp, Object userData);

    public void onDestroyed() {
    }
}
