package com.dalrivio.publik.model;

/**
 * A background of the matting list: a built-in drawable, or a picture (a server file shown by its
 * cover, or a local file).
 */
public class IStyle {

    private String name;
    private String cover;
    private String file;
    private String localPath;
    private int drawableId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    /**
     * What to load the picture from: the local file when there is one, else the server file, else
     * the cover.
     */
    public String getGlidePath() {
        return localPath != null && !localPath.isEmpty() ? localPath : file != null && !file.isEmpty() ? file : cover;
    }
}
