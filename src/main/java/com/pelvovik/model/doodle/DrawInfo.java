package com.pelvovik.model.doodle;

import android.os.Parcel;

import com.pelvovik.model.LayerInfo;

/**
 * A drawing laid over the video (doodle or graffiti): the picture file drawn.
 */
public abstract class DrawInfo extends LayerInfo {
    protected String path;

    /** The drawn picture. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Gives c this drawing's layer data and picture; returns c. */
    protected <T extends DrawInfo> T copyDrawTo(T c) {
        copyTo(c);
        c.path = path;
        return c;
    }

    @Override
    protected void readLayer(Parcel in) {
        super.readLayer(in);
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
    }
}
