/*
 * Adds an English name, type and update time to a base category class and makes the whole object
 * parcelable. The parcel constructor restores the six inherited values through the base setters,
 * then the three own fields, in the same order writeToParcel writes them.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server category of materials, as the editor's panels list them.
 */
public class ISortApi extends com.dalrivio.camera.model.ISortApi implements Parcelable {
    private String nameEn;
    private String type;
    private String updatetime;

    public ISortApi() {
    }

    /**
     * Passes id and name to the base constructor; nameEn, type and updatetime stay null.
     */
    public ISortApi(String id, String name) {
        super(id, name);
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    protected ISortApi(Parcel in) {
        setId(in.readString());
        setName(in.readString());
        setIcon(in.readString());
        setIconChecked(in.readString());
        setIconUnchecked(in.readString());
        setBgColor(in.readString());
        nameEn = in.readString();
        type = in.readString();
        updatetime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(getIcon());
        dest.writeString(getIconChecked());
        dest.writeString(getIconUnchecked());
        // The background colour is written from the inherited bgColor field rather than a getter,
        // and on reading it goes back through setBgColor in this same sixth slot.
        dest.writeString(bgColor);
        dest.writeString(nameEn);
        dest.writeString(type);
        dest.writeString(updatetime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ISortApi> CREATOR = new Creator<ISortApi>() {
        @Override
        public ISortApi createFromParcel(Parcel in) {
            return new ISortApi(in);
        }

        @Override
        public ISortApi[] newArray(int size) {
            return new ISortApi[size];
        }
    };
}
