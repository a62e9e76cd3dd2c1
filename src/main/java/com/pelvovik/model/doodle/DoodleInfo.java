package com.pelvovik.model.doodle;

import android.os.Parcel;

/**
 * A doodle (hand drawing) laid over the video: the picture file drawn. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class DoodleInfo extends DrawInfo {

    public DoodleInfo() {
    }

    @Override
    public DoodleInfo copy() {
        return copyDrawTo(new DoodleInfo());
    }

    public static final Creator<DoodleInfo> CREATOR = new Creator<DoodleInfo>() {
        @Override
        public DoodleInfo createFromParcel(Parcel in) {
            DoodleInfo info = new DoodleInfo();
            info.readLayer(in);
            return info;
        }

        @Override
        public DoodleInfo[] newArray(int size) {
            return new DoodleInfo[size];
        }
    };
}
