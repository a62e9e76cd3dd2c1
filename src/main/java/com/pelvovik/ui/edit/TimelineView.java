package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The time ruler above the thumbnails: a tick every second of the width given by the duration the
 * timeline was laid out for (the scroll view's line width and duration), a label every fifth.
 * The activity sizes it to the line width through its layout params.
 */
public class TimelineView extends View {
    private final Paint mTick = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTick.setColor(0xFF888888);
        mText.setColor(0xFFAAAAAA);
        mText.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ThumbHorizontalScrollView scroll = ThumbHorizontalScrollView.find(this);
        if (scroll == null || scroll.getDuration() <= 0 || scroll.getLineWidth() <= 0) {
            return;
        }
        int start = scroll.getHalfWidth();
        float pxPerSecond = scroll.getLineWidth() * 1000f / scroll.getDuration();
        int seconds = scroll.getDuration() / 1000;
        float step = Math.max(1, (int) Math.ceil(40 / Math.max(1f, pxPerSecond)));
        for (int s = 0; s <= seconds; s += (int) step) {
            float x = start + s * pxPerSecond - getLeft();
            boolean label = (s / (int) step) % 5 == 0;
            canvas.drawLine(x, getHeight() * (label ? 0.3f : 0.6f), x, getHeight(), mTick);
            if (label) {
                canvas.drawText(String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60), x + 2, mText.getTextSize(), mText);
            }
        }
    }
}
