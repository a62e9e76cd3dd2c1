/*
 * Draws the round record button: a filled inner disc whose colour and size show the mode and
 * recording state, a grey ring, and a yellow arc for the part of the total time already recorded.
 * Each setter stores its value and invalidates, so onDraw repaints only from the fields. reset
 * clears progress and recording together.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button: its mode ("statue": 100 MV, 101 video, 102 photo, 103 template) and a ring
 * of the recorded time out of the total time (ms).
 */
public class RecorderProgressViewNew extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int statue = 101;
    private int progress = 0;
    private int totalTime = 0;
    private boolean recording = false;

    public RecorderProgressViewNew(Context context) {
        this(context, null);
    }

    public RecorderProgressViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatue(int statue) {
        this.statue = statue;
        invalidate();
    }

    public int getStatue() {
        return statue;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    public int getTotalTime() {
        return totalTime;
    }

    /**
     * The recorded time in ms; below 0 clears it.
     */
    public void setProgress(int ms) {
        progress = Math.max(0, ms);
        invalidate();
    }

    /**
     * The recorded time after a clip was added or removed.
     */
    public void updateProgress(int ms) {
        setProgress(ms);
    }

    public int getProgress() {
        return progress;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        invalidate();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Back to an empty ring, not recording.
     */
    public void reset() {
        progress = 0;
        recording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a sixteenth of the width but at least 4 px: 96 px wide gives 6, while 48
        // px gives 3, raised to 4. The rect is inset by the stroke so the ring stays inside the
        // view.
        float stroke = Math.max(4, getWidth() / 16f);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        // Photo mode (102) is white in every state; the other modes are dark red while recording
        // and bright red when idle.
        paint.setColor(statue == 102 ? Color.WHITE : recording ? Color.rgb(160, 0, 0) : Color.RED);
        // Recording shrinks the disc: with a stroke of 6 it sits 18 px inside the ring instead of
        // 9.
        float inset = recording ? stroke * 3 : stroke * 1.5f;
        canvas.drawOval(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(rect, paint);
        // There is no arc without a total time, which also keeps the division below from dividing
        // by zero.
        if (totalTime > 0 && progress > 0) {
            paint.setColor(Color.YELLOW);
            // The arc runs clockwise from the top (-90°), and progress is capped at the total:
            // 15000 of 60000 ms gives 90°, and 70000 gives a full circle.
            canvas.drawArc(rect, -90, 360f * Math.min(progress, totalTime) / totalTime, false, paint);
        }
    }
}
