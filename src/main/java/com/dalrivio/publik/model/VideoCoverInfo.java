package com.dalrivio.publik.model;

/**
 * The cover being made: the source video, the cover image file, an imported picture, and how
 * long the cover shows (s).
 */
public class VideoCoverInfo {

    private String path;
    private String localCover;
    /** As long as the text put on the cover shows at the start of the cover screen's export. */
    private float duration = 0.3f;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalCover() {
        return localCover;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
