package com.dalrivio.camera.model;

import com.alvaza.models.UniformParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera effect of the server lists: its zip (file), cover, name, play duration in seconds
 * (0 = the default), whether it repeats, and its shader parameters.
 */
public class EffectFilterInfo extends IApiInfo {
    public float duration;
    public boolean repeat;
    public List<UniformParam> paramList = new ArrayList<>();

    public EffectFilterInfo(String name, String file, String cover, long updatetime) {
        this.name = name;
        this.url = file;
        this.cover = cover;
        this.updatetime = updatetime;
    }

    public float getDuration() {
        return duration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public List<UniformParam> getAllParamList() {
        return paramList;
    }
}
