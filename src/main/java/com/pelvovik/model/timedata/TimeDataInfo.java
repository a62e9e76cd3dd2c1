package com.pelvovik.model.timedata;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One bar of the timeline's item tracks (a text, sticker, PIP, effect, audio ... item): what it
 * shows (type and data), where it sits (row level, bar rectangle in pixels) and its time on the
 * timeline in milliseconds. A subclass per kind of data writes changed times back to the data
 * (apply) and copies or splits it.
 */
public abstract class TimeDataInfo<T> {
    /** Kind of item (the edit mode of its menu, e.g. 3 text, 5 PIP, 20 magnifier, 31 sticker). */
    protected int type;
    protected T data;
    protected int id;
    /** Index of the item in its list. */
    protected int index;
    /** Row of the bar. */
    protected int level;
    protected int timelineStart;
    protected int timelineEnd;
    /** Timeline range before the current drag. */
    protected int oldStart;
    protected int oldEnd;
    /** Longest the item may last (its media's length), 0 for any. */
    protected int timeMax;
    protected String name;
    protected boolean canMove = true;
    protected final RectF showRectF = new RectF();
    protected Bitmap bitmap;

    protected TimeDataInfo(int type, T data, int id, int index, int level, int timelineStart, int timelineEnd) {
        this.type = type;
        this.data = data;
        this.id = id;
        this.index = index;
        this.level = level;
        setTimeLine(timelineStart, timelineEnd);
        oldStart = timelineStart;
        oldEnd = timelineEnd;
    }

    /** Writes the bar's time (and, with refresh, its look) back into the data. */
    public abstract void apply(boolean refresh);

    /** A bar of a copy of the data. */
    public abstract TimeDataInfo<T> copy();

    /** Places a copy after the item within duration (ms); false when there is no room. */
    public abstract boolean onCopy(int duration);

    /** Splits the item at its split point; false when it can't be split there. */
    public abstract boolean split();

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTimelineStart() {
        return timelineStart;
    }

    public int getTimelineEnd() {
        return timelineEnd;
    }

    public void setTimeLine(int start, int end) {
        timelineStart = start;
        timelineEnd = end;
    }

    /** As setTimeLine. */
    public void setLineTime(int start, int end) {
        setTimeLine(start, end);
    }

    /** Start (ms) of the item as its data has it. */
    public int getStart() {
        return timelineStart;
    }

    public int getEnd() {
        return timelineEnd;
    }

    public int getOldStart() {
        return oldStart;
    }

    public int getOldEnd() {
        return oldEnd;
    }

    /** Remembers the current range as the one before a drag. */
    public void setTrimTime(int start, int end) {
        oldStart = start;
        oldEnd = end;
    }

    public int getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(int timeMax) {
        this.timeMax = timeMax;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /** Whether the item is a word taken from recognised speech (texts only). */
    public boolean getIsExtractWord() {
        return false;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(float left, float top, float right, float bottom) {
        showRectF.set(left, top, right, bottom);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
