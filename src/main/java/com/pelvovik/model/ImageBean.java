/*
 * Plain holder for a picture material. The constructor sets file url and cover, while resource id
 * and local path stay null until their setters run. It has no parcel support.
 */
package com.pelvovik.model;

/**
 * A picture material (e.g. a background or a jump-caption image): file url, cover, server id and local copy.
 */
public class ImageBean {
    private String fileUrl;
    private String cover;
    private String resourceId;
    private String localPath;

    /**
     * Only url and cover are needed at construction, and every field has a setter, so any of them
     * can be replaced later.
     */
    public ImageBean(String fileUrl, String cover) {
        this.fileUrl = fileUrl;
        this.cover = cover;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
