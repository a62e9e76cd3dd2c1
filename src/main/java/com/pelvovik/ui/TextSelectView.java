package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "apply to selected text" switch of the subtitle colour panel: a label that shows its
 * selected state.
 */
public class TextSelectView extends TextView {

    public TextSelectView(Context context) {
        this(context, null);
    }

    public TextSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.5f);
    }
}
