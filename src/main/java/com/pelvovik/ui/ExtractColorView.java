package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The eyedropper cell of the subtitle colour panel: a swatch like {@link ColorView}.
 */
public class ExtractColorView extends ColorView {

    public ExtractColorView(Context context) {
        super(context);
    }

    public ExtractColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = 0xFF444444;
    }
}
