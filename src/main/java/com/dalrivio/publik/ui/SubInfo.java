package com.dalrivio.publik.ui;

import com.dalrivio.publik.model.ITimeLine;

/**
 * One item on a thumbnail line: its id, its range on the timeline (ms) and the text shown on it.
 */
public class SubInfo {
    private int timelinefrom;
    private int timelineTo;
    private final int id;
    private String str;

    public SubInfo(int timelinefrom, int timelineTo, int id) {
        this.timelinefrom = timelinefrom;
        this.timelineTo = timelineTo;
        this.id = id;
    }

    public SubInfo(ITimeLine info) {
        this(info.getStart(), info.getEnd(), info.getId());
    }

    public SubInfo copy() {
        SubInfo info = new SubInfo(timelinefrom, timelineTo, id);
        info.str = str;
        return info;
    }

    public int getId() {
        return id;
    }

    public int getTimelinefrom() {
        return timelinefrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public void setTimeLine(int from, int to) {
        timelinefrom = from;
        timelineTo = to;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
