package com.dalrivio.publik.model;

/**
 * A keying (matting) style of the list: a built-in drawable or a server item (icon, file), its
 * local copy and the engine id once registered.
 */
public class VideoMattingInfo {

    private String icon;
    private String file;
    private String localPath;
    private int drawableId;
    private int coreId;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getCoreId() {
        return coreId;
    }

    public void setCoreId(int coreId) {
        this.coreId = coreId;
    }
}
