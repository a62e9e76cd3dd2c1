// Stands in for the video engine (renderer): an image layer of a parsed template: name, reference id, the time of
// one frame (seconds) and the spans it is shown in (fractions of the template's duration).
package com.alvaza.models.internal;

import android.graphics.RectF;

import com.alvaza.models.AEFragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class AELayerInfo {
    public static class Segment extends AEFragmentInfo.TimeLine {
        private final float frameTime;

        public Segment(float start, float end, float frameTime) {
            super(start, end);
            this.frameTime = frameTime;
        }

        public float getFrameTime() {
            return frameTime;
        }
    }

    private final String name;
    private final String refId;
    private final float frameTime;
    private final List<AEFragmentInfo.TimeLine> timeLine = new ArrayList<>();
    private RectF bounds;

    public AELayerInfo(String name, String refId, float frameTime) {
        this.name = name;
        this.refId = refId;
        this.frameTime = frameTime;
    }

    public String getName() {
        return name;
    }

    public String getRefId() {
        return refId;
    }

    public float getFrameTime() {
        return frameTime;
    }

    public void addSegment(Segment segment) {
        timeLine.add(segment);
    }

    public List<AEFragmentInfo.TimeLine> getTimeLine() {
        return timeLine;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
