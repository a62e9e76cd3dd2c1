package com.dalrivio.publik.model;

/**
 * Tag put on an applied EffectInfo: the effect's file key, name and sort, its item id on the
 * timeline, and its index in the applied list.
 */
public class EffectsTag {

    private final String url;
    private final String name;
    private final String effectType;
    private final int nId;
    private int index;

    public EffectsTag(String url, String name, String effectType, int nId) {
        this.url = url;
        this.name = name;
        this.effectType = effectType;
        this.nId = nId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getEffectType() {
        return effectType;
    }

    public int getNId() {
        return nId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
