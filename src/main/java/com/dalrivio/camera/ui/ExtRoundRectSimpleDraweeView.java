/*
 * An image view that draws a yellow 4 px border over its picture while its checked flag is set.
 * The flag belongs to this class and is separate from the view's selected state.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover image with a border while it is checked.
 */
public class ExtRoundRectSimpleDraweeView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public ExtRoundRectSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Redraws so the border follows the flag at once.
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // Drawn after the image, so it sits on top; the inset of 2 keeps the 4 px stroke,
            // which is centred on the rectangle, inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        }
    }
}
