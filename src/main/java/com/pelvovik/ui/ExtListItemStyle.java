package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A list cell (the camera part's selectable cell) whose corners are rounded by a radius in pixels.
 */
public class ExtListItemStyle extends com.dalrivio.camera.ui.ExtListItemStyle {
    private int mRoundRadius;

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the cell's corners by radius pixels and clips its children to them. */
    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundRadius);
            }
        });
        setClipToOutline(radius > 0);
        invalidateOutline();
    }
}
