/*
 * Draws a horizontal line at the view's mid-height for each audio item in the handler's time data.
 * The ends are placed using the timeline scroll's pixels-per-ms rate, offset by half the scroll's
 * width.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.timedata.TimeDataInfo;

/**
 * The thin audio line shown under the main track while the audio track is folded: one stroke per
 * audio item of the draft from its start to its end.
 */
public class AudioLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditDataHandler mHandler;

    public AudioLineView(Context context) {
        this(context, null);
    }

    public AudioLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2E7D32);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setParamHandler(EditDataHandler handler) {
        mHandler = handler;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ThumbHorizontalScrollView scroll = ThumbHorizontalScrollView.find(this);
        // Nothing is drawn without time data, a scroll view or a positive rate, because positions
        // could not be mapped.
        if (mHandler == null || mHandler.getTimeData() == null || scroll == null || scroll.getPxPerMs() <= 0) {
            return;
        }
        float px = scroll.getPxPerMs();
        // Time zero sits half the scroll's width in. Example: a half width of 540 at 0.1 px per ms
        // puts an item spanning 2000 to 5000 at x 740 to 1040.
        int x0 = scroll.getHalfWidth();
        float y = getHeight() / 2f;
        for (Object o : mHandler.getTimeData()) {
            TimeDataInfo info = (TimeDataInfo) o;
            if (AudioView.isAudio(info.getType())) {
                canvas.drawLine(x0 + info.getTimelineStart() * px, y, x0 + info.getTimelineEnd() * px, y, mPaint);
            }
        }
    }
}
