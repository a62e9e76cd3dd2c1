package com.pelvovik.model;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;
import com.alvaza.models.UniformParam;

import java.util.List;
import com.pelvovik.utils.Utils;

/**
 * A special effect on the timeline: the engine's effect, where it applies (0 the main track,
 * 1 everything, with a PIP media when it applies to one PIP) and its place in the layers.
 * Getter times are milliseconds.
 */
public class ExtEffectInfo extends EffectInfo implements IPip {
    private int id;
    private int level;
    /** 0 main track (or the PIP media), 1 global. */
    private int applyRange;
    private MediaObject pipMediaObject;
    private List<UniformParam> effectRepeats;

    public ExtEffectInfo() {
        this(0);
    }

    public ExtEffectInfo(int filterId) {
        super(filterId);
        id = Utils.getRandomId();
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getStart() {
        return Utils.s2ms(getStartTime());
    }

    @Override
    public int getEnd() {
        return Utils.s2ms(getEndTime());
    }

    /** Timeline start, ms (as getStart). */
    public int getTimeLineFrom() {
        return getStart();
    }

    /** Where it plays on the timeline, ms. */
    public void setLineTime(int start, int end) {
        setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
    }

    @Override
    public Pip getPip() {
        return null;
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
        info.pipMediaObject = pipMediaObject;
        info.effectRepeats = effectRepeats;
        info.setTimelineRange(getStartTime(), getEndTime());
        info.setDuration(getDuration());
        info.setUniformParamList(getUniformParamList());
        info.setTag(getTag());
        return info;
    }
}
