package com.dalrivio.camera.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server addresses of the recorder's materials: mTypeUrl serves the sort lists, mAppDataUrl the
 * items of a sort (filters, effects, templates, stickers) and mSoundUrl the cloud music. None has
 * a built-in value; the host sets them.
 */
public class NetWorkConfiguration implements Parcelable {
    public String mTypeUrl;
    public String mAppDataUrl;
    public String mSoundUrl;

    public NetWorkConfiguration() {
    }

    protected NetWorkConfiguration(Parcel in) {
        mTypeUrl = in.readString();
        mAppDataUrl = in.readString();
        mSoundUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTypeUrl);
        dest.writeString(mAppDataUrl);
        dest.writeString(mSoundUrl);
    }

    @Override
    public int describeContents() {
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

    public static class Builder {
        private final NetWorkConfiguration configuration = new NetWorkConfiguration();

        public NetWorkConfiguration get() {
            return configuration;
        }
    }
}
