/*
 * Wraps one engine filter configuration as a timeline item with its own id, row, name, preset
 * style, span and optional server ids. The constructor draws a random id and setLineTime sets the
 * span. copy clones the item's own fields but keeps the same config and mediaParamImp objects.
 * writeToParcel flattens the config by hand: a subtype flag, the shared values, the
 * highlight/shadow extras, then each keyframe. CREATOR rebuilds a config from those values in that
 * order before restoring the item's fields.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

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
public class FilterInfo implements IPip, Parcelable {
    private int id;
    private int level;
    private String name;
    /**
     * Starts at -1 until setStyleId assigns a style.
     */
    private int styleId = -1;
    /**
     * The item always wraps the config it was built with, and copy hands the same object to the
     * clone, so edits to that config show in both.
     */
    private final VisualFilterConfig config;
    private IMediaParamImp mediaParamImp;
    private int start;
    private int end;

    public FilterInfo(VisualFilterConfig config) {
        this.config = config;
        // A new item gets a random id, and copy and unparceling then overwrite it with the
        // source's id.
        this.id = Utils.getRandomId();
    }

    public VisualFilterConfig getConfig() {
        return config;
    }

    /** The engine filters this item applies together (its own filter), e.g. to key them all at once. */
    public EffectMultiple getEffectMultiple() {
        // Builds a new wrapper on each call; its list holds this config, or is empty when config
        // is null.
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
        // Always the full unit rectangle from 0,0 to 1,1, whatever the span.
        return new RectF(0, 0, 1, 1);
    }

    @Override
    public Pip getPip() {
        return null;
    }

    @Override
    public FilterInfo copy() {
        // Building through the constructor draws a new random id, so the id is copied over right
        // after to keep clone and original matched.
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

    /**
     * The filter (a lookup or the highlight/shadow adjustment, with its keyframes), its place,
     * name and server ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first byte tells the reader whether to build a HighLightShadow or a plain config.
        // The four light/shadow values follow only in that case, so every later read depends on
        // this flag.
        boolean hls = config instanceof VisualFilterConfig.HighLightShadow;
        dest.writeByte((byte) (hls ? 1 : 0));
        dest.writeInt(config.getId());
        dest.writeString(config.getLookupPath());
        dest.writeFloat(config.getDefaultValue());
        if (hls) {
            VisualFilterConfig.HighLightShadow h = (VisualFilterConfig.HighLightShadow) config;
            dest.writeInt(h.getLightMode());
            dest.writeFloat(h.getLightValue());
            dest.writeInt(h.getShadowMode());
            dest.writeFloat(h.getShadowValue());
        }
        // The count goes first so the reader knows how many records follow. Each record holds
        // seven values: filter id, time, value, light mode, light value, shadow mode, shadow
        // value.
        dest.writeInt(config.getKeyFrames().size());
        for (VisualFilterConfigKeyFrame k : config.getKeyFrames()) {
            dest.writeInt(k.getFilterId());
            dest.writeFloat(k.getAtTime());
            dest.writeFloat(k.getValue());
            dest.writeInt(k.getLightMode());
            dest.writeFloat(k.getLightValue());
            dest.writeInt(k.getShadowMode());
            dest.writeFloat(k.getShadowValue());
        }
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeInt(styleId);
        dest.writeInt(start);
        dest.writeInt(end);
        // A presence byte comes before the two server ids, so a missing mediaParamImp reads back
        // as null.
        dest.writeByte((byte) (mediaParamImp != null ? 1 : 0));
        if (mediaParamImp != null) {
            dest.writeString(mediaParamImp.getTypeId());
            dest.writeString(mediaParamImp.getResourceId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilterInfo> CREATOR = new Creator<FilterInfo>() {
        @Override
        public FilterInfo createFromParcel(Parcel in) {
            // Id and lookup path are always read to keep the stream aligned. They build a plain
            // config only when the flag is 0, and lookup is checked again when mediaParamImp is
            // restored.
            boolean hls = in.readByte() != 0;
            VisualFilterConfig config = hls ? new VisualFilterConfig.HighLightShadow() : null;
            int configId = in.readInt();
            String lookup = in.readString();
            if (config == null) {
                config = new VisualFilterConfig(configId, lookup);
            }
            config.setDefaultValue(in.readFloat());
            if (hls) {
                VisualFilterConfig.HighLightShadow h = (VisualFilterConfig.HighLightShadow) config;
                h.setLightMode(in.readInt());
                h.setLightValue(in.readFloat());
                h.setShadowMode(in.readInt());
                h.setShadowValue(in.readFloat());
            }
            // Counts down from the written count; a count of 2, for example, reads two seven-value
            // records. Each keyframe's value travels in a fresh VisualFilterConfig(0) set as its
            // param, and the keyframe is appended to the config's keyframe list.
            for (int i = in.readInt(); i > 0; i--) {
                VisualFilterConfigKeyFrame k = new VisualFilterConfigKeyFrame(in.readInt());
                k.setAtTime(in.readFloat());
                VisualFilterConfig value = new VisualFilterConfig(0);
                value.setDefaultValue(in.readFloat());
                k.setParam(value);
                k.setLightMode(in.readInt());
                k.setLightValue(in.readFloat());
                k.setShadowMode(in.readInt());
                k.setShadowValue(in.readFloat());
                config.getKeyFrames().add(k);
            }
            FilterInfo info = new FilterInfo(config);
            info.id = in.readInt();
            info.level = in.readInt();
            info.name = in.readString();
            info.styleId = in.readInt();
            info.start = in.readInt();
            info.end = in.readInt();
            if (in.readByte() != 0) {
                info.mediaParamImp = new IMediaParamImp();
                info.mediaParamImp.setTypeId(in.readString());
                info.mediaParamImp.setResourceId(in.readString());
                // The restored mediaParamImp gets the config as its lookup config only when a
                // lookup path was read; otherwise it gets null.
                info.mediaParamImp.setLookupConfig(lookup != null ? config : null);
            }
            return info;
        }

        @Override
        public FilterInfo[] newArray(int size) {
            return new FilterInfo[size];
        }
    };
}
