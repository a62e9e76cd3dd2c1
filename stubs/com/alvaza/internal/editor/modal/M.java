// Stand-in for the video engine's timeline item: a drawing level and a timeline range (ms).
package com.alvaza.internal.editor.modal;

public class M {
    protected int level;
    protected int timelineStart;
    protected int timelineEnd;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimelineRange(int start, int end) {
        timelineStart = start;
        timelineEnd = end;
    }
}
