/*
 * Plain holder for one library item's url, cover, name and duration in milliseconds, with a getter
 * and a setter for each field.
 */
package com.pelvovik.model;

/**
 * A video or picture of the material library (or the user's cloud space): url, cover, name, duration (ms).
 */
public class MaterialLibrary {
    private String url;
    private String cover;
    private String name;
    private int duration;

    /**
     * Stores the four values as given without checking them, so any of the strings can be null.
     */
    public MaterialLibrary(String url, String cover, String name, int duration) {
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
