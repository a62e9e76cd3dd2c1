package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.pelvovik.utils.Utils;

/**
 * An audio item of the timeline (music, sound effect, dubbing, voice-over): the file, the part of
 * it used (trim) and where it plays (line). Times are milliseconds; intrinsic duration seconds.
 */
public class SoundInfo implements Parcelable {
    private int id;
    private String name;
    private String path;
    private int start;
    private int end;
    private int trimStart;
    private int trimEnd;
    private int mixFactor = 100;
    private float intrinsicDuration;
    private Music music;

    public SoundInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    /** The audio file; its length is read when not known yet. */
    public void setPath(String path) {
        this.path = path;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /** Where it plays on the timeline. */
    public void setLineTime(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** As setLineTime, in seconds. */
    public void updateLineTime(float start, float end) {
        setLineTime(Utils.s2ms(start), Utils.s2ms(end));
    }

    public int getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(int trimEnd) {
        this.trimEnd = trimEnd;
    }

    /** The part of the file used. */
    public void setTrimTime(int trimStart, int trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    /** Volume, 0..100 (more amplifies). */
    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /** Length of the whole file, seconds. */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    public void setIntrinsicDuration(float intrinsicDuration) {
        this.intrinsicDuration = intrinsicDuration;
    }

    /** The engine's music for this item: the one set, else one made from the file (null without). */
    public Music getMusic() {
        if (music != null) {
            return music;
        }
        if (path == null) {
            return null;
        }
        Music music = new Music(path);
        if (trimEnd > trimStart) {
            music.setTimeRange(Utils.ms2s(trimStart), Utils.ms2s(trimEnd));
        }
        if (end > start) {
            music.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
        music.setMixFactor(mixFactor);
        return music;
    }

    /** A music to play for this item as it is (null: make it from the file and times). */
    public void setMusic(Music music) {
        this.music = music;
    }

    public SoundInfo copy() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            return new SoundInfo(p);
        } finally {
            p.recycle();
        }
    }

    protected SoundInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        start = in.readInt();
        end = in.readInt();
        trimStart = in.readInt();
        trimEnd = in.readInt();
        mixFactor = in.readInt();
        intrinsicDuration = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(trimStart);
        dest.writeInt(trimEnd);
        dest.writeInt(mixFactor);
        dest.writeFloat(intrinsicDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoundInfo> CREATOR = new Creator<SoundInfo>() {
        @Override
        public SoundInfo createFromParcel(Parcel in) {
            return new SoundInfo(in);
        }

        @Override
        public SoundInfo[] newArray(int size) {
            return new SoundInfo[size];
        }
    };
}
