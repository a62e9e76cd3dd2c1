/*
 * Bundles material source strings and screen switches into one Parcelable that moves between
 * screens. Builder gives a starting point with the defaults; only the media count limit has a
 * setter, and everything else is assigned on the public fields. A default instance has every
 * string null, every flag false except enableTitlingAndSpecialEffectOuter, and no media count
 * limit.
 */
package com.dalrivio.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen switches and the server addresses the editors load their materials from. The host
 * fills the public fields and hands the object to the service; an address left null hides or
 * skips what it feeds.
 */
public class UIConfiguration implements Parcelable {
    public String subUrl;
    public String fontUrl;
    public String filterUrl;
    public String mResTypeUrl;
    public String mAEUrl;
    public String mvUrl;
    public String newMvUrl;
    public String soundTypeUrl;
    public String soundUrl;
    public String newMusicUrl;
    public String newCloudMusicTypeUrl;
    public String newCloudMusicUrl;
    public String mCloudAuthorizationInfo;
    /**
     * The only field that defaults to true; the parcel carries its value, so a false set by the
     * host survives the trip.
     */
    public boolean enableTitlingAndSpecialEffectOuter = true;
    /** 0 means no limit. */
    public int mediaCountLimit;
    public boolean aloneApp;
    public boolean member;

    public UIConfiguration() {
    }

    public boolean isAloneApp() {
        return aloneApp;
    }

    public boolean isMember() {
        return member;
    }

    /**
     * Wraps one instance created up front; each setter writes into it and returns the builder for
     * chaining.
     */
    public static class Builder {
        private final UIConfiguration configuration = new UIConfiguration();

        public Builder setMediaCountLimit(int limit) {
            configuration.mediaCountLimit = limit;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so a later setMediaCountLimit call on the
         * builder also changes the object already handed out.
         */
        public UIConfiguration get() {
            return configuration;
        }
    }

    /**
     * Must read in the order writeToParcel writes: thirteen strings, then the titling flag, the
     * media count limit and the two remaining flags.
     */
    protected UIConfiguration(Parcel in) {
        subUrl = in.readString();
        fontUrl = in.readString();
        filterUrl = in.readString();
        mResTypeUrl = in.readString();
        mAEUrl = in.readString();
        mvUrl = in.readString();
        newMvUrl = in.readString();
        soundTypeUrl = in.readString();
        soundUrl = in.readString();
        newMusicUrl = in.readString();
        newCloudMusicTypeUrl = in.readString();
        newCloudMusicUrl = in.readString();
        mCloudAuthorizationInfo = in.readString();
        // Each boolean is stored as one byte, 1 for true, and any nonzero byte reads back as true.
        enableTitlingAndSpecialEffectOuter = in.readByte() != 0;
        mediaCountLimit = in.readInt();
        aloneApp = in.readByte() != 0;
        member = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subUrl);
        dest.writeString(fontUrl);
        dest.writeString(filterUrl);
        dest.writeString(mResTypeUrl);
        dest.writeString(mAEUrl);
        dest.writeString(mvUrl);
        dest.writeString(newMvUrl);
        dest.writeString(soundTypeUrl);
        dest.writeString(soundUrl);
        dest.writeString(newMusicUrl);
        dest.writeString(newCloudMusicTypeUrl);
        dest.writeString(newCloudMusicUrl);
        dest.writeString(mCloudAuthorizationInfo);
        dest.writeByte((byte) (enableTitlingAndSpecialEffectOuter ? 1 : 0));
        dest.writeInt(mediaCountLimit);
        dest.writeByte((byte) (aloneApp ? 1 : 0));
        dest.writeByte((byte) (member ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIConfiguration> CREATOR = new Creator<UIConfiguration>() {
        @Override
        public UIConfiguration createFromParcel(Parcel in) {
            return new UIConfiguration(in);
        }

        @Override
        public UIConfiguration[] newArray(int size) {
            return new UIConfiguration[size];
        }
    };
}
