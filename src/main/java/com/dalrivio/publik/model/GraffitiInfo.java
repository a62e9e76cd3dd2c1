/*
 * Tracks one saved drawing on the timeline and keeps a CaptionLiteObject in step with its
 * millisecond range. createObject builds the engine object from the image path, so setPath must
 * come first. After that, setTimelineTo and updateTimeline push the range to the object in
 * seconds. copy returns a new info with the same id, path and range that shares the same engine
 * object.
 */
package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.utils.Utils;

/**
 * One drawing on the timeline: the image file it was saved to, its range in milliseconds and the
 * engine object that shows it.
 */
public class GraffitiInfo implements ITimeLine {

    private final int id;
    private String path;
    private int timelineFrom;
    private int timelineTo;
    private CaptionLiteObject liteObject;

    public GraffitiInfo(int start, int end) {
        // A new drawing gets a fresh id from Utils.generateId. copy reuses the id through the
        // private constructor.
        this(Utils.generateId(), start, end);
    }

    private GraffitiInfo(int id, int start, int end) {
        this.id = id;
        this.timelineFrom = start;
        this.timelineTo = end;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getStart() {
        return timelineFrom;
    }

    @Override
    public int getEnd() {
        return timelineTo;
    }

    public int getTimelineFrom() {
        return timelineFrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public void setTimelineTo(int timelineTo) {
        this.timelineTo = timelineTo;
        // Before createObject runs, the object is null and only the field changes. The range
        // reaches the engine when createObject is called.
        if (liteObject != null) {
            liteObject.setTimelineRange(Utils.ms2s(timelineFrom), Utils.ms2s(timelineTo));
        }
    }

    public void updateTimeline(int start, int end) {
        // The start is set first so that setTimelineTo sends the new start together with the new
        // end.
        timelineFrom = start;
        setTimelineTo(end);
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Builds the engine object for the drawing's image over its range.
     */
    public void createObject() {
        liteObject = new CaptionLiteObject(path, new RectF(0, 0, 1, 1));
        liteObject.setTimelineRange(Utils.ms2s(timelineFrom), Utils.ms2s(timelineTo));
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    public GraffitiInfo copy() {
        GraffitiInfo info = new GraffitiInfo(id, timelineFrom, timelineTo);
        info.path = path;
        info.liteObject = liteObject;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraffitiInfo)) {
            return false;
        }
        GraffitiInfo other = (GraffitiInfo) o;
        // Equality compares id, range and path but not the engine object. hashCode uses only the
        // id, so equal infos always share a hash.
        return id == other.id && timelineFrom == other.timelineFrom && timelineTo == other.timelineTo
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return id;
    }
}
