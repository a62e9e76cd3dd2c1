package com.pelvovik.model;

import com.alvaza.models.UniformParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A special effect of the server lists (the camera's effect item, plus the editor's data): its
 * category name, id, the engine's id once registered (core filter id), its colour on the
 * timeline and its shader parameters (and which repeat).
 */
public class EffectFilterInfo extends com.dalrivio.camera.model.EffectFilterInfo {
    private final String sortName;
    private int id;
    private int coreFilterId;
    private int color;
    private List<UniformParam> effectRepeats = new ArrayList<>();

    public EffectFilterInfo(String name, String file, String cover, long updatetime, String sortName) {
        super(name, file, cover, updatetime);
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Seconds; 0 plays the effect's own length. */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setParamList(List<UniformParam> list) {
        paramList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<UniformParam> getEffectRepeats() {
        return effectRepeats;
    }

    public void setEffectRepeats(List<UniformParam> list) {
        effectRepeats = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
