/*
 * Describes one applied filter effect for the timeline. Its engine filter id, file key, colour and
 * item id are fixed at construction, while the start and end times in seconds can be moved with
 * the setters. Type, name and effect sort are filled in afterwards and stay null until set.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.EffectType;

/**
 * An applied filter effect as the timeline shows it: engine id, file key, range in seconds,
 * colour and item id.
 */
public class FilterEffectItem {

    private final int filterId;
    private final String url;
    /**
     * Both times are in seconds, unlike the millisecond ranges of GraffitiInfo. Nothing here keeps
     * start before end.
     */
    private float startTime;
    private float endTime;
    private final int color;
    private final int nId;
    private EffectType type;
    private String name;
    private String effectType;

    public FilterEffectItem(int filterId, String url, float startTime, float endTime, int color, int nId) {
        this.filterId = filterId;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.nId = nId;
    }

    public int getFilterId() {
        return filterId;
    }

    public int getNId() {
        return nId;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setType(EffectType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }
}
