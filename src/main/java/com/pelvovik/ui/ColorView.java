/*
 * Paints one filled circle in mColor, centred, with a diameter equal to the view's shorter side.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One colour cell of a colour list: a filled round swatch in its colour.
 */
public class ColorView extends View {
    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * It is package-visible so subclasses can set the colour, and it defaults to opaque white.
     */
    int mColor = 0xFFFFFFFF;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
