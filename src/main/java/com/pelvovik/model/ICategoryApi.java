/*
 * Plain holder for one server material, filled through setters and passed between components as a
 * Parcelable. writeToParcel writes seven strings and two ints, and the parcel constructor reads
 * them back in the same interleaved order, so the two lists must change together.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server material of a category: its package file, covers and, once downloaded, local path. Durations in milliseconds.
 */
public class ICategoryApi implements Parcelable {
    private String id;
    private String name;
    private String file;
    private String cover;
    private String cover2;
    private int coverId;
    private String updatetime;
    private int duration;
    private String localPath;

    /**
     * Empty constructor for filling through setters; every string starts null and both ints 0.
     */
    public ICategoryApi() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover2() {
        return cover2;
    }

    public void setCover2(String cover2) {
        this.cover2 = cover2;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Order matters because ints and strings are mixed. Reading coverId before cover2, for
     * example, would take the wrong slot and misread every later field.
     */
    protected ICategoryApi(Parcel in) {
        id = in.readString();
        name = in.readString();
        file = in.readString();
        cover = in.readString();
        cover2 = in.readString();
        coverId = in.readInt();
        updatetime = in.readString();
        duration = in.readInt();
        localPath = in.readString();
    }

    /**
     * Writer side of that order: id, name, file, cover, cover2, coverId, updatetime, duration,
     * localPath.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(cover2);
        dest.writeInt(coverId);
        dest.writeString(updatetime);
        dest.writeInt(duration);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the type from a parcel; it delegates
     * to the parcel constructor.
     */
    public static final Creator<ICategoryApi> CREATOR = new Creator<ICategoryApi>() {
        @Override
        public ICategoryApi createFromParcel(Parcel in) {
            return new ICategoryApi(in);
        }

        @Override
        public ICategoryApi[] newArray(int size) {
            return new ICategoryApi[size];
        }
    };
}
