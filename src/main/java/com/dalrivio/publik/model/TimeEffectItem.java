package com.dalrivio.publik.model;

import android.content.Context;

import com.alvaza.models.EffectType;

/**
 * The time effect (slow, repeat, reverse or none) and its range in seconds.
 */
public class TimeEffectItem {

    private EffectType type = EffectType.NONE;
    private float startTime;
    private float endTime;

    public TimeEffectItem(Context context) {
    }

    public EffectType getType() {
        return type;
    }

    public void setType(EffectType type) {
        this.type = type;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * Length of the range in seconds.
     */
    public float getDuration() {
        return Math.max(0, endTime - startTime);
    }
}
