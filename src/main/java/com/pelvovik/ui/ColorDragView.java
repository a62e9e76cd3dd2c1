/*
 * Splits its width into one equal cell for each entry of COLORS and draws a swatch centred in
 * each. Touches map x to a cell with indexAt and report the colour to the listener. mSelected is
 * shared by touch, setSelectColor and onDraw, and mShowSelect decides whether the selected cell
 * gets a ring.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells the user taps or drags along; the cell under the finger is the selected
 * colour. setSelectColor marks the cell of a colour (none when the colour is not in the row).
 */
public class ColorDragView extends View {

    public interface OnColorChangedListener {
        /** color was chosen; isDrag while the finger still moves. */
        void onColorChanged(int color, boolean isDrag);
    }

    /**
     * There are 14 entries, and the cell count and indexAt both depend on this length.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF8BC34A, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF673AB7, Color.MAGENTA, 0xFFE91E63, 0xFF795548};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener mListener;
    /**
     * A value of -1 means no cell is selected.
     */
    private int mSelected = -1;
    private boolean mShowSelect = true;

    public ColorDragView(Context context) {
        this(context, null);
    }

    public ColorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mRing.setColor(0xFF27D8C8);
    }

    public void setColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Whether the selected cell is ringed. */
    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
        invalidate();
    }

    /** Selects the cell of color; a colour not in the row clears the selection. */
    public void setSelectColor(int color) {
        // Resetting first means a colour with no exact ARGB match leaves nothing selected.
        mSelected = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                mSelected = i;
                break;
            }
        }
        invalidate();
    }

    private int indexAt(float x) {
        float cell = getWidth() / (float) COLORS.length;
        // The cell width is width/14, and -1 comes back before layout when the width is 0.
        // Clamping maps drags past either end to the end cells. With width 280 the cell is 20, so
        // x 95 gives 4, x -10 gives 0 and x 300 gives 15, clamped to 13.
        return cell <= 0 ? -1 : Math.max(0, Math.min(COLORS.length - 1, (int) (x / cell)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX());
            if (index < 0) {
                // Events are still consumed before layout so the gesture stays with this view.
                return true;
            }
            boolean drag = action != MotionEvent.ACTION_UP;
            // While dragging, the listener hears only cell changes. On release it is always told,
            // with drag false, even on the same cell.
            if (index != mSelected || !drag) {
                mSelected = index;
                // A touch brings the ring back even after setShowSelect(false).
                mShowSelect = true;
                invalidate();
                if (mListener != null) {
                    mListener.onColorChanged(COLORS[index], drag);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COLORS.length;
        // r is half the smaller of the cell width and the height. The swatch uses 0.7 of r, and
        // the ring sits at r minus the stroke width.
        float r = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < COLORS.length; i++) {
            mPaint.setColor(COLORS[i]);
            float cx = cell * i + cell / 2f;
            canvas.drawCircle(cx, getHeight() / 2f, r * 0.7f, mPaint);
            if (mShowSelect && i == mSelected) {
                canvas.drawCircle(cx, getHeight() / 2f, r - mRing.getStrokeWidth(), mRing);
            }
        }
    }
}
