/*
 * A frame layout that draws a yellow 4 px border over its children while it is selected, and
 * redraws whenever the selected state changes.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a list item: a border around it while it is selected.
 */
public class ExtListItemStyle extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Invalidates so the border appears or goes away right after the selection changes.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isSelected()) {
            // Drawn after the children, so it lies on top of them. The stroke is centred on the
            // rectangle, so the 2 px inset makes the 4 px line cover exactly the outer 4 px inside
            // the bounds.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        }
    }
}
