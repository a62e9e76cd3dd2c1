/*
 * Draws a bitmap stretched into a destination rectangle, with a loupe circle filled by the bitmap
 * pixel under the touch point. showBitmap sets the rectangle and centres the loupe. Down and move
 * events then move the loupe, resample the pixel, redraw and notify the listener; up only signals
 * the end. Until showBitmap runs, pick returns transparent and x stays -1, so no loupe is drawn.
 */
package com.dalrivio.lite.ui.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The straw over the preview: shows a snapshot of the picture and a loupe the user drags; the
 * colour under the loupe is reported while dragging and once more when it is let go.
 */
public class TextColorpickerView extends View {

    public interface ColorListener {
        void onColorSelected(int color);

        void onUp();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final RectF dst = new RectF();
    private ColorListener listener;
    /**
     * -1 means no loupe position yet; onDraw draws the loupe only when x >= 0.
     */
    private float x = -1, y = -1;
    private int color = Color.TRANSPARENT;

    public TextColorpickerView(Context context) {
        this(context, null);
    }

    public TextColorpickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * The picture to pick from, drawn in clip (fractions of this view of width x height); the
     * loupe starts at its centre.
     */
    public void showBitmap(Bitmap bitmap, int angle, RectF clip, int width, int height) {
        this.bitmap = bitmap;
        // Clip fractions are scaled to pixels. For example, clip (0.1, 0.2, 0.9, 0.8) in 1000 x
        // 500 gives (100, 100, 900, 400).
        dst.set(clip.left * width, clip.top * height, clip.right * width, clip.bottom * height);
        x = dst.centerX();
        y = dst.centerY();
        // Sampling at the centre gives getColor a value before any touch.
        color = pick(x, y);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int pick(float px, float py) {
        // With no bitmap or an empty rectangle the result is transparent, which also avoids
        // dividing by a zero width or height.
        if (bitmap == null || dst.width() <= 0 || dst.height() <= 0) {
            return Color.TRANSPARENT;
        }
        // View coordinates map proportionally onto bitmap pixels. With dst from 100 to 900 and a
        // bitmap 400 px wide, px 500 gives (400 / 800) * 400 = 200.
        int bx = (int) ((px - dst.left) / dst.width() * bitmap.getWidth());
        int by = (int) ((py - dst.top) / dst.height() * bitmap.getHeight());
        // Clamping makes touches outside dst, or exactly on its right or bottom edge, read the
        // nearest edge pixel instead of passing getPixel an out-of-range index.
        bx = Math.max(0, Math.min(bitmap.getWidth() - 1, bx));
        by = Math.max(0, Math.min(bitmap.getHeight() - 1, by));
        return bitmap.getPixel(bx, by);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled into dst.
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        if (x >= 0) {
            // The loupe radius is 24 dp in pixels.
            float r = 24 * getResources().getDisplayMetrics().density;
            paint.setColor(color);
            canvas.drawCircle(x, y, r, paint);
            canvas.drawCircle(x, y, r, ring);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                color = pick(x, y);
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(color);
                }
                // Returning true on down keeps the move and up events of the gesture coming to
                // this view.
                return true;
            // Up does not resample, so the colour stays the one picked on the last down or move.
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
