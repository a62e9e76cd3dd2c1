/*
 * Draws a ruler for a timeline of duration ms at 40 dp per second. getOSDSize stores the duration
 * and returns the width it needs. onDraw draws the ticks from that duration, plus a line at the
 * position read from the player callback at draw time.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalrivio.publik.listener.IPlayerCallBack;

/**
 * The time ruler under a timeline: a tick every second and a longer one every five, with the
 * play position marked.
 */
public class OSDThumbNailLines extends View {
    public final int pxPerSecond;
    public final int padding;
    public final int lineHeight;
    public int duration;
    public int lineWidth;
    public IPlayerCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OSDThumbNailLines(Context context) {
        this(context, null);
    }

    public OSDThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pxPerSecond = (int) (40 * density);
        padding = (int) (12 * density);
        lineHeight = (int) (20 * density);
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeWidth(density);
    }

    /** {width, height} of the ruler for duration ms. */
    public int[] getOSDSize(int duration, int halfOfParent) {
        this.duration = duration;
        // 7500 ms at 40 px per second gives 300 px; halfOfParent is not used.
        lineWidth = (int) (duration / 1000f * pxPerSecond);
        return new int[]{lineWidth, lineHeight};
    }

    public int getpadding() {
        return padding;
    }

    public void setCallBack(IPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because the test is s * 1000 <= duration, the last whole second gets a tick; ticks are
        // full height on multiples of five and half height otherwise, offset by padding.
        for (int s = 0; s * 1000 <= duration; s++) {
            float x = padding + s * pxPerSecond;
            canvas.drawLine(x, 0, x, s % 5 == 0 ? getHeight() : getHeight() / 2f, paint);
        }
        if (callBack != null && duration > 0) {
            // The position is read from the callback only while drawing, so the line moves only
            // when something invalidates this view.
            float x = padding + callBack.getPlaybackPosition() / 1000f * pxPerSecond;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
