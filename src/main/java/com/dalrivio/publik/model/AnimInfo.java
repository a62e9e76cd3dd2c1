package com.dalrivio.publik.model;

import android.text.TextUtils;

import java.io.File;

/**
 * A subtitle animation (in, out or loop) of the list: name, cover, server url and local file;
 * once registered, the engine's animation id and whether it is a karaoke ("kok") animation;
 * its type and durations (s).
 */
public class AnimInfo {

    private String name;
    private String cover;
    private String url;
    private String localFilePath;
    private int code;
    private int animId = -1;
    private boolean kok;
    private int animType;
    private float animDuration = 1f;
    private float cycleDuration = 1f;

    public AnimInfo(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }

    public AnimInfo(String name, String cover, String url, int code) {
        this(name, cover);
        this.url = url;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /**
     * Renames the item (e.g. with its number in the list).
     */
    public void update(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    /**
     * The cover as a drawable resource id, or 0 when the cover is not one.
     */
    public int getResourceId() {
        try {
            return Integer.parseInt(cover);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public boolean isDownloaded() {
        return !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists();
    }

    public int getAnimId() {
        return animId;
    }

    public boolean isKok() {
        return kok;
    }

    public void setAnimId(int animId, boolean kok) {
        this.animId = animId;
        this.kok = kok;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public float getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(float animDuration) {
        this.animDuration = animDuration;
    }

    public float getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(float cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public AnimInfo copy() {
        AnimInfo info = new AnimInfo(name, cover, url, code);
        info.localFilePath = localFilePath;
        info.animId = animId;
        info.kok = kok;
        info.animType = animType;
        info.animDuration = animDuration;
        info.cycleDuration = cycleDuration;
        return info;
    }
}
