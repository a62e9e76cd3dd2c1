/*
 * Holds the text, colours and image path of a picture made from text, and passes them between
 * Android components as a Parcel. It writes and reads text, text colour, background colour and
 * path in that one order.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture made from text (an "extra picture" clip): its text, colours and the image file.
 */
public class ExtPicInfo implements Parcelable {

    private final String text;
    private final int textColor;
    private final int bgColor;
    private final String path;

    public ExtPicInfo(String text, int textColor, int bgColor, String path) {
        this.text = text;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.path = path;
    }

    /**
     * The reads must follow writeToParcel's order exactly. A mismatch would put the wrong bytes
     * into this field and every later one.
     */
    protected ExtPicInfo(Parcel in) {
        text = in.readString();
        textColor = in.readInt();
        bgColor = in.readInt();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeInt(bgColor);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtPicInfo> CREATOR = new Creator<ExtPicInfo>() {
        @Override
        public ExtPicInfo createFromParcel(Parcel in) {
            return new ExtPicInfo(in);
        }

        @Override
        public ExtPicInfo[] newArray(int size) {
            return new ExtPicInfo[size];
        }
    };
}
