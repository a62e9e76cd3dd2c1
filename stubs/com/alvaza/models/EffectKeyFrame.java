// Stands in for the video engine (renderer): one keyframe of an effect's adjustable values.
package com.alvaza.models;

public class EffectKeyFrame {
    private float atTime;

    public float getAtTime() {
        return atTime;
    }

    public void setAtTime(float atTime) {
        this.atTime = atTime;
    }
}
