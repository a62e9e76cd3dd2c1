// Stands in for the video engine (renderer): an After-Effects-style template fragment: size, duration and trim
// (seconds), and its layers with their time on the fragment's timeline.
package com.alvaza.models;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a template fragment's size, duration, trim window and layer list; copy rebuilds each layer
 * with a new bounds RectF while sharing its media object by reference, and getTrimEnd returns the
 * duration while trimEnd is 0 or less.
 */
public class AEFragmentInfo {
    public enum LayerType {
        EDIT, TEXT, OTHER
    }

    /** A span of a layer, as fractions (0..1) of the fragment's duration. */
    public static class TimeLine {
        protected final float start;
        protected final float end;

        public TimeLine(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public float getStart() {
            return start;
        }

        public float getEnd() {
            return end;
        }
    }

    public static class LayerInfo {
        private final String name;
        private final String refId;
        private final LayerType layerType;
        private final float startTime;
        private final float endTime;
        private final RectF bounds;
        private MediaObject mediaObject;

        public LayerInfo(String name, String refId, LayerType type, float startTime, float endTime, RectF bounds) {
            this.name = name;
            this.refId = refId;
            this.layerType = type;
            this.startTime = startTime;
            this.endTime = endTime;
            this.bounds = bounds == null ? null : new RectF(bounds);
        }

        LayerInfo copy() {
            LayerInfo l = new LayerInfo(name, refId, layerType, startTime, endTime, bounds);
            l.mediaObject = mediaObject;
            return l;
        }

        public String getName() {
            return name;
        }

        public String getRefId() {
            return refId;
        }

        public LayerType getLayerType() {
            return layerType;
        }

        public float getStartTime() {
            return startTime;
        }

        public float getEndTime() {
            return endTime;
        }

        public RectF getBounds() {
            return bounds;
        }

        public MediaObject getMediaObject() {
            return mediaObject;
        }

        public void setMediaObject(MediaObject mediaObject) {
            this.mediaObject = mediaObject;
        }
    }

    protected int width;
    protected int height;
    protected float duration;
    protected float trimStart;
    protected float trimEnd;
    protected final List<LayerInfo> layers = new ArrayList<>();

    protected AEFragmentInfo() {
    }

    public AEFragmentInfo copy() {
        AEFragmentInfo c = new AEFragmentInfo();
        c.width = width;
        c.height = height;
        c.duration = duration;
        c.trimStart = trimStart;
        c.trimEnd = trimEnd;
        for (LayerInfo l : layers) c.layers.add(l.copy());
        return c;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDuration() {
        return duration;
    }

    public List<LayerInfo> getLayers() {
        return layers;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }

    /** The trim end; 0 until set means the fragment's whole duration. */
    public float getTrimEnd() {
        return trimEnd > 0 ? trimEnd : duration;
    }

    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }
}
