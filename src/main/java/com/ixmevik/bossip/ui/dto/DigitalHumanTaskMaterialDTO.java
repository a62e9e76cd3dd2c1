package com.ixmevik.bossip.ui.dto;

import com.google.gson.annotations.Expose;

/**
 * A material of a generation task: path is its URL, type 1 image or 2 video.
 */
public class DigitalHumanTaskMaterialDTO {
    @Expose
    private String path;
    @Expose
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
