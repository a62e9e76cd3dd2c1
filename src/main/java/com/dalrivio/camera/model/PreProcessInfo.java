/*
 * Describes one preprocess step listed inside AETemplateInfo and parcelled with it. Only the type
 * string is stored, and it is the only field written.
 */
package com.dalrivio.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step a template asks of the camera before it is applied ("segment": person matting).
 */
public class PreProcessInfo implements Parcelable {
    public static final String TYPE_SEGMENT = "segment";
    public String type;

    public PreProcessInfo(String type) {
        this.type = type;
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    protected PreProcessInfo(Parcel in) {
        type = in.readString();
    }

    public boolean isSegment() {
        // The constant comes first, so a null type gives false instead of an exception.
        return TYPE_SEGMENT.equals(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreProcessInfo> CREATOR = new Creator<PreProcessInfo>() {
        @Override
        public PreProcessInfo createFromParcel(Parcel in) {
            return new PreProcessInfo(in);
        }

        @Override
        public PreProcessInfo[] newArray(int size) {
            return new PreProcessInfo[size];
        }
    };
}
