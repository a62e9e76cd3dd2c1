package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The eyedropper of the text, doodle and magnifier colour panels: a {@link ColorpickerView} that
 * always shows the picked colour in its ring.
 */
public class TextColorpickerView extends ColorpickerView {

    public TextColorpickerView(Context context) {
        this(context, null);
    }

    public TextColorpickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowZoom(true);
    }
}
