// Stands in for the video engine (renderer): an ending clip appended on export (seconds).
package com.alvaza.models;

public class Trailer {
    private final String path;
    private final float duration;
    private final float fadeDuration;

    public Trailer(String path, float duration, float fadeDuration) {
        this.path = path;
        this.duration = duration;
        this.fadeDuration = fadeDuration;
    }

    public String getPath() {
        return path;
    }

    public float getDuration() {
        return duration;
    }

    public float getFadeDuration() {
        return fadeDuration;
    }
}
