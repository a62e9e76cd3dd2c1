package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The square frame of one colour cell: as high as it is wide.
 */
public class SpecialItemFrameLayout extends FrameLayout {

    public SpecialItemFrameLayout(Context context) {
        super(context);
    }

    public SpecialItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
