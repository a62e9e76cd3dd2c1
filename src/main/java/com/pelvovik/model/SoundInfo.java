package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;

import java.util.ArrayList;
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
    private float speed = 1f;
    private TTSItem ttsItem;
    private int musicNsLevel;
    private int musicFilterType;
    private int equalizerId;
    private float fadeIn, fadeOut;
    private final ArrayList<Integer> beatPoints = new ArrayList<>();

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
        music.setFadeInOut(fadeIn, fadeOut);
        return music;
    }

    /** A music to play for this item as it is (null: make it from the file and times). */
    public void setMusic(Music music) {
        this.music = music;
    }

    /** The voice and speed of a dub (null: not spoken from a text). */
    public TTSItem getTTSItem() {
        return ttsItem;
    }

    public void setTTSItem(TTSItem ttsItem) {
        this.ttsItem = ttsItem;
    }

    /** Play speed (1 = as recorded). */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Noise reduction level, 0 = off. */
    public int getMusicNsLevel() {
        return musicNsLevel;
    }

    public void setMusicNsLevel(int level) {
        this.musicNsLevel = level;
    }

    /** Voice change preset (MusicFilterType ordinal, 0 = none). */
    public int getMusicFilterType() {
        return musicFilterType;
    }

    public void setMusicFilterType(int type) {
        this.musicFilterType = type;
    }

    /** Equalizer preset id, 0 = none. */
    public int getEqualizerId() {
        return equalizerId;
    }

    public void setEqualizerId(int id) {
        this.equalizerId = id;
    }

    /** Fade in and out, seconds. */
    public float getFadeIn() {
        return fadeIn;
    }

    public float getFadeOut() {
        return fadeOut;
    }

    public void setFadeInOut(float fadeIn, float fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    /** Beat points, ms from the start of the item. */
    public ArrayList<Integer> getBeatPoints() {
        return beatPoints;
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
        speed = in.readFloat();
        musicNsLevel = in.readInt();
        musicFilterType = in.readInt();
        equalizerId = in.readInt();
        fadeIn = in.readFloat();
        fadeOut = in.readFloat();
        in.readList(beatPoints, Integer.class.getClassLoader());
        ttsItem = in.readParcelable(TTSItem.class.getClassLoader());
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
        dest.writeFloat(speed);
        dest.writeInt(musicNsLevel);
        dest.writeInt(musicFilterType);
        dest.writeInt(equalizerId);
        dest.writeFloat(fadeIn);
        dest.writeFloat(fadeOut);
        dest.writeList(beatPoints);
        dest.writeParcelable(ttsItem, flags);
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
