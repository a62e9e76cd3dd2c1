// Stands in for the video engine (renderer): an MV blend-effect clip (media with an optional separate mask file).
package com.alvaza.models;

public class BlendEffectObject {
    private final String mediaPath;
    private final String maskPath;
    private float trimStart, trimEnd, timelineFrom, timelineTo;
    private boolean forceSWDecoder;

    public BlendEffectObject(String mediaPath) {
        this(mediaPath, null);
    }

    public BlendEffectObject(String mediaPath, String maskPath) {
        this.mediaPath = mediaPath;
        this.maskPath = maskPath;
    }

    public BlendEffectObject copy() {
        BlendEffectObject o = new BlendEffectObject(mediaPath, maskPath);
        o.setTimeRange(trimStart, trimEnd);
        o.setTimelineRange(timelineFrom, timelineTo);
        o.forceSWDecoder = forceSWDecoder;
        return o;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** True when the colour and the mask come from the same file. */
    public boolean isSameMediaPath() {
        return maskPath == null || maskPath.equals(mediaPath);
    }

    public void setForceSWDecoder(boolean force) {
        forceSWDecoder = force;
    }

    public boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    public void setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
    }

    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }
}
