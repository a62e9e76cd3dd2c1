package com.pelvovik.model;

/**
 * One point of a speed curve: where in the clip (0..1) and the speed there.
 */
public class SpeedCurveInfo {
    private final float time;
    private final float speed;

    public SpeedCurveInfo(float time, float speed) {
        this.time = time;
        this.speed = speed;
    }

    public float getTime() {
        return time;
    }

    public float getSpeed() {
        return speed;
    }
}
