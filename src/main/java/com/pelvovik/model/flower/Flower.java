/*
 * Describes a flower text style by its package file, cover, category and resource id, plus a
 * localPath that stays null until setLocalPath records where the package was unpacked. copy and
 * the Parcel pair carry all five fields; the Parcel constructor must read them in writeToParcel's
 * order.
 */
package com.pelvovik.model.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "flower" text style (decorated lettering) from the server: package file, cover, server ids
 * and, once unpacked, its local folder.
 */
public class Flower implements Parcelable {
    private String file;
    private String cover;
    private String category;
    private String resourceId;
    private String localPath;

    public Flower(String file, String cover, String category, String resourceId) {
        this.file = file;
        this.cover = cover;
        this.category = category;
        this.resourceId = resourceId;
    }

    /** A flower already unpacked at localPath. */
    public Flower(String category, String resourceId, String localPath) {
        // file and cover stay null with this constructor, so getFile and getCover return null for
        // such a flower.
        this.category = category;
        this.resourceId = resourceId;
        this.localPath = localPath;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Flower copy() {
        Flower f = new Flower(file, cover, category, resourceId);
        // localPath is not a parameter of the four-argument constructor, so it is set separately.
        // Without this line, a copy of an unpacked flower would look as if it had never been
        // unpacked.
        f.localPath = localPath;
        return f;
    }

    protected Flower(Parcel in) {
        file = in.readString();
        cover = in.readString();
        category = in.readString();
        resourceId = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(category);
        dest.writeString(resourceId);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Flower> CREATOR = new Creator<Flower>() {
        @Override
        public Flower createFromParcel(Parcel in) {
            return new Flower(in);
        }

        @Override
        public Flower[] newArray(int size) {
            return new Flower[size];
        }
    };
}
