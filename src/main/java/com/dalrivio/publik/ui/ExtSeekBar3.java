package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The line-spacing bar of the recorder, shared with the subtitle style panel.
 */
public class ExtSeekBar3 extends com.dalrivio.camera.ui.ExtSeekBar3 {

    public ExtSeekBar3(Context context) {
        super(context);
    }

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
