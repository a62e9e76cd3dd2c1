/*
 * Describes one MV theme, first with server fields only and later with registration results. An id
 * of -1 means setId has not yet run. setId stores the engine id together with the aspect ratio.
 */
package com.dalrivio.publik.model;

/**
 * An MV theme of the list: server fields (name, url, cover) and, once downloaded and registered,
 * its local zip, engine id, aspect ratio and head/tail durations (ms). Id -1: not registered.
 */
public class MVWebInfo {

    private int id = -1;
    private float asp;
    private String name;
    private String url;
    private String cover;
    private String localPath;
    private int headDuration;
    private int lastDuration;

    /**
     * Leaves every string null. Name and cover have setters, but url is set only by the other
     * constructor.
     */
    public MVWebInfo() {
    }

    public MVWebInfo(String name, String url, String cover) {
        this.name = name;
        this.url = url;
        this.cover = cover;
    }

    public int getId() {
        return id;
    }

    public float getAsp() {
        return asp;
    }

    /**
     * Id and aspect ratio can only be set together.
     */
    public void setId(int id, float asp) {
        this.id = id;
        this.asp = asp;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getHeadDuration() {
        return headDuration;
    }

    public void setHeadDuration(int headDuration) {
        this.headDuration = headDuration;
    }

    public int getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(int lastDuration) {
        this.lastDuration = lastDuration;
    }
}
