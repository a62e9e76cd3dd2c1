package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "more colours" cell of the subtitle colour panel: a swatch like {@link ColorView}.
 */
public class AndColorView extends ColorView {

    public AndColorView(Context context) {
        super(context);
    }

    public AndColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = 0xFF888888;
    }
}
