package com.pelvovik.utils.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the preview where the face-tracking (occlusion) stickers are placed; laid out
 * over the player in the editor's layout.
 */
public class FaceView extends View {

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
