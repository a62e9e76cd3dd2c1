/*
 * Extends ItemEffectInfo with where an effect applies, an optional PIP media and repeated
 * parameters, and carries it as a Parcelable. Times come in as milliseconds through setLineTime
 * and reach the base class's setTimelineRange after Utils.ms2s. The static writeParams and
 * readParams pair gives both uniform-parameter lists one layout, so writeToParcel and the Parcel
 * constructor stay in step field by field.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MediaObject;
import com.alvaza.models.UniformParam;

import java.util.ArrayList;
import java.util.List;
import com.pelvovik.utils.Utils;

/**
 * A special effect on the timeline: the engine's effect, where it applies (0 the main track,
 * 1 everything, with a PIP media when it applies to one PIP) and its place in the layers.
 * Getter times are milliseconds.
 */
public class ExtEffectInfo extends ItemEffectInfo implements Parcelable {
    /** 0 main track (or the PIP media), 1 global. */
    private int applyRange;
    private MediaObject pipMediaObject;
    private List<UniformParam> effectRepeats;

    public ExtEffectInfo() {
        this(0);
    }

    public ExtEffectInfo(int filterId) {
        super(filterId);
    }

    /** Timeline start, ms (as getStart). */
    public int getTimeLineFrom() {
        return getStart();
    }

    /** Where it plays on the timeline, ms. */
    public void setLineTime(int start, int end) {
        setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
    }

    public int getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(int applyRange) {
        this.applyRange = applyRange;
    }

    /** The PIP media the effect applies to, or null for the main track. */
    public MediaObject getPIPMediaobject() {
        return pipMediaObject;
    }

    public void setPIPMediaobject(MediaObject media) {
        this.pipMediaObject = media;
    }

    /** As getPIPMediaobject. */
    public MediaObject getMediaObject() {
        // Returns the same field as getPIPMediaobject, so it is null for main-track effects.
        return pipMediaObject;
    }

    /** The parameters repeated over the effect's length. */
    public List<UniformParam> getEffectRepeats() {
        return effectRepeats;
    }

    public void setEffectRepeats(List<UniformParam> effectRepeats) {
        this.effectRepeats = effectRepeats;
    }

    @Override
    public ExtEffectInfo copy() {
        ExtEffectInfo info = new ExtEffectInfo(getFilterId());
        info.id = id;
        info.level = level;
        info.applyRange = applyRange;
        // The PIP media and the repeat list are shared with this object, not copied; base-class
        // fields go through setters, and the key frames are added to the copy's own list.
        info.pipMediaObject = pipMediaObject;
        info.effectRepeats = effectRepeats;
        info.setTimelineRange(getStartTime(), getEndTime());
        info.setDuration(getDuration());
        info.setUniformParamList(getUniformParamList());
        info.getKeyFrames().addAll(getKeyFrames());
        info.setTag(getTag());
        return info;
    }

    protected ExtEffectInfo(Parcel in) {
        // The filter id is written first because the super call must come before any other
        // statement and needs it.
        super(in.readInt());
        float start = in.readFloat();
        float end = in.readFloat();
        setTimelineRange(start, end);
        setDuration(in.readFloat());
        setUniformParamList(readParams(in));
        id = in.readInt();
        level = in.readInt();
        applyRange = in.readInt();
        pipMediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        // A byte flag before the list lets a null effectRepeats come back as null instead of an
        // empty list; uniform params always come back as a list, empty when none were written.
        effectRepeats = in.readByte() != 0 ? readParams(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly: filter id, start,
        // end, duration, params, id, level, range, media, then the flag and repeats.
        dest.writeInt(getFilterId());
        dest.writeFloat(getStartTime());
        dest.writeFloat(getEndTime());
        dest.writeFloat(getDuration());
        writeParams(dest, getUniformParamList());
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(applyRange);
        dest.writeParcelable(pipMediaObject, flags);
        dest.writeByte((byte) (effectRepeats != null ? 1 : 0));
        if (effectRepeats != null) {
            writeParams(dest, effectRepeats);
        }
    }

    /** Parameters as: count, then each name, frame count and (time, value) frames. */
    static void writeParams(Parcel dest, List<UniformParam> params) {
        // A null list is written as count 0, which readParams turns into an empty list.
        int size = params == null ? 0 : params.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            UniformParam param = params.get(i);
            dest.writeString(param.getParamName());
            dest.writeInt(param.getFrameArray().size());
            for (UniformParam.Frame frame : param.getFrameArray()) {
                dest.writeFloat(frame.atTime);
                dest.writeFloat(frame.value);
            }
        }
    }

    static List<UniformParam> readParams(Parcel in) {
        int size = in.readInt();
        List<UniformParam> params = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UniformParam param = new UniformParam(in.readString());
            int frames = in.readInt();
            for (int f = 0; f < frames; f++) {
                // atTime is read into a variable first so the two floats are taken in the order
                // they were written.
                float atTime = in.readFloat();
                param.getFrameArray().add(new UniformParam.Frame(atTime, in.readFloat()));
            }
            params.add(param);
        }
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtEffectInfo> CREATOR = new Creator<ExtEffectInfo>() {
        @Override
        public ExtEffectInfo createFromParcel(Parcel in) {
            return new ExtEffectInfo(in);
        }

        @Override
        public ExtEffectInfo[] newArray(int size) {
            return new ExtEffectInfo[size];
        }
    };
}
