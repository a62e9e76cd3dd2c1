/*
 * Text view that paints a fill behind its text, either a linear gradient sized to the view or a
 * bitmap stretched over it, and when a stroke width is set draws an outline pass of the text
 * layout in the stroke color before the normal text is drawn. The setters only store values;
 * setFontBackground alone calls invalidate, so the others show on the next redraw.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.noober.background.view.BLTextView;
import com.ixmevik.bossip.ui.model.FontLinearGradientBean;
import com.ixmevik.bossip.utils.StringUtils;

public class StrokeTextView extends BLTextView {
    private Bitmap fontBackground;
    /**
     * Read by Color.parseColor on every outlined draw, so it must be a color string that method
     * accepts, such as "#RRGGBB".
     */
    private String strokeColor = "#000000";
    /**
     * Zero by default, which skips the outline pass.
     */
    private int strokeWidth;
    private FontLinearGradientBean gradient;
    private Paint paint=new Paint();

    public StrokeTextView(@NonNull Context context) {
        super(context);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap getFontBackground() {
        return fontBackground;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A gradient takes precedence over the bitmap background, and its shader is rebuilt on
        // each draw from the measured size.
        if (gradient != null) {
            LinearGradient shader = StringUtils.createGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(), gradient);
            paint.setShader(shader);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        } else if (null != fontBackground) {
            // The whole bitmap is scaled onto the full measured area, so its aspect ratio is not
            // kept.
            canvas.drawBitmap(fontBackground, new Rect(0, 0, fontBackground.getWidth(), fontBackground.getHeight()), new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), paint);
        }
        if (this.strokeWidth > 0) {
            // The layout is null until the text has been laid out, and the outline is skipped
            // then.
            Layout layout = this.getLayout();
            if (layout != null) {
                Paint paint = layout.getPaint();
                int preColor = paint.getColor();
                Paint.Style preSytle = paint.getStyle();
                canvas.save();
                // Layout coordinates start at the text area, so the canvas is shifted by the
                // padding to line the outline up with the text super.onDraw will draw.
                canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
                paint.setColor(Color.parseColor(strokeColor));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) this.strokeWidth);
                layout.draw(canvas);
                canvas.restore();
                // The layout's paint is the one super.onDraw uses, so its color and style are
                // restored before the fill pass draws over the outline; the stroke width goes back
                // to zero rather than to its earlier value.
                paint.setStrokeWidth(0.0F);
                paint.setColor(preColor);
                paint.setStyle(preSytle);
            }
        }

        super.onDraw(canvas);
    }


    public void setFontBackground(Bitmap fontBackground) {
        this.fontBackground = fontBackground;
        invalidate();
    }

    public void setGradient(FontLinearGradientBean gradient) {
        this.gradient = gradient;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
