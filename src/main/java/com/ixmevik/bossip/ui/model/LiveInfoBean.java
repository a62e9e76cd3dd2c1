/*
 * Holds the full details of one live session, including prices, counters, stream URLs and flags,
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the fields in one fixed order that both must keep, and the CREATOR
 * field lets the platform rebuild instances from a Parcel. havePaid is the only boxed field; its
 * getter and the parcel code both fold null into false.
 */
package com.ixmevik.bossip.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfoBean implements Parcelable {

    private boolean associated;
    private int chargeType;
    private String details;
    private boolean enableSendMsg;  // 能否发送信息
    /**
     * Boxed Boolean, so it is null until set or parcelled; every read path in this class turns
     * null into false.
     */
    private Boolean havePaid;  // 是否付费
    private int id;
    private String introduction; //直播说明
    private int isLike;
    private int likeNum; // 点赞数
    private String liveName;
    private int liveStatus;
    private int liveType;
    private String liveUrl;
    private String mainImage;  // 直播封面
    private int muteChat;
    private double originalPrices; // 原价
    private double prices;  // 现价
    private String pushUrl;  // 推流地址
    private String recordUrl;  // 录制回放地址
    private int resolutionMode;
    private String roleType;
    private int status; // 直播状态
    private int userId;
    private int viewerShip; // 观看人数

    /**
     * Leaves every field at its default: strings null, numbers 0, booleans false and havePaid
     * null.
     */
    public LiveInfoBean() {
    }


    public int getChargeType() {
        return chargeType;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Null-safe unboxing: an unset havePaid returns false instead of throwing
     * NullPointerException.
     */
    public boolean getHavePaid() {
        return havePaid != null && havePaid;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getLiveName() {
        return liveName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getMainImage() {
        return mainImage;
    }

    public int getMuteChat() {
        return muteChat;
    }

    public double getOriginalPrices() {
        return originalPrices;
    }

    public double getPrices() {
        return prices;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public String getRoleType() {
        return roleType;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public int getViewerShip() {
        return viewerShip;
    }

    public boolean isAssociated() {
        return associated;
    }

    public boolean isEnableSendMsg() {
        return enableSendMsg;
    }

    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEnableSendMsg(boolean enableSendMsg) {
        this.enableSendMsg = enableSendMsg;
    }

    /**
     * Takes a primitive, so once this is called havePaid is never null again.
     */
    public void setHavePaid(boolean havePaid) {
        this.havePaid = havePaid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setMuteChat(int muteChat) {
        this.muteChat = muteChat;
    }

    public void setOriginalPrices(double originalPrices) {
        this.originalPrices = originalPrices;
    }

    public void setPrices(double prices) {
        this.prices = prices;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setViewerShip(int viewerShip) {
        this.viewerShip = viewerShip;
    }

    /**
     * Fields are written in a fixed order that is not the declaration order; the Parcel
     * constructor must read them back in exactly this order and with the same types, or every
     * later field is read shifted and wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.id);
        dest.writeString(this.liveName);
        dest.writeInt(this.liveType);
        dest.writeString(this.introduction);
        dest.writeString(this.details);
        dest.writeInt(this.status);
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.chargeType);
        // Prices are written as doubles, matching the readDouble calls in the constructor.
        dest.writeDouble(this.originalPrices);
        dest.writeDouble(this.prices);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.viewerShip);
        dest.writeString(this.roleType);
        dest.writeString(this.mainImage);
        dest.writeString(this.pushUrl);
        dest.writeString(this.liveUrl);
        dest.writeString(this.recordUrl);
        dest.writeInt(this.resolutionMode);
        // Booleans travel as a single byte, 1 for true and 0 for false, read back with != 0.
        dest.writeByte(this.associated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.muteChat);
        dest.writeByte(this.enableSendMsg ? (byte) 1 : (byte) 0);
        // Written as an int, not a byte, with null written as 0, so after a round trip a null
        // havePaid becomes false.
        dest.writeInt(this.havePaid != null && this.havePaid ? 1 : 0);
        dest.writeInt(this.isLike);
    }

    /**
     * Rebuilds an instance by reading in the same order writeToParcel wrote; a field added to one
     * side must go in at the same position on the other.
     */
    public LiveInfoBean(Parcel in) {
        this.userId = in.readInt();
        this.id = in.readInt();
        this.liveName = in.readString();
        this.liveType = in.readInt();
        this.introduction = in.readString();
        this.details = in.readString();
        this.status = in.readInt();
        this.liveStatus = in.readInt();
        this.chargeType = in.readInt();
        this.originalPrices = in.readDouble();
        this.prices = in.readDouble();
        this.likeNum = in.readInt();
        this.viewerShip = in.readInt();
        this.roleType = in.readString();
        this.mainImage = in.readString();
        this.pushUrl = in.readString();
        this.liveUrl = in.readString();
        this.recordUrl = in.readString();
        this.resolutionMode = in.readInt();
        this.associated = in.readByte() != 0;
        this.muteChat = in.readInt();
        this.enableSendMsg = in.readByte() != 0;
        // Only an exact 1 counts as paid, so after parcelling havePaid is always non-null.
        this.havePaid = in.readInt() == 1;
        this.isLike = in.readInt();
    }

    /**
     * Android looks up a public static field with this exact name to create instances from a
     * Parcel; renaming or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<LiveInfoBean> CREATOR = new Parcelable.Creator<LiveInfoBean>() {
        @Override
        public LiveInfoBean createFromParcel(Parcel source) {
            return new LiveInfoBean(source);
        }

        @Override
        public LiveInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new LiveInfoBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
