package com.dalrivio.publik.model;

import android.text.TextUtils;

import java.io.File;

/**
 * A music of a list: its name, download url, duration (ms) and the local file once there.
 */
public class WebMusicInfo {

    private String musicName;
    private String musicUrl;
    private String localPath;
    private long duration;
    private boolean exists;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        checkExists();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Whether the local file was there at the last check.
     */
    public boolean exists() {
        return exists;
    }

    /**
     * Looks again whether the local file is there.
     */
    public void checkExists() {
        exists = !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }
}
