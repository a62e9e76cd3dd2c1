/*
 * Stores a scene's canvas settings through getters and setters and parcels them. writeToParcel and
 * the parcel constructor walk the same five fields in the same order, ending with the media
 * rectangle written as a nested parcelable.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scene's canvas settings (kept in its tag): background colour, picture and blur (-1 none),
 * and the main media's rotation and place as the user set them.
 */
public class ExtSceneParam implements Parcelable {
    private int color;
    private String bgPath;
    /**
     * -1 marks no blur, so a fresh object starts with blur off while colour and angle start at 0.
     */
    private float bgBlur = -1;
    private int angle;
    private RectF mediaShowRectF;

    public ExtSceneParam() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public float getBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(float bgBlur) {
        this.bgBlur = bgBlur;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public RectF getMediaShowRectF() {
        return mediaShowRectF;
    }

    /**
     * Keeps its own copy of the rectangle, so later changes to the caller's RectF don't move the
     * stored place, and null clears it. The getter, by contrast, hands out the stored object
     * itself.
     */
    public void setMediaShowRectF(RectF rect) {
        mediaShowRectF = rect == null ? null : new RectF(rect);
    }

    protected ExtSceneParam(Parcel in) {
        color = in.readInt();
        bgPath = in.readString();
        bgBlur = in.readFloat();
        angle = in.readInt();
        // The RectF class loader lets the nested rectangle be rebuilt, and a null written by
        // writeParcelable reads back as null.
        mediaShowRectF = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeString(bgPath);
        dest.writeFloat(bgBlur);
        dest.writeInt(angle);
        dest.writeParcelable(mediaShowRectF, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtSceneParam> CREATOR = new Creator<ExtSceneParam>() {
        @Override
        public ExtSceneParam createFromParcel(Parcel in) {
            return new ExtSceneParam(in);
        }

        @Override
        public ExtSceneParam[] newArray(int size) {
            return new ExtSceneParam[size];
        }
    };
}
