package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover of a filter in the filter list: a picture that shows a ring around it while its
 * filter is the checked one.
 */
public class ExtCircleSimpleDraweeView extends ImageView {
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked = false;

    public ExtCircleSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtCircleSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mRing.setColor(0xFF27D8C8);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            float half = mRing.getStrokeWidth() / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, mRing);
        }
    }
}
