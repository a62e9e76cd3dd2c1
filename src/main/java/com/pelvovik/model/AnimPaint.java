package com.pelvovik.model;

/**
 * A paint animation (hand-drawn stroke effect) from the server: id, cover, package url and, once unpacked, its local folder.
 */
public class AnimPaint {
    private String id;
    private String cover;
    private String url;
    private String localPath;

    public AnimPaint(String id, String cover, String url) {
        this.id = id;
        this.cover = cover;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
