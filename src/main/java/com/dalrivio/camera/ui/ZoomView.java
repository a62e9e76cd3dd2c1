/*
 * A round button that shows the current zoom and passes gestures on. Every touch goes to a
 * GestureDetector: a tap asks the callback to toggle and a long press asks it to open the bar. The
 * view never changes its own zoom, so the host must call setZoomValue for the label to update.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The zoom button: shows the zoom ("1x", "2x"); a tap toggles between 1x and 2x, a long press
 * opens the zoom bar.
 */
public class ZoomView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private float zoom = 1f;
    private Callback callback;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the view keeps receiving the later events
                // that a tap needs.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callback != null) {
                    // Zoomed in goes back to 1x, otherwise to 2x.
                    callback.onZoomToggle(zoom > 1f);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) {
                    callback.onZoomClick();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setZoomValue(Float value) {
        // Null falls back to 1x.
        zoom = value == null ? 1f : value;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(128, 0, 0, 0));
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        // A whole zoom prints without decimals ("2x"), any other with one decimal (2.5 gives
        // "2.5x"). Locale.US keeps the decimal point a dot.
        String text = zoom % 1 == 0 ? String.format(Locale.US, "%dx", (int) zoom) : String.format(Locale.US, "%.1fx", zoom);
        // Ascent is negative, so moving the baseline by half of ascent plus descent centres the
        // text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }

    public interface Callback {
        /**
         * Open the zoom bar.
         */
        void onZoomClick();

        /**
         * zoomOut: back to 1x; otherwise to 2x.
         */
        void onZoomToggle(boolean zoomOut);
    }
}
