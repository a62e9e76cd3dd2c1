package com.dalrivio.publik.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.models.TransitionType;

import java.io.File;

/**
 * One transition of the list: a built-in engine type, or a server item (name, url, cover) that is
 * downloaded to localPath and registered with the engine as coreFilterId.
 */
public class TransitionInfo {

    private TransitionType type;
    private String name;
    private String url;
    private String cover;
    private String localPath;
    private int coreFilterId = -1;

    public TransitionInfo(TransitionType type, String name) {
        this.type = type;
        this.name = name;
    }

    public TransitionInfo(String name, String url, String cover) {
        this.name = name;
        this.url = url;
        this.cover = cover;
    }

    public TransitionType getType() {
        return type;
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

    /**
     * True when the downloaded transition is still on disk.
     */
    public boolean isExistFile(Context context) {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }
}
