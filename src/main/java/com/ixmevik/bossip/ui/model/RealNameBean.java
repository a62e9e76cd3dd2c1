/*
 * Holds one real-name record, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel, the Parcel constructor and readFromParcel all handle the same eleven
 * fields in one fixed order: id, userId, realnameType, six strings, then state. The constructor
 * builds a new instance, while readFromParcel refills an existing one; CREATOR lets the platform
 * rebuild instances from a Parcel.
 */
package com.ixmevik.bossip.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RealNameBean implements Parcelable {
    /**
     * SerializedName pins each JSON key, so renaming a Java field does not change the key Gson
     * uses.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("userId")
    private int userId;

    @SerializedName("realnameType")
    private int realnameType;

    @SerializedName("idNumber")
    private String idNumber;

    @SerializedName("cardName")
    private String cardName;

    @SerializedName("annexUrl")
    private String annexUrl;

    @SerializedName("correspondence")
    private String correspondence;

    @SerializedName("createTime")
    private String createTime;

    @SerializedName("logoffStartTime")
    private String logoffStartTime;

    @SerializedName("logoffEndTime")
    private String logoffEndTime;

    @SerializedName("state")
    private int state;

    /**
     * Leaves all fields at their defaults, ints 0 and strings null, for Gson or callers to fill.
     */
    public RealNameBean() {
    }

    public String getAnnexUrl() {
        return annexUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCorrespondence() {
        return correspondence;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLogoffEndTime() {
        return logoffEndTime;
    }

    public String getLogoffStartTime() {
        return logoffStartTime;
    }

    public int getRealnameType() {
        return realnameType;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Overwrites every field of this instance in the same order as writeToParcel; it must be kept
     * in step with both writeToParcel and the constructor, or fields come back shifted.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.realnameType = in.readInt();
        this.idNumber = in.readString();
        this.cardName = in.readString();
        this.annexUrl = in.readString();
        this.correspondence = in.readString();
        this.createTime = in.readString();
        this.logoffStartTime = in.readString();
        this.logoffEndTime = in.readString();
        this.state = in.readInt();
    }

    public void setAnnexUrl(String annexUrl) {
        this.annexUrl = annexUrl;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCorrespondence(String correspondence) {
        this.correspondence = correspondence;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLogoffEndTime(String logoffEndTime) {
        this.logoffEndTime = logoffEndTime;
    }

    public void setLogoffStartTime(String logoffStartTime) {
        this.logoffStartTime = logoffStartTime;
    }

    public void setRealnameType(int realnameType) {
        this.realnameType = realnameType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Writes three ints, seven strings and a final int in this exact order; null strings are
     * accepted by writeString and come back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.realnameType);
        dest.writeString(this.idNumber);
        dest.writeString(this.cardName);
        dest.writeString(this.annexUrl);
        dest.writeString(this.correspondence);
        dest.writeString(this.createTime);
        dest.writeString(this.logoffStartTime);
        dest.writeString(this.logoffEndTime);
        // state is written last, so the readers must read it last as well.
        dest.writeInt(this.state);
    }

    /**
     * Same read order as readFromParcel and writeToParcel; a field added here must be added at the
     * same position in all three.
     */
    public RealNameBean(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.realnameType = in.readInt();
        this.idNumber = in.readString();
        this.cardName = in.readString();
        this.annexUrl = in.readString();
        this.correspondence = in.readString();
        this.createTime = in.readString();
        this.logoffStartTime = in.readString();
        this.logoffEndTime = in.readString();
        this.state = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static field named CREATOR to unparcel the class; createFromParcel
     * goes through the Parcel constructor, not readFromParcel.
     */
    public static final Creator<RealNameBean> CREATOR = new Creator<RealNameBean>() {
        @Override
        public RealNameBean createFromParcel(Parcel source) {
            return new RealNameBean(source);
        }

        @Override
        public RealNameBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new RealNameBean[size];
        }
    };
}
