/*
 * Wraps a single ColorDragView in a horizontal scroller. setChecked frames a colour and then
 * scrolls so that the colour's swatch comes into view.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The colour row in a horizontal scroller; the checked colour is scrolled into view.
 */
public class ColorDragScrollView extends HorizontalScrollView {
    public final ColorDragView colorView;

    public ColorDragScrollView(Context context) {
        this(context, null);
    }

    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hides the scroll bar that would otherwise be drawn over the swatch row.
        setHorizontalScrollBarEnabled(false);
        colorView = new ColorDragView(context);
        addView(colorView);
    }

    public void setColorChangedListener(ColorDragView.ColorChangedListener listener) {
        colorView.setColorChangedListener(listener);
    }

    public void setChecked(int color) {
        colorView.setColor(color);
        // Posted so the scroll runs after pending layout. getIndex returns the swatch's left edge
        // in pixels: index 3 with 96 px swatches scrolls to x = 288.
        post(() -> smoothScrollTo(colorView.getIndex(), 0));
    }
}
