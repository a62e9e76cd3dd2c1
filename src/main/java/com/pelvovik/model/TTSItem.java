package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a dubbed text was spoken: the voice (its short name, as the speech service knows it, its
 * name and locale) and the speed (percent, 100 = normal). A dub keeps it so a changed text is
 * spoken again the same way.
 */
public class TTSItem implements Parcelable {
    private final String voice;
    private final String name;
    private final String locale;
    private final int speed;

    public TTSItem(String voice, String name, String locale, int speed) {
        this.voice = voice;
        this.name = name;
        this.locale = locale;
        this.speed = speed;
    }

    public String getVoice() {
        return voice;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public int getSpeed() {
        return speed;
    }

    protected TTSItem(Parcel in) {
        voice = in.readString();
        name = in.readString();
        locale = in.readString();
        speed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voice);
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeInt(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TTSItem> CREATOR = new Creator<TTSItem>() {
        @Override
        public TTSItem createFromParcel(Parcel in) {
            return new TTSItem(in);
        }

        @Override
        public TTSItem[] newArray(int size) {
            return new TTSItem[size];
        }
    };
}
