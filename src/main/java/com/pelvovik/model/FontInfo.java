/*
 * Describes a font entry. The public constructor fills it from a category entry, copy duplicates
 * it field by field, and it is parcelled as five strings in a fixed order that the parcel
 * constructor reads back the same way.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A font from the server (its category entry) and, once downloaded, its local file.
 */
public class FontInfo implements Parcelable {
    private String id;
    private String name;
    private String file;
    private String cover;
    private String localPath;

    public FontInfo(String id, ICategoryApi api) {
        this.id = id;
        // A null api leaves every field but id null; copy relies on this by passing null and then
        // setting the fields itself.
        if (api != null) {
            name = api.getName();
            file = api.getFile();
            cover = api.getCover();
            localPath = api.getLocalPath();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Only the local path can change after construction; the other fields are fixed by the
     * constructor, copy or the parcel.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public FontInfo copy() {
        FontInfo f = new FontInfo(id, null);
        f.name = name;
        f.file = file;
        f.cover = cover;
        f.localPath = localPath;
        return f;
    }

    /**
     * Reads id, name, file, cover and local path in the order writeToParcel writes them.
     */
    protected FontInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        file = in.readString();
        cover = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel in) {
            return new FontInfo(in);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };
}
