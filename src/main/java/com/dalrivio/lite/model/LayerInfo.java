package com.dalrivio.lite.model;

/**
 * One editable media on the editor's timeline (seconds): its length, the time at which the
 * playback highlights it (offsetStart) and the time a tap on it seeks to (start).
 */
public class LayerInfo {
    private final float duration;
    private final float offsetStart;
    private final float start;

    public LayerInfo(float duration, float offsetStart, float start) {
        this.duration = duration;
        this.offsetStart = offsetStart;
        this.start = start;
    }

    public float getDuration() {
        return duration;
    }

    public float getOffsetStart() {
        return offsetStart;
    }

    public float getStart() {
        return start;
    }
}
