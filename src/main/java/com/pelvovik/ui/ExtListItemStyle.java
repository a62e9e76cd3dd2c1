/*
 * Clips to a rounded rectangle when a radius is set, fills it with the back colour and then draws
 * the children. The clip is restored before a stroke border is added outside it while the cell is
 * selected. Every setter and selection change invalidates so the next dispatchDraw picks the value
 * up.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a list cell: its children over a fill colour, clipped to rounded corners, with a
 * border in the select colour while the cell is selected.
 */
public class ExtListItemStyle extends FrameLayout {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final android.graphics.Path mClip = new android.graphics.Path();
    private int mRoundRadius = 0;

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip drawing by default, and this clears that flag.
        setWillNotDraw(false);
        // The fill stays invisible until setBackColor is called.
        mBackPaint.setColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xFF27D8C8);
    }

    /** Corner radius, pixels. */
    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
        invalidate();
    }

    /** Fill colour behind the children. */
    public void setBackColor(int color) {
        mBackPaint.setColor(color);
        invalidate();
    }

    /** Border colour while selected. */
    public void setSelectColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /** Border width while selected, pixels. */
    public void setBorderWidth(int width) {
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The border depends on the selected state, so a redraw is requested.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // The save keeps the clip to the fill and children. The border is drawn after restore, so
        // the clip does not cut it.
        canvas.save();
        // With a radius of 0 there is no clip, and the border becomes a square rectangle.
        if (mRoundRadius > 0) {
            mClip.reset();
            mClip.addRoundRect(mRect, mRoundRadius, mRoundRadius, android.graphics.Path.Direction.CW);
            canvas.clipPath(mClip);
        }
        canvas.drawRect(mRect, mBackPaint);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (isSelected()) {
            float half = mBorderPaint.getStrokeWidth() / 2f;
            // Insetting by half the stroke keeps the whole border inside the view. For example, a
            // width of 4 insets 2 on each side. mRect is changed here and reset at the start of
            // the next draw.
            mRect.inset(half, half);
            canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mBorderPaint);
        }
    }
}
