package com.dalrivio.publik.model;

/**
 * A music file of the device: title, path and duration (ms).
 */
public class MusicItem {

    private final String title;
    private final String path;
    private final long duration;

    public MusicItem(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
