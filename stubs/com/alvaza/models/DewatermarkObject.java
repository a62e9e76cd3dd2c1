// Stands in for the video engine (renderer): a watermark-removal region of the video.
package com.alvaza.models;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

public class DewatermarkObject {
    public enum Type {
        blur, mosaic, watermark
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

    private VirtualVideo virtualVideo;
    private VirtualVideoView virtualVideoView;
    private boolean editing = true;

    /** Shows the region in this video and preview. */
    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) {
        virtualVideo = video;
        virtualVideoView = view;
    }

    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    /** Leaves (true) the editing state in which the region shows its selection frame. */
    public void quitEditCaptionMode(boolean quit) {
        editing = !quit;
    }

    public boolean isEditing() {
        return editing;
    }
}
