package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The caption panels' spacing bar: the camera part's two-sided bar under this module's name.
 */
public class ExtSeekBar3 extends com.dalrivio.camera.ui.ExtSeekBar3 {

    public ExtSeekBar3(Context context) {
        super(context);
    }

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
