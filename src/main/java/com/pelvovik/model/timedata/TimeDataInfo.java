package com.pelvovik.model.timedata;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One bar of the timeline's item tracks (a text, sticker, PIP, effect, audio ... item): what it
 * shows (type and data), where it sits (row level, bar rectangle in pixels) and its time on the
 * timeline in milliseconds. A subclass per kind of data writes changed times back to the data
 * (apply) and copies it; copies and split parts go to the host.
 */
public abstract class TimeDataInfo<T> {

    /** Where a bar's data lives: the play position, and the list a copy or split part goes into. */
    public interface Host {
        /** Play position, ms. */
        int getCurrentPosition();

        /** Puts a new item (the copy or the second part of a split) into the project. */
        void onAdd(TimeDataInfo<?> info);
    }

    protected Host host;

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

    public void setHost(Host host) {
        this.host = host;
    }

    /** Writes the bar's time (and, with refresh, its look) back into the data. */
    public abstract void apply(boolean refresh);

    /** A bar of a copy of the data. */
    public abstract TimeDataInfo<T> copy();

    /**
     * Puts a copy of the item right after it, when it fits before duration (ms); false when there
     * is no room (or no host).
     */
    public boolean onCopy(int duration) {
        int length = timelineEnd - timelineStart;
        if (host == null || length <= 0 || timelineEnd + length > duration) {
            return false;
        }
        TimeDataInfo<T> copy = copy();
        copy.setTimeLine(timelineEnd, timelineEnd + length);
        copy.apply(true);
        host.onAdd(copy);
        return true;
    }

    /**
     * Splits the item at the play position: this bar keeps the first part, a copy the second;
     * false when the position is not inside it (or no host).
     */
    public boolean split() {
        if (host == null) {
            return false;
        }
        int at = host.getCurrentPosition();
        if (at <= timelineStart || at >= timelineEnd) {
            return false;
        }
        TimeDataInfo<T> second = copy();
        second.setTimeLine(at, timelineEnd);
        second.apply(true);
        setTimeLine(timelineStart, at);
        apply(true);
        host.onAdd(second);
        return true;
    }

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
