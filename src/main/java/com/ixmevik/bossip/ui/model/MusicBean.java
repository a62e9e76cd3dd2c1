/*
 * Holds one entry from a getMusicList page. duration stays a display string, so sorting by it or
 * doing arithmetic needs it parsed first.
 */
package com.ixmevik.bossip.ui.model;

/**
 * A background music item; duration is the text shown, e.g. 01:20.
 */
public class MusicBean {
    private int id;
    private String title;
    /**
     * Text such as 01:20, not a number of seconds.
     */
    private String duration;
    /**
     * The address to play.
     */
    private String playbackUrl;
    /**
     * The address of the cover image.
     */
    private String thumbnailUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
