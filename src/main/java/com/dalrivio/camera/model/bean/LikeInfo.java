package com.dalrivio.camera.model.bean;

/**
 * A liked recorder material (template or sticker): its url, name, icon and update time, kept
 * under likeType (1 templates, 2 stickers).
 */
public class LikeInfo {
    public String url;
    public String name;
    public String iconPath;
    public long updatetime;
    public int likeType;

    public LikeInfo(String url, String name, String iconPath, long updatetime, int likeType) {
        this.url = url;
        this.name = name;
        this.iconPath = iconPath;
        this.updatetime = updatetime;
        this.likeType = likeType;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public long getUpdatetime() {
        return updatetime;
    }
}
