package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded cover of the recorder lists, shared with the editor lists.
 */
public class ExtRoundRectSimpleDraweeView extends com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView {

    public ExtRoundRectSimpleDraweeView(Context context) {
        super(context);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
