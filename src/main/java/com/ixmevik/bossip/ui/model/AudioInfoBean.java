/*
 * Plain holder with getters and setters that check nothing. Unset strings stay null and duration
 * stays 0.
 */
package com.ixmevik.bossip.ui.model;

/**
 * A recorded or picked audio with its transcript; duration in seconds.
 */
public class AudioInfoBean {
    private String name;
    /**
     * The transcript of the audio.
     */
    private String word;
    private String url;
    /**
     * Kept as text exactly as received. Nothing here parses it as a date.
     */
    private String createTime;
    /**
     * Whole seconds, so a length of 12.8 seconds can only be held as 12 or 13.
     */
    private int duration;
    private String filePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
