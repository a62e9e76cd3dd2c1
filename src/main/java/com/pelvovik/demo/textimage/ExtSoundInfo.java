package com.pelvovik.demo.textimage;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvovik.model.SoundInfo;

/**
 * A voice-over the host hands to the editor with a text (extra "_text_sound"): the id of the text
 * it speaks, the audio file, and where it plays on the timeline (ms).
 */
public class ExtSoundInfo implements Parcelable {
    private final int id;
    private final String name;
    private final String path;
    private final int start;
    private final int end;

    public ExtSoundInfo(int id, String name, String path, int start, int end) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    protected ExtSoundInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    /** The editor's sound for it, played whole from start to end. */
    public SoundInfo toSound() {
        SoundInfo sound = new SoundInfo();
        sound.setId(id);
        sound.setName(name);
        sound.setPath(path);
        sound.setLineTime(start, end);
        sound.setTrimTime(0, end - start);
        return sound;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtSoundInfo> CREATOR = new Creator<ExtSoundInfo>() {
        @Override
        public ExtSoundInfo createFromParcel(Parcel in) {
            return new ExtSoundInfo(in);
        }

        @Override
        public ExtSoundInfo[] newArray(int size) {
            return new ExtSoundInfo[size];
        }
    };
}
