/*
 * The matrix alone places the picture. fitImage resets it to cover and centre the window. Drags
 * and pinches post onto it, and keepCovering then pulls it back so no part of the window is left
 * bare. layoutBorder must run before fitImage because both fitting and covering read clipBorder,
 * and setRatio and onSizeChanged call them in that order.
 */
package com.dalrivio.lite.demo.cliputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Crops by moving the picture under a fixed window: the window (clip border) has the ratio set
 * with setRatio(w, h) and is centred in the view; the picture is dragged and pinched but always covers
 * the window. getMatrixRectF() gives the picture's rect relative to the window's top-left.
 */
public class ClipImageView extends AppCompatImageView {

    public interface zoomImgListener {
        /** A gesture ended with the picture at tempMidRect under clipBorder. */
        void onUp(RectF tempMidRect, Rect clipBorder);

        /**
         * Called after each drag or pinch step, once the picture has been pulled back over the
         * window.
         */
        void onChange();

        /**
         * Called when the first finger goes down.
         */
        void onDown();
    }

    /**
     * Maps the drawable's own pixels to view coordinates; it is set as the image matrix after each
     * change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The window in view coordinates; it stays empty until the view has a size.
     */
    private final Rect clipBorder = new Rect();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private zoomImgListener listener;
    /**
     * The default 1:1 ratio gives a square window.
     */
    private int ratioW = 1, ratioH = 1;
    /**
     * The previous pointer position, from which each drag step's distance is taken.
     */
    private float lastX, lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through the matrix instead of fitting the
        // picture itself.
        setScaleType(ScaleType.MATRIX);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point. keepCovering then undoes any shrink below
                // the window.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovering();
                if (listener != null) listener.onChange();
                return true;
            }
        });
    }

    public void setZoomImgListener(zoomImgListener listener) {
        this.listener = listener;
    }

    /** The window's ratio: w by h. */
    public void setRatio(int w, int h) {
        // Values below 1 are raised to 1, so layoutBorder never divides by zero.
        ratioW = Math.max(1, w);
        ratioH = Math.max(1, h);
        layoutBorder();
        fitImage();
    }

    public Rect getClipBorder() {
        // Returns a copy, so callers cannot move the window.
        return new Rect(clipBorder);
    }

    /** The picture's rect relative to the window's top-left; empty without a picture. */
    public RectF getMatrixRectF() {
        RectF r = imageRect();
        if (r.isEmpty()) {
            return r;
        }
        // Example: with the window at (100, 200) and the picture at (50, 150), the result starts
        // at (-50, -50). The picture overhangs the window by 50 px left and above.
        r.offset(-clipBorder.left, -clipBorder.top);
        return r;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBorder();
        fitImage();
    }

    private void layoutBorder() {
        int w = getWidth(), h = getHeight();
        // Before layout the size is 0; onSizeChanged runs this again once a size exists.
        if (w == 0 || h == 0) {
            return;
        }
        // The window is fitted to the width first; the long math avoids int overflow. In a
        // 1080x1000 view at 9:16, bh is 1920, which is more than 1000, so bh becomes 1000 and bw
        // becomes 562.
        int bw = w, bh = (int) ((long) w * ratioH / ratioW);
        if (bh > h) {
            bh = h;
            bw = (int) ((long) h * ratioW / ratioH);
        }
        clipBorder.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // An empty rect stands for having no picture, and every caller checks for it.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return new RectF();
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /** The picture scaled to cover the window, centred on it. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || clipBorder.isEmpty()) {
            return;
        }
        // The larger scale makes both sides reach the window. For a 1000x1000 window and a
        // 2000x1000 picture, s is 1, and 500 px overhang on each side.
        float s = Math.max(clipBorder.width() / (float) d.getIntrinsicWidth(), clipBorder.height() / (float) d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(s, s);
        matrix.postTranslate(clipBorder.centerX() - d.getIntrinsicWidth() * s / 2, clipBorder.centerY() - d.getIntrinsicHeight() * s / 2);
        setImageMatrix(matrix);
    }

    private void keepCovering() {
        RectF r = imageRect();
        if (r.isEmpty() || clipBorder.isEmpty()) {
            return;
        }
        // If a pinch left the picture smaller than the window, it is scaled back up about the
        // window's centre until its short side fits.
        if (r.width() < clipBorder.width() || r.height() < clipBorder.height()) {
            float s = Math.max(clipBorder.width() / r.width(), clipBorder.height() / r.height());
            matrix.postScale(s, s, clipBorder.centerX(), clipBorder.centerY());
            r = imageRect();
        }
        float dx = 0, dy = 0;
        // The picture is now at least the window's size, so at most one of each left/right and
        // top/bottom pair can fire. The later assignment never overrides the earlier one.
        if (r.left > clipBorder.left) dx = clipBorder.left - r.left;
        if (r.right < clipBorder.right) dx = clipBorder.right - r.right;
        if (r.top > clipBorder.top) dy = clipBorder.top - r.top;
        if (r.bottom < clipBorder.bottom) dy = clipBorder.bottom - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so pinches are seen before the drag cases run.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) listener.onDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running. The position below is still
                // updated, so the first drag after a pinch does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                    if (listener != null) listener.onChange();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging continues from the finger that stays: if pointer 0 lifts, pointer 1 is
                // used, and otherwise pointer 0.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onUp(getMatrixRectF(), getClipBorder());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn over the picture only once the window has been laid out.
        if (!clipBorder.isEmpty()) {
            canvas.drawRect(clipBorder, borderPaint);
        }
    }
}
