// Stands in for the video engine (renderer): a picture caption (graffiti, cover) shown over a timeline span.
package com.alvaza.models.caption;

import android.graphics.RectF;

public class CaptionLiteObject {
    private final String mediaPath;
    private final RectF showRectF = new RectF();
    private float timelineFrom, timelineTo;

    public CaptionLiteObject(String mediaPath, RectF showRectF) {
        this.mediaPath = mediaPath;
        if (showRectF != null) this.showRectF.set(showRectF);
    }

    public String getMediaPath() {
        return mediaPath;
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
