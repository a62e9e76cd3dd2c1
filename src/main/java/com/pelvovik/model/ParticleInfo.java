/*
 * Wraps a Particle emitter together with its timeline placement, layer level, name, theme id,
 * local path and the sort and category objects it came from, and presents it to the layer list as
 * an IPip. A recording runs as preEmit (position, history on, start time), then doEmit and
 * emitPosition while the emitter moves, then endEmit to stop and record history, and finally
 * freshTime to store the measured duration and set the timeline end. Every timeline change goes
 * through setTimeline, so the Particle's own timeline stays equal to these fields. State is
 * parceled behind a tag and version header, and copy duplicates the particle after making sure its
 * history exists.
 */
package com.pelvovik.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pelvovik.utils.Utils;
import com.alvaza.models.Particle;
import com.alvaza.models.ParticleConfig;
import com.alvaza.models.Pip;

@Keep
public class ParticleInfo implements IPip, Parcelable {

    /**
     * Written first by writeToParcel so that readFromParcel can tell the tagged layout, which also
     * carries the name and theme id, from a stream that starts directly at the id; VER decides
     * whether the name is read.
     */
    private static final String VER_TAG = "221202ParticleInfo";
    private static final int VER = 1;
    private int mId;
    private Particle mParticle = new Particle();
    private ISortApi mISortApi;
    private ICategoryApi mICategoryApi;
    /**
     * Timeline bounds and life stay floats here and become ints only through Utils.s2ms in
     * getStart, getEnd and getLife; mActualDuration is not parceled and no getter here returns it.
     */
    private float mTimelineStart, mTimelineEnd, mActualDuration, mLife;
    /**
     * Stays -1 until setLevel is called; copy and the parcel carry it unchanged.
     */
    private int mLevel = -1;
    private String mLocalPath;
    private String mName;
    private int mThemeId;

    public ParticleInfo(ISortApi isortApi, ICategoryApi categoryApi) {
        // copy() also goes through this constructor, so a copy receives a fresh id from
        // Utils.getId and not this object's mId.
        mId = Utils.getId();
        mISortApi = isortApi;
        mICategoryApi = categoryApi;
    }

    public void doEmit(PointF pointF) {
        mParticle.enableEmit(true);
        mParticle.setEmitPosition(pointF);
    }

    public void emitPosition(PointF pointF) {
        mParticle.setEmitPosition(pointF);
    }


    public void endEmit() {
        mParticle.enableEmit(false);
        //已经开始录制，录制结束
        mParticle.recordHistory();
    }

    /**
     * Takes the particle's duration through Utils.ms2s, stores it on both this object and the
     * particle, then sets the timeline end to maxduring; the end comes from the argument, not from
     * the measured duration.
     */
    public void freshTime(float maxduring) {
        mActualDuration = Utils.ms2s(mParticle.getDuration());
        if (mParticle != null)
            mParticle.setActualDuration(mActualDuration);
        setTimelineEnd(maxduring);
    }

    public ICategoryApi getCategoryApi() {
        return mICategoryApi;
    }

    public ParticleConfig getConfig() {
        return mParticle.getConfig();
    }

    public float getDuration() {
        return mTimelineEnd - mTimelineStart;
    }

    @Override
    public int getEnd() {
        return Utils.s2ms(getTimelineEnd());
    }

