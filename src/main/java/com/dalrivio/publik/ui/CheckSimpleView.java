/*
 * Draws an effect icon with two optional overlays on top of the image: a rectangular frame while
 * checked, and a row of three dots. The public flags hold the state; each setter stores a flag and
 * requests a redraw.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An effect's icon: framed while checked; "belong" (the effect is on the current media) and
 * the dots mark are drawn on top.
 */
public class CheckSimpleView extends ImageView {
    public boolean checked;
    public boolean belong;
    public boolean drawDots;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckSimpleView(Context context) {
        this(context, null);
    }

    public CheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(0xFFFFC107);
        dotPaint.setColor(0xFFFFFFFF);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setBelong(boolean belong) {
        this.belong = belong;
        invalidate();
    }

    public void setIsDrawDots(boolean drawDots) {
        this.drawDots = drawDots;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // Inset by 2 px so the 4 px stroke, centred on the edge, stays inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, framePaint);
        }
        // The dots need both flags; drawDots alone draws nothing.
        if (drawDots && belong) {
            // The dot radius scales with the width but is never below 2 px; a 100 px wide icon
            // gets r = 5.
            float r = Math.max(2, getWidth() / 20f);
            for (int i = 0; i < 3; i++) {
                // i - 1 runs -1, 0, 1, so the dots sit 3r apart around the centre and 3r above the
                // bottom; at width 100 that is x = 35, 50, 65.
                canvas.drawCircle(getWidth() / 2f + (i - 1) * 3 * r, getHeight() - 3 * r, r, dotPaint);
            }
        }
    }
}
