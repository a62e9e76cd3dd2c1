package com.pelvovik.model;

import com.dalrivio.camera.model.IApiInfo;

/**
 * A transition of the server lists (a downloadable material): package url, cover, name, unpacked
 * folder; the kind of its files (JSON, GLSL shader or picture mask), whether it is built in, and
 * the engine's id once registered.
 */
public class TransitionInfo extends IApiInfo {
    /** 0 unknown, 1 JSON, 2 GLSL, 3 picture. */
    private int kind;
    private boolean builtIn;
    private int coreFilterId;

    public TransitionInfo(String url, String cover, String name, String localPath, long updatetime) {
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.localPath = localPath;
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A transition the engine has built in (its url names it). */
    public void setBuiltIn() {
        builtIn = true;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setJson() {
        kind = 1;
    }

    public void setGlsl() {
        kind = 2;
    }

    public void setJpg() {
        kind = 3;
    }

    public int getKind() {
        return kind;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public String getCategory() {
        return category;
    }
}
