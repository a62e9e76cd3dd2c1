// Stands in for the video engine (renderer): the shape mask of a picture-in-picture media.
package com.alvaza.models;

public class MaskObject {
    private float cornerRadius;

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
