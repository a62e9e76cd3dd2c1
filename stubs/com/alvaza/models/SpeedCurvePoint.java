// Stands in for the video engine (renderer): one point of a speed curve: position in the clip (0..1) and speed there.
package com.alvaza.models;

public class SpeedCurvePoint {
    public float timeFactor;
    public float speed;

    public SpeedCurvePoint(float timeFactor, float speed) {
        this.timeFactor = timeFactor;
        this.speed = speed;
    }
}
