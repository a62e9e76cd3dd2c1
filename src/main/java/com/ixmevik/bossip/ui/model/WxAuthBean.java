/*
 * Carries a unionid and telephone pair between Android components by implementing Parcelable.
 * writeToParcel writes unionid then telephone, and the Parcel constructor reads them back in that
 * same order. CREATOR relies on that order to rebuild instances.
 */
package com.ixmevik.bossip.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WxAuthBean implements Parcelable {

    private String unionid;
    private String telephone;


    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unionid);
        dest.writeString(this.telephone);
    }

    public WxAuthBean() {
    }

    /**
     * Both fields are strings, so swapping these two reads would silently exchange unionid and
     * telephone instead of failing.
     */
    public WxAuthBean(Parcel in) {
        this.unionid = in.readString();
        this.telephone = in.readString();
    }

    public static final Parcelable.Creator<WxAuthBean> CREATOR = new Parcelable.Creator<WxAuthBean>() {
        @Override
        public WxAuthBean createFromParcel(Parcel source) {
            return new WxAuthBean(source);
        }

        @Override
        public WxAuthBean[] newArray(int size) {
            return new WxAuthBean[size];
        }
    };
}
