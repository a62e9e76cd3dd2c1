/*
 * Plain holder of one cover template entry with a getter and setter for each field; nothing is
 * checked or derived.
 */
package com.pelvovik.model;

/**
 * A cover template of the server lists: category, id, package url, cover, and the unpacked template folder (null until downloaded).
 */
public class CoverTemplateInfo {
    private String category;
    private String id;
    private String url;
    private String cover;
    private String path;

    /**
     * Takes everything but path, which stays null until setPath is called for the unpacked folder.
     */
    public CoverTemplateInfo(String category, String id, String url, String cover) {
        this.category = category;
        this.id = id;
        this.url = url;
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPath() {
        return path;
    }

    /**
     * Any value is stored as given; nothing checks that the folder exists.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
