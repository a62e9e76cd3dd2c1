package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners, framed while checked.
 */
public class RoundRectDraweeView extends ImageView {
    private final float corner;
    private final Path clip = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean checked;

    public RoundRectDraweeView(Context context) {
        this(context, null);
    }

    public RoundRectDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        corner = 4 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(corner / 2);
        framePaint.setColor(0xFFFFC107);
    }

    /** A checked image is framed. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), corner, corner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (checked) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), corner, corner, framePaint);
        }
    }
}
