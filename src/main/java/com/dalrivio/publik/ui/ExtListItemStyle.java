package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framed list item of the recorder; setBackColor fills its background.
 */
public class ExtListItemStyle extends com.dalrivio.camera.ui.ExtListItemStyle {

    public ExtListItemStyle(Context context) {
        super(context);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackColor(int color) {
        setBackgroundColor(color);
    }
}
