// Stand-in for the video engine's preview container: a RelativeLayout that keeps the aspect ratio
// (width / height) it is given, fitting inside the space its parent offers.
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewFrameLayout extends RelativeLayout {
    private double aspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** width / height; 0 or less lets the layout fill its space. */
    public void setAspectRatio(double ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            int hPad = getPaddingLeft() + getPaddingRight();
            int vPad = getPaddingTop() + getPaddingBottom();
            int w = width - hPad;
            int h = height - vPad;
            if (w > h * aspectRatio) {
                w = (int) Math.round(h * aspectRatio);
            } else {
                h = (int) Math.round(w / aspectRatio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w + hPad, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + vPad, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
