/*
 * Carries one clip between screens as a Parcelable: the path given at construction, plus a crop
 * rectangle and a start and end time that are set afterwards.
 */
package com.dalrivio.api.manager;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trimmed and cropped clip handed to an editor: its path, crop rectangle and time range in
 * seconds.
 */
public class EditObject implements Parcelable {
    public String path;
    public RectF cropRect;
    /**
     * Both times stay 0 until set, since the path-only constructor leaves them untouched.
     */
    public float startTime;
    public float endTime;

    public EditObject(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both together. A null cropRect comes back as null.
     */
    protected EditObject(Parcel in) {
        path = in.readString();
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        startTime = in.readFloat();
        endTime = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // writeParcelable records the rectangle's class with it, which readParcelable resolves
        // through RectF's class loader.
        dest.writeParcelable(cropRect, flags);
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditObject> CREATOR = new Creator<EditObject>() {
        @Override
        public EditObject createFromParcel(Parcel in) {
            return new EditObject(in);
        }

        @Override
        public EditObject[] newArray(int size) {
            return new EditObject[size];
        }
    };
}
