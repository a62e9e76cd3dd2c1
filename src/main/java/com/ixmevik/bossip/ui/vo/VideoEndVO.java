/*
 * Holds one entry of a videoEndList page with a cover and a video URL.
 */
package com.ixmevik.bossip.ui.vo;

/**
 * An outro video; id -2 marks the list's add entry.
 */
public class VideoEndVO {
    /**
     * -2 is not a server id. An entry using it leaves url and coverUrl unset, so check the id
     * before using them.
     */
    private int id;
    private String coverUrl;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
