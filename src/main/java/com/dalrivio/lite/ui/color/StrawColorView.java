/*
 * Draws a filled circle in the current colour, centred in the view, and a stroke ring of the same
 * radius over it while the selected flag is on. Both setters call invalidate, so a change shows on
 * the next frame. The stroke width is set once from the screen density at construction.
 */
package com.dalrivio.lite.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The straw button: a disc of the colour last picked from the picture, outlined while selected.
 */
public class StrawColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the disc's colour until setColor is first called.
     */
    private int color = Color.GREEN;
    private boolean showSelect;

    public StrawColorView(Context context) {
        this(context, null);
    }

    public StrawColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp in pixels, for example 9 px at density 3.
        outline.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        outline.setColor(0xFFFFD500);
        setClickable(true);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        invalidate();
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side minus the full stroke width, so the ring's outer
        // edge (radius plus half the stroke) stays inside the view. For example, 120 x 100 px at
        // density 2 gives 50 - 6 = 44.
        float r = Math.min(getWidth(), getHeight()) / 2f - outline.getStrokeWidth();
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The disc is always drawn; the ring is added on top only while selected.
        if (showSelect) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, outline);
        }
    }
}
