// Stands in for the video engine (renderer): a watermark-removal region of the video.
package com.alvaza.models;

import android.graphics.RectF;

public class DewatermarkObject {
    public enum Type {
        blur, mosaic
    }

    private final Type type;
    private final RectF showRectF = new RectF();
    private float timelineFrom, timelineTo;

    public DewatermarkObject(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setShowRectF(RectF rect) {
        showRectF.set(rect);
    }

    public RectF getShowRectF() {
        return showRectF;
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
