// Stands in for the video engine (renderer): a sound clip (music or a video's sound) with its trim,
// place on the timeline, volume and fades. The length is read from the file. Times are seconds.
package com.alvaza;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.internal.MediaProbe;

public class Music implements Parcelable {
    private final String musicPath;
    private final float intrinsicDuration;
    private float trimStart, trimEnd = -1, timelineStart, timelineEnd = -1;
    private int mixFactor = 100;
    private float fadeIn, fadeOut;
    private boolean repeat;

    public Music(String path) {
        musicPath = path;
        MediaProbe p = MediaProbe.probe(path);
        intrinsicDuration = p.valid && !p.image ? p.duration : 0;
    }

    public Music copy() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            return new Music(p);
        } finally {
            p.recycle();
        }
    }

    public String getMusicPath() {
        return musicPath;
    }

    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /** Trimmed length in seconds. */
    public float getDuration() {
        return Math.max(0, getTrimEnd() - trimStart);
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd < 0 ? intrinsicDuration : trimEnd;
    }

    /** Plays the file from start to end (seconds). */
    public void setTimeRange(float start, float end) {
        trimStart = Math.max(0, start);
        trimEnd = end;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    /** End on the video's timeline: the set end, else the start plus the trimmed length. */
    public float getTimelineEnd() {
        return timelineEnd < 0 ? timelineStart + getDuration() : timelineEnd;
    }

    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    /** Volume, 100 = as recorded. */
    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /** Fade-in and fade-out lengths in seconds. */
    public void setFadeInOut(float fadeIn, float fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    public float getFadeIn() {
        return fadeIn;
    }

    public float getFadeOut() {
        return fadeOut;
    }

    /** Repeat the clip to fill its timeline span. */
    public void setEnableRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isEnableRepeat() {
        return repeat;
    }

    protected Music(Parcel in) {
        musicPath = in.readString();
        intrinsicDuration = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        mixFactor = in.readInt();
        fadeIn = in.readFloat();
        fadeOut = in.readFloat();
        repeat = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicPath);
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeInt(mixFactor);
        dest.writeFloat(fadeIn);
        dest.writeFloat(fadeOut);
        dest.writeInt(repeat ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
