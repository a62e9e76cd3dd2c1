/*
 * Maps a speed to x piecewise linearly. The entries of MARKS are evenly spaced, and a value
 * between two neighbours is interpolated, so 0.1 to 1 takes as much width as 5 to 10. onDraw draws
 * the line, a labelled tick at each mark and a thumb at the current value. Every touch event sets
 * the value from the finger position, redraws, and reports the value as a start, a move or an end.
 */
package com.dalrivio.publik.ui.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The speed ruler: 0.1x to 10x on a scale with ticks at 0.1, 1, 2, 5 and 10, each a fifth of the
 * width apart; dragging reports the value under the finger.
 */
public class RulerSeekbar extends View {

    public interface OnSeekListener {
        void onSeekStart(float value);

        void onSeek(float value);

        void onSeekEnd(float value);
    }

    /**
     * Must be ascending with at least two entries; setValue, valueToX and xToValue all index it on
     * that basis.
     */
    public static final float[] MARKS = {0.1f, 1f, 2f, 5f, 10f};
    public float value = 1f;
    public OnSeekListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RulerSeekbar(Context context) {
        this(context, null);
    }

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The thumb radius, 10 dp. It is also reserved at each end, so the thumb stays inside the
        // padded area at the extreme values.
        radius = 10 * density;
        linePaint.setColor(0xFF9E9E9E);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFFFFC107);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        this.value = Math.max(MARKS[0], Math.min(MARKS[MARKS.length - 1], value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float segment() {
        // The gap between neighbouring ticks is the padded width less one radius at each end,
        // split into four gaps for the five marks. It can be zero or negative before layout.
        return (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius) / (MARKS.length - 1);
    }

    /** x of a value: linear between neighbouring marks. */
    public float valueToX(float v) {
        // Uses the first gap whose upper mark is at least v. With left 20 and segment 100, v 3.5
        // falls in the 2-to-5 gap (i is 2), giving 20 + 100 * (2 + 1.5 / 3) = 270. Values above 10
        // map to the end of the line.
        for (int i = 0; i < MARKS.length - 1; i++) {
            if (v <= MARKS[i + 1]) {
                return left() + segment() * (i + (v - MARKS[i]) / (MARKS[i + 1] - MARKS[i]));
            }
        }
        return left() + segment() * (MARKS.length - 1);
    }

    public float xToValue(float x) {
        // The gap position is clamped to the range 0 to 4, and flooring segment at 1 avoids
        // dividing by zero.
        float pos = Math.max(0, Math.min(MARKS.length - 1, (x - left()) / Math.max(1, segment())));
        // At the far end pos is 4, so i is capped at 3 and the value comes out as exactly 10.
        int i = Math.min(MARKS.length - 2, (int) pos);
        float v = MARKS[i] + (pos - i) * (MARKS[i + 1] - MARKS[i]);
        // Rounds to one decimal place. Tracing back from the example above, x 270 gives pos 2.5
        // and therefore v 3.5.
        return Math.round(v * 10) / 10f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, left() + segment() * (MARKS.length - 1), y, linePaint);
        for (float mark : MARKS) {
            float x = valueToX(mark);
            canvas.drawLine(x, y - radius / 2, x, y + radius / 2, linePaint);
            // Concatenating the float gives labels such as 0.1x and 1.0x.
            canvas.drawText(mark + "x", x, y + radius * 2, textPaint);
        }
        canvas.drawCircle(valueToX(value), y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The value is taken from the finger on every action, including down, so a tap makes the
        // thumb jump to that point.
        value = xToValue(event.getX());
        invalidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekStart(value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onSeek(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekEnd(value);
                }
                return true;
            default:
                return false;
        }
    }
}
