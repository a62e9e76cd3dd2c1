// Stand-in for the video engine's rotatable container: a plain android.widget.RelativeLayout.
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RotateRelativeLayout extends RelativeLayout {
    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
