package com.pelvovik.model.template;

import com.pelvovik.model.ShortVideoInfoImp;

/**
 * A project template: its folder, the video size and length (seconds) it was made for, and the
 * project (a draft) it holds.
 */
public class TemplateInfo {
    private final String path;
    private final int width;
    private final int height;
    private final float duration;
    private final ShortVideoInfoImp shortInfoImp;

    public TemplateInfo(String path, int width, int height, float duration, ShortVideoInfoImp shortInfoImp) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.shortInfoImp = shortInfoImp;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDuration() {
        return duration;
    }

    public ShortVideoInfoImp getShortInfoImp() {
        return shortInfoImp;
    }
}
