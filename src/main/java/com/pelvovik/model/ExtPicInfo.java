/*
 * Holds the text, text colour, background colour and rendered file path of a text picture, and
 * moves them across Android parcels. writeToParcel writes the four values in a fixed order, and
 * the parcel constructor that CREATOR calls reads them back in that same order.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "text picture" clip: a picture made from a text (its text, colours and the rendered file),
 * kept on the clip so it can be edited again.
 */
public class ExtPicInfo implements Parcelable {
    private String text;
    private int textColor;
    private int bgColor;
    private String path;

    /**
     * There are no setters, so every value is fixed here; a changed picture needs a new object.
     */
    public ExtPicInfo(String text, int textColor, int bgColor, String path) {
        this.text = text;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads in the same order writeToParcel writes. Changing the order, or adding a field on only
     * one side, would shift every later value.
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
