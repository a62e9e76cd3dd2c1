package com.dalrivio.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The record length after the countdown, in whole seconds up to the maximum.
 */
public class DelayTrimWidget extends SeekBar {

    public DelayTrimWidget(Context context) {
        super(context);
    }

    public DelayTrimWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The maximum in seconds (at least 1).
     */
    public void setMaxValue(int max) {
        setMax(Math.max(1, max));
    }
}
