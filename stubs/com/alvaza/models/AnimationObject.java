// Stands in for the video engine (renderer): one keyframe of a media's animation (time in seconds and the rect shown then).
package com.alvaza.models;

import android.graphics.RectF;

public class AnimationObject {
    private final float atTime;
    private RectF rectPosition;

    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    public float getAtTime() {
        return atTime;
    }

    public void setRectPosition(RectF rect) {
        rectPosition = rect == null ? null : new RectF(rect);
    }

    public RectF getRectPosition() {
        return rectPosition;
    }
}
