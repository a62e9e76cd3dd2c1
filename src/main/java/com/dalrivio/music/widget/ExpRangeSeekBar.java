package com.dalrivio.music.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The range bar of a music row. With auto scroll, the play position keeps inside the range:
 * reaching the end handle wraps it back to the start.
 */
public class ExpRangeSeekBar extends RangeSeekBar {
    public boolean autoScroll;

    public ExpRangeSeekBar(Context context) {
        super(context);
    }

    public ExpRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll() {
        autoScroll = true;
    }

    @Override
    public void setProgress(int progress) {
        if (autoScroll && maxValue > minValue && progress > maxValue) {
            progress = minValue;
        }
        super.setProgress(progress);
    }
}
