/*
 * A plain mutable holder for an equalizer preset's url, name and id. All are strings set by the
 * constructor or the setters with no checks, and the class does nothing beyond get and set.
 */
package com.pelvovik.model.equalizer;

/**
 * An equalizer preset: its package (an asset url), display name and id.
 */
public class EqualizerResponse {
    private String url;
    private String name;
    private String id;

    public EqualizerResponse(String url, String name, String id) {
        this.url = url;
        this.name = name;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
