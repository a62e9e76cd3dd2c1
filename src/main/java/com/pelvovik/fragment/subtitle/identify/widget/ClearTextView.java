/*
 * Draws a horizontal white line across the text's vertical middle, inset 5 dp from each end, when
 * the clear flag is set; otherwise it renders as a plain text view.
 */
package com.pelvovik.fragment.subtitle.identify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.alvaza.base.lib.utils.CoreUtils;

public class ClearTextView  extends AppCompatTextView {
    private static final String TAG = "ClearTextView";
    private Paint mPaint;
    private boolean bClear = false;
    private int padding = 0;
    public ClearTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        padding = CoreUtils.dpToPixel(5);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setStrokeWidth(CoreUtils.dpToPixel(1));
    }

    public boolean isClear() {
        return bClear;
    }

    public void setClear(boolean clear) {
        // invalidate() makes onDraw run again, so the line appears or disappears as soon as the
        // flag changes.
        bClear = clear;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bClear) {
            // Drawn after super.onDraw so the line sits on top of the text; getHeight() / 2 is
            // integer division, so an odd height rounds the y position down.
            canvas.drawLine(padding, getHeight() / 2, getWidth() - padding, getHeight() / 2, mPaint);
        }
    }
}
