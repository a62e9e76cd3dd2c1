/*
 * Draws centre guide lines over the preview: a vertical one, a horizontal one, or both, each
 * through the middle of the view. The show methods set the flags, and onDraw reads them.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide lines through the centre of the preview, shown while a dragged media's centre is on
 * them.
 */
public class DragBorderLineView extends View {
    public boolean verticalLine = false;
    public boolean horizontalLine = false;
    private final Paint paint = new Paint();

    public DragBorderLineView(Context context) {
        this(context, null);
    }

    public DragBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
        // The line width is 2 dp in pixels.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void showVerticalLine(boolean show) {
        // A redraw is requested only when the flag actually changes, so repeated calls during a
        // drag with the same value cost nothing.
        if (verticalLine != show) {
            verticalLine = show;
            invalidate();
        }
    }

    public void showHorizontalLine(boolean show) {
        if (horizontalLine != show) {
            horizontalLine = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The two lines are independent; both on draw a cross through the centre.
        if (verticalLine) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (horizontalLine) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
