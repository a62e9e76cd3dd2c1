package com.dalrivio.lite.model;

import com.alvaza.models.AEFragmentInfo;

/**
 * An AE fragment placed on the music album's timeline from start to end (seconds).
 */
public class LineAEFragmentInfo {
    private final float start;
    private final float end;
    private final AEFragmentInfo fragmentInfo;

    public LineAEFragmentInfo(float start, float end, AEFragmentInfo fragmentInfo) {
        this.start = start;
        this.end = end;
        this.fragmentInfo = fragmentInfo;
    }

    public float getStart() {
        return start;
    }

    public float getDuration() {
        return end - start;
    }

    public AEFragmentInfo getFragmentInfo() {
        return fragmentInfo;
    }
}
