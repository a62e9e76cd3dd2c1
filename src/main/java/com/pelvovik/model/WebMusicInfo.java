package com.pelvovik.model;

/**
 * A music or sound effect of the server lists: url, name, id, length (ms) and where it is downloaded.
 */
public class WebMusicInfo {
    private long id;
    private String musicUrl;
    private String musicName;
    private int duration;
    private String localPath;
    private boolean exists;

    public WebMusicInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Looks whether the music is downloaded (its local file exists) and remembers it. */
    public boolean checkExists() {
        exists = localPath != null && new java.io.File(localPath).isFile();
        return exists;
    }

    public boolean isExists() {
        return exists;
    }
}
