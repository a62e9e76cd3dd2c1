package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashed centre guides shown while an item is dragged over the preview: the plug-in's guide
 * view (setHorizontalLine / setVerticalLine), under this module's name.
 */
public class DragBorderLineView extends com.ixmevik.bossip.ui.widget.DragBorderLineView {

    public DragBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
