package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvovik.ui.edit.ThumbNailLineGroup;

/**
 * The thumbnail strip of the slow-motion screen: the timeline's thumbnail line.
 */
public class VideoThumbNailAlterView extends ThumbNailLineGroup {

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
