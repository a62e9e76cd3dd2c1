package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.Pip;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfigKeyFrame;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter (or colour adjustment) laid over a stretch of the timeline: the engine's filter
 * configuration, its name and preset style, and its keyframes. Times are milliseconds.
 */
public class FilterInfo implements IPip {
    private int id;
    private int level;
    private String name;
    private int styleId = -1;
    private final VisualFilterConfig config;
    private IMediaParamImp mediaParamImp;
    private int start;
    private int end;

    public FilterInfo(VisualFilterConfig config) {
        this.config = config;
        this.id = Utils.getRandomId();
    }

    public VisualFilterConfig getConfig() {
        return config;
    }

    /** The engine filters this item applies together (its own filter), e.g. to key them all at once. */
    public EffectMultiple getEffectMultiple() {
        return new EffectMultiple(config);
    }

    /** The engine filters of one filter item. */
    public static class EffectMultiple {
        private final List<VisualFilterConfig> list = new ArrayList<>();

        EffectMultiple(VisualFilterConfig config) {
            if (config != null) {
                list.add(config);
            }
        }

        public List<VisualFilterConfig> getList() {
            return list;
        }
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp mediaParamImp) {
        this.mediaParamImp = mediaParamImp;
    }

    public List<VisualFilterConfigKeyFrame> getKeyFrames() {
        return config == null ? null : config.getKeyFrames();
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    public void setLineTime(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** Filters cover the whole picture. */
    public RectF getShowRectF() {
        return new RectF(0, 0, 1, 1);
    }

    @Override
    public Pip getPip() {
        return null;
    }

    @Override
    public FilterInfo copy() {
        FilterInfo info = new FilterInfo(config);
        info.id = id;
        info.level = level;
        info.name = name;
        info.styleId = styleId;
        info.mediaParamImp = mediaParamImp;
        info.start = start;
        info.end = end;
        return info;
    }
}
