package com.dalrivio.camera.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A bar whose shown value is its minimum plus its progress, with its own track colours.
 */
public class ExtSeekBar extends SeekBar {
    private int minValue = 0;
    private boolean showPrompt = true;

    public ExtSeekBar(Context context) {
        super(context);
    }

    public ExtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Whether the value is shown above the thumb while dragging.
     */
    public void setShowPrompt(boolean show) {
        showPrompt = show;
    }

    /**
     * Space left and right of the track, in pixels.
     */
    public void setProgressDrawableMargin(int margin) {
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setBGColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
