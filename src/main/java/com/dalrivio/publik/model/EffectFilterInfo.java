package com.dalrivio.publik.model;

/**
 * A timeline effect of the list: server fields (name, url, cover, update time, sort type, file
 * key) and, once downloaded and registered, its local path, engine id, colour and duration.
 */
public class EffectFilterInfo {

    private final String name;
    private final String url;
    private final String cover;
    private final long updatetime;
    private final String type;
    private String localPath;
    private int coreFilterId;
    private int color;
    private int duration;

    public EffectFilterInfo(String name, String url, String cover, long updatetime, String type) {
        this.name = name;
        this.url = url;
        this.cover = cover;
        this.updatetime = updatetime;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getType() {
        return type;
    }

    /**
     * The key of the effect's file: its url, or its name for built-in effects.
     */
    public String getFile() {
        return url != null ? url : name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
