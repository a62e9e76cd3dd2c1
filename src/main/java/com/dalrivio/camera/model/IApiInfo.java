/*
 * Holds the common fields of a downloadable server item as public fields with getters and setters.
 * A subclass constructor such as EffectFilterInfo's fills url, cover, name and update time
 * directly. setNetworkId adds the sort and resource ids afterwards.
 */
package com.dalrivio.camera.model;

/**
 * A downloadable server material: its file url, cover, name, local copy, update time and network
 * id (sort and resource).
 */
public class IApiInfo {
    public String url;
    public String cover;
    public String name;
    public String localPath;
    public long updatetime;
    public String category;
    public String resourceId;

    public String getUrl() {
        return url;
    }

    /**
     * The file url (as getUrl).
     */
    public String getFile() {
        return url;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Both ids are set together. AESortModel passes the item's "category" and "id" values, and
     * category has no getter.
     */
    public void setNetworkId(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
