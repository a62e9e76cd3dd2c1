package com.pelvovik.model;

import android.os.Parcel;

import com.pelvovik.model.doodle.DrawInfo;

/**
 * A graffiti layer (a doodle drawn live on the video): the picture file drawn. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class GraffitiInfo extends DrawInfo {

    public GraffitiInfo() {
    }

    @Override
    public GraffitiInfo copy() {
        return copyDrawTo(new GraffitiInfo());
    }

    public static final Creator<GraffitiInfo> CREATOR = new Creator<GraffitiInfo>() {
        @Override
        public GraffitiInfo createFromParcel(Parcel in) {
            GraffitiInfo info = new GraffitiInfo();
            info.readLayer(in);
            return info;
        }

        @Override
        public GraffitiInfo[] newArray(int size) {
            return new GraffitiInfo[size];
        }
    };
}
