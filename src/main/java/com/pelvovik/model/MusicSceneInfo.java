/*
 * Plain holder for one suggested soundtrack, filled through its setters after the no-argument
 * constructor; every field starts null or false.
 */
package com.pelvovik.model;

/**
 * A soundtrack suggested for the captions' text (by scene and style): name, url, where it is downloaded and whether it is there.
 */
public class MusicSceneInfo {
    /**
     * scene, style and value are stored as given, and no method here reads or compares them.
     */
    private String scene;
    private String style;
    private String value;
    private String name;
    private String url;
    private String localPath;
    /**
     * localPath and exist are separate fields that the caller sets. This class never checks the
     * file on disk, so exist can disagree with localPath until the caller updates it.
     */
    private boolean exist;

    public MusicSceneInfo() {
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
