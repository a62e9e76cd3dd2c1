package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour scroller of the splice border panel.
 */
public class ColorDragScrollViewNew extends ColorDragScrollView {

    public ColorDragScrollViewNew(Context context) {
        super(context);
    }

    public ColorDragScrollViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
