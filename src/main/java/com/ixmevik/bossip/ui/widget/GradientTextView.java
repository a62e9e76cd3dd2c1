/*
 * View that paints a block of text with an optional background and outline. onDraw fills the whole
 * view with a linear gradient when one is set, or otherwise stretches the background bitmap. It
 * then shifts by the padding and draws the text twice from freshly built StaticLayouts: the stroke
 * pass first, then the fill pass on top. Setters push colors, size and typeface into both paints
 * but call neither invalidate nor requestLayout, so the caller must trigger a redraw.
 * measureHeight gives the height needed for a given width.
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
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixmevik.bossip.ui.model.FontLinearGradientBean;
import com.ixmevik.bossip.utils.StringUtils;

public class GradientTextView extends View {

    public int strokeWidth;
    public String strokeColor = "#000000";
    public String text;
    public Bitmap fontBackground;
    public FontLinearGradientBean gradient;
    public Typeface typeface;
    public String textColor;
    public float textSize;
    /**
     * Shared by the gradient and bitmap backgrounds; onDraw installs the gradient shader on it on
     * each draw.
     */
    public Paint fillPaint = new Paint();
    public StaticLayout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public final TextPaint textPaint = new TextPaint();
    public final TextPaint strokePaint = new TextPaint();

    public GradientTextView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public int measureHeight(int width) {
        // Lays out at the content width (view width minus left and end padding) and adds top and
        // bottom padding. For example, width 300, padding 10 on every side and a 60 px layout give
        // 80. text must be non-null, because buildLayout reads its length.
        StaticLayout layout = buildLayout(width - getPaddingLeft() - getPaddingEnd(), textPaint);
        return layout.getHeight() + getPaddingTop() + getPaddingBottom();
    }

    public StaticLayout buildLayout(int width, TextPaint paint) {
        // Zero added spacing, a multiplier of 1 and no font padding, so the height is just the
        // stacked line heights.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setLineSpacing(0, 1)
                .setIncludePad(false);
        return builder.build();
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The gradient takes precedence. The bitmap is drawn only when no gradient is set, scaled
        // from its full size to the whole view with padding ignored.
        if (gradient != null) {
            LinearGradient linearGradient =
                    StringUtils.createGradient(0, 0, getWidth(), getHeight(), gradient);
            fillPaint.setShader(linearGradient);
            canvas.drawRect(0,
                    0,
                    getWidth(),
                    getHeight(),
                    fillPaint);
        } else if (fontBackground != null) {
            canvas.drawBitmap(fontBackground,
                    new Rect(0, 0, fontBackground.getWidth(), fontBackground.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), fillPaint);
        }

        canvas.translate(getPaddingLeft(), getPaddingTop());
        int width = getWidth() - getPaddingLeft() - getPaddingEnd();
        // The outline pass uses strokePaint in STROKE style and is drawn before the fill, so the
        // fill covers the stroke's inner part.
        if (strokeWidth > 0) {
            StaticLayout strokeLayout = buildLayout(width, strokePaint);
            strokeLayout.draw(canvas);
        }

        StaticLayout layout = buildLayout(width, textPaint);
        layout.draw(canvas);

        canvas.restore();
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setFontBackground(Bitmap fontBackground) {
        this.fontBackground = fontBackground;
    }

    public void setGradient(FontLinearGradientBean gradient) {
        this.gradient = gradient;
    }

    public void setStrokeColor(@Nullable String strokeColor) {
        this.strokeColor = strokeColor;
        // Null or empty falls back to black. Other strings go through Color.parseColor, which
        // throws IllegalArgumentException for an unrecognized format.
        if (TextUtils.isEmpty(strokeColor)) {
            strokePaint.setColor(Color.BLACK);
        } else {
            strokePaint.setColor(Color.parseColor(strokeColor));
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(@Nullable String textColor) {
        this.textColor = textColor;
        // Unlike the stroke, the text color falls back to white.
        if (TextUtils.isEmpty(textColor)) {
            textPaint.setColor(Color.WHITE);
        } else {
            textPaint.setColor(Color.parseColor(textColor));
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Both paints get the same size and typeface, so the stroke and fill layouts break lines
        // in the same places.
        textPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        // Null selects the bold default typeface for both paints.
        if (typeface == null) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textPaint.setTypeface(typeface);
            strokePaint.setTypeface(typeface);
        }
    }
}
