/*
 * Holds the style of one caption item as a preset style id, a Flower and a FontInfo; the flower
 * and the font may each be null. copy duplicates the flower and the font through their own copy
 * methods, so the result can be changed without touching the original. The Parcel constructor and
 * writeToParcel handle the same three fields in the same order.
 */
package com.pelvovik.model.caption;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvovik.model.FontInfo;
import com.pelvovik.model.flower.Flower;

/**
 * The style of one line (item) of a caption: preset style id (-1 none), flower and font.
 */
public class CaptionItemStyle implements Parcelable {
    private int styleId;
    private Flower flower;
    private FontInfo fontInfo;

    public CaptionItemStyle(int styleId, Flower flower, FontInfo fontInfo) {
        this.styleId = styleId;
        this.flower = flower;
        this.fontInfo = fontInfo;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public Flower getFlower() {
        return flower;
    }

    public void setFlower(Flower flower) {
        this.flower = flower;
    }

    public FontInfo getFontInfo() {
        return fontInfo;
    }

    public void setFontInfo(FontInfo fontInfo) {
        this.fontInfo = fontInfo;
    }

    public CaptionItemStyle copy() {
        // A null flower or font stays null in the copy; styleId is copied as it is.
        return new CaptionItemStyle(styleId, flower == null ? null : flower.copy(), fontInfo == null ? null : fontInfo.copy());
    }

    protected CaptionItemStyle(Parcel in) {
        // The read order must match writeToParcel (id, flower, font). Changing one side alone
        // would misread every field after the change.
        styleId = in.readInt();
        flower = in.readParcelable(Flower.class.getClassLoader());
        fontInfo = in.readParcelable(FontInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(styleId);
        dest.writeParcelable(flower, flags);
        dest.writeParcelable(fontInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionItemStyle> CREATOR = new Creator<CaptionItemStyle>() {
        @Override
        public CaptionItemStyle createFromParcel(Parcel in) {
            return new CaptionItemStyle(in);
        }

        @Override
        public CaptionItemStyle[] newArray(int size) {
            return new CaptionItemStyle[size];
        }
    };
}
