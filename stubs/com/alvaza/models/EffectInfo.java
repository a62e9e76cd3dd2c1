// Stands in for the video engine (renderer): a special effect placed on the timeline (times in seconds).
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

public class EffectInfo {
    private int filterId;
    private EffectType effectType = EffectType.NONE;
    private float startTime, endTime, duration;
    private boolean once, onceKeepLast;
    private Object tag;
    private List<UniformParam> uniformParams = new ArrayList<>();
    private final List<EffectKeyFrame> keyFrames = new ArrayList<>();

    protected EffectInfo() {
    }

    public EffectInfo(int filterId) {
        this.filterId = filterId;
    }

    public EffectInfo(EffectType type) {
        this.effectType = type;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setTimelineRange(float start, float end) {
        startTime = start;
        endTime = end;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /** once: play the effect one time instead of looping; keepLast: hold its last frame. */
    public void setOnce(boolean once, boolean keepLast) {
        this.once = once;
        this.onceKeepLast = keepLast;
    }

    public boolean isOnce() {
        return once;
    }

    public List<EffectKeyFrame> getKeyFrames() {
        return keyFrames;
    }

    public void setUniformParamList(List<UniformParam> params) {
        uniformParams = params == null ? new ArrayList<>() : new ArrayList<>(params);
    }

    public List<UniformParam> getUniformParamList() {
        return uniformParams;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
