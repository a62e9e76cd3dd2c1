// Stand-in for the video engine's visual timeline item: motion, move/clip rectangles, fades (ms)
// and filter parameters; it only keeps them.
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class VisualM extends M {
    public enum MotionType {
        NONE, MOVE
    }

    /** Named parameters of the item's filter. */
    public static class FilterParams {
        private final Map<String, Object> values = new HashMap<>();

        public void putInt(String name, int value) {
            values.put(name, value);
        }

        public void putPoints(String name, PointF[] points) {
            values.put(name, points);
        }
    }

    protected MotionType motionType = MotionType.NONE;
    protected Rect moveFrom;
    protected Rect moveTo;
    protected Rect clipRect;
    protected int fadeIn;
    protected int fadeOut;
    protected int duration;
    protected boolean enabled = true;

    public void setMotionType(MotionType type) {
        motionType = type;
    }

    public void setMoveRects(Rect from, Rect to) {
        moveFrom = from == null ? null : new Rect(from);
        moveTo = to == null ? null : new Rect(to);
    }

    /** second: an end clip rect; null keeps the first throughout. */
    public void setClipRect(Rect clip, Rect second) {
        clipRect = clip == null ? null : new Rect(clip);
    }

    public void setFadeTimes(int fadeIn, int fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
