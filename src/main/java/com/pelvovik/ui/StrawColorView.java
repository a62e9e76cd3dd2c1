/*
 * Draws a circle filled with the stored colour and, when selection is on, a white ring around it.
 * Each setter stores its value and invalidates, so onDraw repaints with it.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The swatch of the colour taken with the eyedropper: a filled circle in that colour, ringed
 * while it is the selected colour.
 */
public class StrawColorView extends View {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default is transparent, so the fill shows nothing until setColor is called.
     */
    private int mColor = Color.TRANSPARENT;
    private boolean mShowSelect = false;

    public StrawColorView(Context context) {
        this(context, null);
    }

    public StrawColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mRing.setColor(Color.WHITE);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 40x40 view gives r 20 and a fill radius of 14. At density 2 the ring has a 4
        // px stroke centred at 16, covering 14 to 18, so it just meets the fill.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mFill.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, mFill);
        if (mShowSelect) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - mRing.getStrokeWidth(), mRing);
        }
    }
}
