package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The strength bar of the recorder, also used by the editor panels. setProportion sets the
 * number of steps of the whole bar.
 */
public class ExtSeekBar2 extends com.dalrivio.camera.ui.ExtSeekBar2 {

    public ExtSeekBar2(Context context) {
        super(context);
    }

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProportion(int proportion) {
        setMax(proportion);
    }
}
