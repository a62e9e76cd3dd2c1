package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The crop view of the crop screen: CropView with a title over the selection and a settable
 * shadow colour outside it.
 */
public class CropViewTool extends CropView {
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String cropTitle;

    public CropViewTool(Context context) {
        this(context, null);
    }

    public CropViewTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCropTitle(String title) {
        this.cropTitle = title;
        invalidate();
    }

    public void setOverlayShadowColor(int color) {
        this.shadowColor = color;
        invalidate();
    }

    /** Re-lays the selection on the view (after the view's size changed). */
    public void refreshCrop() {
        clamp();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropTitle != null) {
            RectF r = cropOnView();
            canvas.drawText(cropTitle, r.left + 8, r.top + titlePaint.getTextSize() + 8, titlePaint);
        }
    }
}
