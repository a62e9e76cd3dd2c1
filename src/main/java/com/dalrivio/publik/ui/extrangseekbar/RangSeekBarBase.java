/*
 * Maps a length, a selected range and a play position, all in the same units, to x positions
 * across the padded width less one handle width on each side. onDraw paints the track, the range,
 * a handle just outside each end and a line at the progress. A touch picks its mode on ACTION_DOWN
 * and lets the listener refuse it through beginTouch. Each move then updates the range and the
 * progress and reports the position, and the up or cancel reports the final range.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the trim bars: a length (ms), a selected range with a handle at each end, and the play
 * position. Dragging a handle (or, in move mode, the range) reports the position while moving and
 * the range when let go.
 */
public class RangSeekBarBase extends View {

    public interface OnRangeSeekBarChangeListener {
        /** A touch begins on TOUCH_MIN, TOUCH_MAX or TOUCH_RANGE; false refuses it. */
        boolean beginTouch(int touchMode);

        void onSeekMoving(long position);

        void onSeekEnd(long min, long max, long position);
    }

    public static final int TOUCH_NONE = 0;
    public static final int TOUCH_MIN = 1;
    public static final int TOUCH_MAX = 2;
    public static final int TOUCH_RANGE = 3;

    public long duration;
    public long minValue;
    public long maxValue;
    public long progress;
    /** Whether dragging inside the range moves the whole range. */
    public boolean moveMode = false;
    public OnRangeSeekBarChangeListener listener;
    /**
     * Set on ACTION_DOWN and reset on up or cancel; moves change the values only while it is not
     * TOUCH_NONE.
     */
    protected int touchMode = TOUCH_NONE;
    /**
     * In range mode it is updated on each move, so every move shifts the range by the distance
     * since the previous one.
     */
    protected float lastX;
    protected final float handleWidth;
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangSeekBarBase(Context context) {
        this(context, null);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve dp. The handles sit outside the range ends, which is why left() and width()
        // reserve one handle width on each side.
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFF3A3A3A);
        rangePaint.setColor(0x552E7DFF);
        handlePaint.setColor(0xFFFFC107);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(3);
    }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
        // Resetting the range to the whole length keeps minValue and maxValue inside the new
        // length.
        setSeekBarRangeValues(0, this.duration);
    }

    public long getDuration() {
        return duration;
    }

    public void setSeekBarRangeValues(long min, long max) {
        // maxValue is clamped first to [0, duration] so that minValue can be clamped to [0,
        // maxValue]. With duration 1000, (800, 1500) gives 800 to 1000, and (900, 300) gives 300
        // to 300.
        maxValue = Math.max(0, Math.min(max, duration));
        minValue = Math.max(0, Math.min(min, maxValue));
        invalidate();
    }

    public long getSelectedMinValue() {
        return minValue;
    }

    public long getSelectedMaxValue() {
        return maxValue;
    }

    public void setProgress(long progress) {
        this.progress = Math.max(0, Math.min(progress, duration));
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
    }

    protected float left() {
        return getPaddingLeft() + handleWidth;
    }

    protected float width() {
        // At least 1, so valueToX and xToValue never divide by zero when the view is not laid out
        // yet or is too narrow.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    public float valueToX(long value) {
        // With no length every value maps to the track start. With left 30, width 600 and duration
        // 10000, the value 2500 gives 30 + 600 * 2500 / 10000 = 180.
        return duration <= 0 ? left() : left() + width() * value / duration;
    }

    public long xToValue(float x) {
        // Positions beyond either end clamp to 0 or to duration. With left 30, width 600 and
        // duration 10000, x 180 gives a ratio of 0.25 and a value of 2500.
        float ratio = Math.max(0f, Math.min(1f, (x - left()) / width()));
        return Math.round(ratio * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = valueToX(minValue);
        float max = valueToX(maxValue);
        canvas.drawRect(left(), 0, left() + width(), getHeight(), trackPaint);
        canvas.drawRect(min, 0, max, getHeight(), rangePaint);
        // The min handle is drawn to the left of its end and the max handle to the right of its
        // end, so neither covers the range.
        canvas.drawRect(min - handleWidth, 0, min, getHeight(), handlePaint);
        canvas.drawRect(max, 0, max + handleWidth, getHeight(), handlePaint);
        float p = valueToX(progress);
        canvas.drawLine(p, 0, p, getHeight(), progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is nothing to drag without a length, and returning false lets the touch go to
        // other views.
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float min = valueToX(minValue);
                float max = valueToX(maxValue);
                // Each handle's hit area is its centre plus or minus one handle width, twice its
                // drawn width. The min handle is tested first, so it wins where the two areas
                // overlap on a narrow range.
                if (Math.abs(x - (min - handleWidth / 2)) <= handleWidth) {
                    touchMode = TOUCH_MIN;
                } else if (Math.abs(x - (max + handleWidth / 2)) <= handleWidth) {
                    touchMode = TOUCH_MAX;
                } else if (moveMode && x > min && x < max) {
                    touchMode = TOUCH_RANGE;
                } else {
                    touchMode = TOUCH_NONE;
                    return false;
                }
                if (listener != null && !listener.beginTouch(touchMode)) {
                    touchMode = TOUCH_NONE;
                    return false;
                }
                lastX = x;
                // Stops parent views from taking over the gesture while the drag lasts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == TOUCH_MIN) {
                    // Each handle is clamped against the other, so the range never inverts, and
                    // the progress follows the dragged handle.
                    minValue = Math.min(xToValue(x), maxValue);
                    progress = minValue;
                } else if (touchMode == TOUCH_MAX) {
                    maxValue = Math.max(xToValue(x), minValue);
                    progress = maxValue;
                } else if (touchMode == TOUCH_RANGE) {
                    long delta = xToValue(x) - xToValue(lastX);
                    // The shift is clamped so the range stays within [0, duration]. For a range of
                    // 200 to 900 out of 1000, a delta of +300 becomes +100.
                    delta = Math.max(-minValue, Math.min(delta, duration - maxValue));
                    minValue += delta;
                    maxValue += delta;
                    progress = minValue;
                    lastX = x;
                }
                invalidate();
                if (listener != null && touchMode != TOUCH_NONE) {
                    listener.onSeekMoving(progress);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The range is reported only if a drag began; both paths reset the mode.
                if (touchMode != TOUCH_NONE && listener != null) {
                    listener.onSeekEnd(minValue, maxValue, progress);
                }
                touchMode = TOUCH_NONE;
                return true;
            default:
                return false;
        }
    }
}
