/*
 * Draws the fixed COLORS table as square swatches side by side, each swatchSize pixels wide, and
 * frames the one at index. Touch down and move map x to a swatch, frame it and tell the listener
 * only when the swatch changes. setColor frames a colour chosen in code without calling the
 * listener.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches; touching or dragging over it picks a colour, which is framed.
 */
public class ColorDragView extends View {

    public interface ColorChangedListener {
        /** color: the picked colour; position: its index in the row. */
        void onColorChanged(int color, int position);
    }

    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF8BC34A, Color.GREEN, 0xFF00BCD4, Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};

    public int swatchSize;
    public int index = 0;
    public ColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorDragView(Context context) {
        this(context, null);
    }

    public ColorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp per swatch in pixels; at density 3.0 that is 96 px.
        swatchSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(0xFFFFC107);
    }

    public void setColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    /** Frames the swatch of color, or none when it is not in the row. */
    public void setColor(int color) {
        // -1 means no swatch is framed; onDraw then draws no frame.
        index = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                index = i;
            }
        }
        invalidate();
    }

    /** The x (px) of the framed swatch, to scroll it into view. */
    public int getIndex() {
        // An unframed row (-1) reports 0, so the scroller goes back to the start.
        return Math.max(0, index) * swatchSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is always as wide as all swatches together, for example 14 × 96 = 1344 px, so a
        // horizontal scroller around it can scroll; the height is swatchSize unless the parent's
        // spec overrides it.
        setMeasuredDimension(swatchSize * COLORS.length, resolveSize(swatchSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // A 2 px gap on every side separates neighbouring swatches.
            canvas.drawRect(i * swatchSize + 2, 2, (i + 1) * swatchSize - 2, getHeight() - 2, paint);
        }
        if (index >= 0) {
            canvas.drawRect(index * swatchSize + 1, 1, (index + 1) * swatchSize - 1, getHeight() - 1, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The x position is divided by the swatch width and clamped to the table, so touches
            // left of the row pick 0 and touches past the end pick the last swatch; x = 200 with
            // 96 px swatches picks 2.
            int i = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() / swatchSize)));
            // Dragging within one swatch fires no repeat callbacks.
            if (i != index) {
                index = i;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(COLORS[i], i);
                }
            }
            // Stops the parent from taking the gesture over, so a drag picks colours instead of
            // scrolling a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Up and cancel are consumed; any other action returns false.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
