// Stand-in for the video engine's high-speed capture mode: a camera's frame rate and size.
package com.alvaza.recorder.api;

import android.util.Size;

public class SlowMotionBean {
    private final int fps;
    private final Size previewSize;
    private final boolean front;

    public SlowMotionBean(int fps, Size previewSize, boolean front) {
        this.fps = fps;
        this.previewSize = previewSize;
        this.front = front;
    }

    public int getFps() {
        return fps;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean isFront() {
        return front;
    }
}
