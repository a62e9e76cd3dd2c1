// Stand-in for the video engine's animation timeline item: a move between two rectangles (as
// fractions of the canvas) from start to end (ms), with crop rectangles and fades.
package com.alvaza.internal.editor.modal;

import android.graphics.RectF;

public class AnimationEffects extends M {
    private final VisualM.MotionType type;
    private RectF from;
    private RectF to;
    private RectF cropFrom;
    private RectF cropTo;
    private int baseTime;
    private int fadeIn;
    private int fadeOut;

    public AnimationEffects(VisualM.MotionType type, int start, int end) {
        this.type = type;
        setTimelineRange(start, end);
    }

    public void setRects(RectF from, RectF to) {
        this.from = from;
        this.to = to;
    }

    public void setCropRects(RectF from, RectF to) {
        cropFrom = from;
        cropTo = to;
    }

    public void setBaseTime(int baseTime) {
        this.baseTime = baseTime;
    }

    public void setFadeTimes(int fadeIn, int fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }
}
