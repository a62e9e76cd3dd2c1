/*
 * Draws a fixed row of twelve swatches of equal width. A touch maps its x to a swatch index,
 * records it as checked, turns the outline on and reports the colour and index to the listener.
 * selectColor lets a caller mark a colour from outside without notifying the listener.
 */
package com.dalrivio.lite.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches; a tap (or a drag) picks one. The picked swatch is outlined while
 * this view shows its selection.
 */
public class ColorDragView extends View {

    public interface ColorChangedListener {
        void onColorChanged(int color, int position);
    }

    /**
     * position in the callback and checked are both indexes into this array.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangedListener listener;
    /**
     * -1 means no swatch is picked; getColor then returns transparent.
     */
    private int checked = -1;
    /**
     * The outline is drawn only when this flag is set and a swatch is checked.
     */
    private boolean showSelect;

    public ColorDragView(Context context) {
        this(context, null);
    }

    public ColorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        outline.setColor(0xFFFFD500);
    }

    public void setColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        invalidate();
    }

    /** Marks color as picked when it is one of the swatches. */
    public void selectColor(int color) {
        // The whole array is scanned, so with duplicate entries the last match wins. A colour not
        // in the list leaves -1 and hides the outline.
        checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                checked = i;
            }
        }
        showSelect = checked >= 0;
        invalidate();
    }

    /**
     * Returns TRANSPARENT when nothing is checked.
     */
    public int getColor() {
        return checked >= 0 ? COLORS[checked] : Color.TRANSPARENT;
    }

    /**
     * Equal width per swatch: a 600px view gives 50px cells.
     */
    private float cell() {
        return getWidth() / (float) COLORS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cell();
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // Each swatch is inset by 2px on every side, leaving gaps between the cells.
            canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, getHeight() - 2, paint);
        }
        if (showSelect && checked >= 0) {
            // The outline uses the same inset rectangle as the swatch.
            canvas.drawRect(checked * w + 2, 2, (checked + 1) * w - 2, getHeight() - 2, outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and cell() would then be 0; the touch is ignored.
        if (getWidth() <= 0) {
            return false;
        }
        // Clamps to 0..11, so touches past either end pick the first or last swatch. With 50px
        // cells, x = 260 gives index 5.
        int index = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() / cell())));
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // The listener is notified only on a change, or when the outline was hidden, so a drag
            // within one swatch reports once.
            if (index != checked || !showSelect) {
                checked = index;
                showSelect = true;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(COLORS[index], index);
                }
            }
            // Consuming DOWN keeps the following MOVE and UP events coming to this view.
            return true;
        }
        // Other actions, such as CANCEL, go to the default handling.
        return super.onTouchEvent(event);
    }
}
