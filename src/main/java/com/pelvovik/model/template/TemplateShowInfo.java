/*
 * Holds one template entry as a plain mutable bean: each field is read and written only through
 * its own getter and setter, with no checks, so any value is stored as given, including null
 * strings and negative counts. Nothing is derived between fields; width, height and the three need
 * counts are independent ints.
 */
package com.pelvovik.model.template;

/**
 * A video template of the server lists (or a local one): name, package, cover, size, preview video and how many texts, pictures and videos it needs.
 */
public class TemplateShowInfo {
    /**
     * Defaults to false, so an entry is not local unless setLocal(true) is called.
     */
    private boolean local;
    private String id;
    private String name;
    private String file;
    private String cover;
    private int width;
    private int height;
    private String video;
    private int textNeed;
    private int pictureNeed;
    private int videoNeed;

    /**
     * Leaves every field at its Java default until it is set: local is false, the strings are
     * null, and the width, height and need counts are 0.
     */
    public TemplateShowInfo() {
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getTextNeed() {
        return textNeed;
    }

    public void setTextNeed(int textNeed) {
        this.textNeed = textNeed;
    }

    public int getPictureNeed() {
        return pictureNeed;
    }

    public void setPictureNeed(int pictureNeed) {
        this.pictureNeed = pictureNeed;
    }

    public int getVideoNeed() {
        return videoNeed;
    }

    public void setVideoNeed(int videoNeed) {
        this.videoNeed = videoNeed;
    }
}
