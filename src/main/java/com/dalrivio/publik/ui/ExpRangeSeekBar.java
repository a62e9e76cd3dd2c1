package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The range bar of a music row: a play position past the range end goes back to its start.
 */
public class ExpRangeSeekBar extends RangeSeekBar {

    public ExpRangeSeekBar(Context context) {
        super(context);
    }

    public ExpRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int progress) {
        if (maxValue > minValue && progress > maxValue) {
            progress = minValue;
        }
        super.setProgress(progress);
    }
}
