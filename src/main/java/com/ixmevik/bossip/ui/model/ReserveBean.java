/*
 * Holds one reservable live entry and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor are a matched pair: both handle the same seven fields
 * in the same order. CREATOR is the entry point Android calls to rebuild an instance from that
 * stream.
 */
package com.ixmevik.bossip.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveBean implements Parcelable {

    private String adImage;
    private int id;
    private String introduction;
    private String liveName;
    private int liveStatus;
    private String planStartTime;
    private boolean reserved;

    public String getAdImage() {
        return adImage;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLiveName() {
        return liveName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adImage);
        dest.writeInt(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.liveName);
        dest.writeInt(this.liveStatus);
        dest.writeString(this.planStartTime);
        // The boolean is stored as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.reserved ? (byte) 1 : (byte) 0);
    }

    public ReserveBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. If a field is added or moved in only one of
     * the two methods, every later read shifts, for example an int read where a string was
     * written.
     */
    public ReserveBean(Parcel in) {
        this.adImage = in.readString();
        this.id = in.readInt();
        this.introduction = in.readString();
        this.liveName = in.readString();
        this.liveStatus = in.readInt();
        this.planStartTime = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true round-trips to true and 0
        // round-trips to false.
        this.reserved = in.readByte() != 0;
    }

    public static final Creator<ReserveBean> CREATOR = new Creator<ReserveBean>() {
        @Override
        public ReserveBean createFromParcel(Parcel source) {
            return new ReserveBean(source);
        }

        @Override
        public ReserveBean[] newArray(int size) {
            return new ReserveBean[size];
        }
    };
}