    @Override
    public int getId() {
        return mId;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getLife() {
        return Utils.s2ms(mLife);
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getName() {
        return  mName;
    }

    public Particle getParticle() {
        return mParticle;
    }

    @Override
    public Pip getPip() {
        return mParticle;
    }

    public ISortApi getSortApi() {
        return mISortApi;
    }

    @Override
    public int getStart() {
        return Utils.s2ms(getTimelineStart());
    }

    public int getThemeId() {
        return mThemeId;
    }

    public float getTimelineEnd() {
        return mTimelineEnd;
    }

    public float getTimelineStart() {
        return mTimelineStart;
    }

    public boolean isTheme() {
        // A theme id of 0 means no theme; an untagged parcel also leaves it at 0.
        return mThemeId != 0;
    }

    /**
     * Shifts both bounds by times but clamps only the start at zero, so a shift past zero shortens
     * the span: start 1.0, end 3.0 and times -1.5 give start 0 and end 1.5, a duration of 1.5
     * instead of 2.0.
     */
    public void offset(float times) {
        float minTime = getTimelineStart() + times;
        float maxTime = getTimelineEnd() + times;
        minTime = Math.max(0f, minTime);
        setTimeline(minTime, maxTime);
    }

    /**
     * Sets the end to 0, so getDuration stays negative (0 minus start) until freshTime or
     * setTimelineEnd gives a real end.
     */
    public void preEmit(PointF pointF, float start) {
        mParticle.setEmitPosition(pointF);
        mParticle.enableHistory(true);
        mParticle.enablePointsHistory(true);
        setTimeline(start, 0f);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any change to one method
     * needs the same change to the other.
     */
    public void readFromParcel(Parcel in) {
        int startPos = in.dataPosition();
        String tag = in.readString();
        int version = in.readInt();
        if (version >= 1) {
            mName = in.readString();
        }
        // Without the tag, the position goes back to where reading began, and the stream is read
        // from the id onward as the layout with no header.
        if (VER_TAG.equals(tag)) {
            mThemeId = in.readInt();
        } else {
            in.setDataPosition(startPos);
        }
        mId = in.readInt();
        mISortApi = in.readParcelable(ISortApi.class.getClassLoader());
        mICategoryApi = in.readParcelable(ICategoryApi.class.getClassLoader());
        mTimelineStart = in.readFloat();
        mTimelineEnd = in.readFloat();
        mLife = in.readFloat();
        mLevel = in.readInt();
        mParticle = in.readParcelable(Particle.class.getClassLoader());
        mLocalPath = in.readString();
    }

    public void refresh() {
        mParticle.refresh();
    }

    public void setConfig(ParticleConfig mConfig) {
        mParticle.setConfig(mConfig);
        // Life follows the config's life variance each time a config is set, replacing any value
        // given earlier through setLife.
        mLife = mConfig.getLifeVar();
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setLife(float mLife) {
        this.mLife = mLife;
    }

    public void setLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setParticle(ISortApi iSortApi, ICategoryApi iCategoryApi) {
        mISortApi = iSortApi;
        mICategoryApi = iCategoryApi;
    }

    public void setThemeId(int mThemeId) {
        this.mThemeId = mThemeId;
    }

    /**
     * The only place the timeline fields are written, so the Particle receives the same start and
     * end; setTimelineStart and setTimelineEnd keep the other bound as it is.
     */
    public void setTimeline(float start, float end) {
        mTimelineStart = start;
        mTimelineEnd = end;
        if (mParticle != null)
            mParticle.setTimeline(start, end);
    }

    public void setTimelineEnd(float end) {
        setTimeline(mTimelineStart, end);
    }

    public void setTimelineStart(float start) {
        setTimeline(start, mTimelineEnd);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header is written first and the order must match readFromParcel field for field.
        dest.writeString(VER_TAG);
        dest.writeInt(VER);
        dest.writeString(mName);
        dest.writeInt(mThemeId);
        dest.writeInt(mId);
        dest.writeParcelable(mISortApi, flags);
        dest.writeParcelable(mICategoryApi, flags);
        dest.writeFloat(mTimelineStart);
        dest.writeFloat(mTimelineEnd);
        dest.writeFloat(mLife);
        dest.writeInt(mLevel);
        dest.writeParcelable(mParticle, flags);
        dest.writeString(mLocalPath);
    }

    public static final Creator<ParticleInfo> CREATOR = new Creator<ParticleInfo>() {
        @Override
        public ParticleInfo createFromParcel(Parcel in) {
			return new ParticleInfo(in);
        }

        @Override
        public ParticleInfo[] newArray(int size) {
			return new ParticleInfo[size];
        }
    };
    public ParticleInfo(Parcel in) {
        readFromParcel( in);
    }

    @Override
    public ParticleInfo copy() {
        // The copy is made from the particle's history, so history is recorded first if either the
        // shape history or the points history is still missing.
        if (mParticle.getHistoryData() == null || mParticle.getHistoryPointsData() == null)
            mParticle.recordHistory();
        ParticleInfo copy = new ParticleInfo(mISortApi, mICategoryApi);
        copy.mParticle = mParticle.copy();
        copy.mName = mName;
        copy.setTimeline(mTimelineStart, mTimelineEnd);
        copy.mActualDuration = mActualDuration;
        copy.mLife = mLife;
        copy.mLevel = mLevel;
        copy.mLocalPath = mLocalPath;
        copy.mThemeId = mThemeId;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
