/*
 * Holds three server addresses as a mutable value object that can be filled through a fluent
 * Builder and written to or read from an Android Parcel. The parcel constructor and writeToParcel
 * must keep the same field order (type, app data, parse), since the strings are read back by
 * position only.
 */
package com.dalrivio.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server addresses of the music picker: categories (mTypeUrl), item pages and search
 * (mAppDataUrl) and the link parser of the import tab (mParseUrl).
 */
public class NetWorkConfiguration implements Parcelable {
    public String mTypeUrl;
    public String mAppDataUrl;
    public String mParseUrl;

    public NetWorkConfiguration() {
    }

    public static class Builder {
        /**
         * Each builder fills exactly one instance in place.
         */
        private final NetWorkConfiguration configuration = new NetWorkConfiguration();

        public Builder setTypeUrl(String url) {
            configuration.mTypeUrl = url;
            return this;
        }

        public Builder setAppDataUrl(String url) {
            configuration.mAppDataUrl = url;
            return this;
        }

        public Builder setParseUrl(String url) {
            configuration.mParseUrl = url;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setter calls made on the
         * builder afterwards still change it.
         */
        public NetWorkConfiguration get() {
            return configuration;
        }
    }

    protected NetWorkConfiguration(Parcel in) {
        mTypeUrl = in.readString();
        mAppDataUrl = in.readString();
        mParseUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTypeUrl);
        dest.writeString(mAppDataUrl);
        dest.writeString(mParseUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<NetWorkConfiguration> CREATOR = new Creator<NetWorkConfiguration>() {
        @Override
        public NetWorkConfiguration createFromParcel(Parcel in) {
            return new NetWorkConfiguration(in);
        }

        @Override
        public NetWorkConfiguration[] newArray(int size) {
            return new NetWorkConfiguration[size];
        }
    };
}
