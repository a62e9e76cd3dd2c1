// Stands in for the video engine (renderer): per-frame draw hook a media object can carry. The
// stand-in renders no GL frames, so it never calls the hook.
package com.alvaza.listener;

import com.alvaza.models.ExtraDrawFrame;

public interface ExtraDrawFrameListener {
    /** Returns the texture id to draw for this frame. */
    long onDrawFrame(ExtraDrawFrame frame, long timeStamp, Object hint);
}
