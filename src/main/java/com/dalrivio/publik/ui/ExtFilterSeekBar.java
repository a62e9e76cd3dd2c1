package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The filter strength bar of the recorder, shared with the editor.
 */
public class ExtFilterSeekBar extends com.dalrivio.camera.ui.ExtFilterSeekBar {

    public ExtFilterSeekBar(Context context) {
        super(context);
    }

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
