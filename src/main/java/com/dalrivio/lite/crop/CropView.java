/*
 * Keeps the selection in media pixels and converts to view pixels only to draw and to read
 * touches. Both conversions use one fit scale and centring offset, so the picture is letterboxed
 * inside the view. Every change from touch or ratio passes through clamp, which holds the
 * selection inside the picture, and then redraws. Changes made by touch or by applyAspectRatio
 * also fire onMove on the listener. Until the picture and the view both have a size, nothing is
 * drawn and no touches are taken.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop selection over a picture of the size photo (media pixels): the picture is fitted into
 * the view, the selection can be moved and, unless locked, resized at its corners, optionally
 * keeping a fixed height/width ratio.
 */
public class CropView extends View {

    public interface ICropListener {
        void onMove();

        void onPlayState();
    }

    /**
     * Picture bounds in media pixels; all selection math uses these units.
     */
    protected final RectF photo = new RectF();
    protected final RectF crop = new RectF();
    /** Height per width of the selection; 0 for free. */
    protected float aspect;
    protected boolean canMoveOnly;
    /**
     * Translucent black painted over the area outside the selection.
     */
    protected int shadowColor = 0x99000000;
    protected ICropListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int drag; // 0 none, 1 move, 2..5 corners lt, rt, lb, rb
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        // Border stroke of 2 dp, converted to pixels with the screen density.
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setIcropListener(ICropListener listener) {
        this.listener = listener;
    }

    /** The selection and the picture, both in media pixels. */
    public void initCrop(RectF cropRect, RectF src, int angle) {
        // Clamped right away, so an empty selection becomes the whole picture and an oversized one
        // is pulled inside.
        photo.set(src);
        crop.set(cropRect);
        clamp();
        invalidate();
    }

    /**
     * Returns copies, so callers cannot change the view's state through them.
     */
    public RectF getCrop() {
        return new RectF(crop);
    }

    public RectF getPhoto() {
        return new RectF(photo);
    }

    /** The selection as fractions of the picture. */
    public RectF getCropF() {
        // Fractions of the picture. For example, photo 0,0,200,100 with crop 50,25,150,75 gives
        // 0.25,0.25,0.75,0.75. An empty picture reports the full 0..1 square.
        float w = photo.width(), h = photo.height();
        if (w <= 0 || h <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        return new RectF((crop.left - photo.left) / w, (crop.top - photo.top) / h,
                (crop.right - photo.left) / w, (crop.bottom - photo.top) / h);
    }

    public void applySquareMode() {
        applyAspectRatio(1, 1);
    }

    public void applyFreeMode() {
        aspect = 0;
        canMoveOnly = false;
        invalidate();
    }

    /** Keeps the selection at height/width = h/w, as large as fits around its centre. */
    public void applyAspectRatio(float w, float h) {
        // Height per width. For example, applyAspectRatio(16, 9) gives 0.5625. Applying a ratio
        // also lifts a move-only lock.
        aspect = h / w;
        canMoveOnly = false;
        if (photo.isEmpty()) {
            return;
        }
        float cx = crop.isEmpty() ? photo.centerX() : crop.centerX();
        float cy = crop.isEmpty() ? photo.centerY() : crop.centerY();
        // Starts from the full picture width and falls back to the full height when the ratio is
        // taller. For example, 9:16 on 1920x1080: ch 3413 exceeds 1080, so ch becomes 1080 and cw
        // 607.5.
        float cw = photo.width(), ch = cw * aspect;
        if (ch > photo.height()) {
            ch = photo.height();
            cw = ch / aspect;
        }
        // Centred on the old selection, so it can spill past an edge; clamp then shifts it back
        // inside.
        crop.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
        clamp();
        invalidate();
        notifyMove();
    }

    public void setCanMove(boolean moveOnly) {
        this.canMoveOnly = moveOnly;
    }

    /** Keeps the selection inside the picture, moving it first and shrinking it if needed. */
    protected void clamp() {
        if (photo.isEmpty()) {
            return;
        }
        if (crop.isEmpty()) {
            crop.set(photo);
        }
        // First trim an oversized selection at its right or bottom edge. After that at most one
        // side per axis can be outside, so a single shift fixes it. For example, photo 0..100 and
        // crop -10..50 shifts by 10 to 0..60.
        if (crop.width() > photo.width()) crop.right = crop.left + photo.width();
        if (crop.height() > photo.height()) crop.bottom = crop.top + photo.height();
        float dx = 0, dy = 0;
        if (crop.left < photo.left) dx = photo.left - crop.left;
        if (crop.right > photo.right) dx = photo.right - crop.right;
        if (crop.top < photo.top) dy = photo.top - crop.top;
        if (crop.bottom > photo.bottom) dy = photo.bottom - crop.bottom;
        crop.offset(dx, dy);
    }

    private float scale() {
        if (photo.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // Fit factor. For example, a 1000x1000 view and a 1920x1080 picture give min(0.521, 0.926)
        // = 0.521, so the picture shows as 1000x562.5.
        return Math.min(getWidth() / photo.width(), getHeight() / photo.height());
    }

    /** The selection in view coordinates. */
    protected RectF cropOnView() {
        float s = scale();
        // Centring offsets. In the example above, ox is 0 and oy is (1000 - 562.5) / 2 = 218.75.
        float ox = (getWidth() - photo.width() * s) / 2, oy = (getHeight() - photo.height() * s) / 2;
        return new RectF(ox + (crop.left - photo.left) * s, oy + (crop.top - photo.top) * s,
                ox + (crop.right - photo.left) * s, oy + (crop.bottom - photo.top) * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale() == 0) {
            return;
        }
        RectF r = cropOnView();
        paint.setColor(shadowColor);
        // Four shadow bands around the selection: full width above and below it, and only the
        // selection's height to its left and right, so no area is painted twice.
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        canvas.drawRect(r, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        if (s == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                RectF r = cropOnView();
                // Corner grab radius of 24 dp, converted to pixels.
                float slop = 24 * getResources().getDisplayMetrics().density;
                float x = event.getX(), y = event.getY();
                drag = 0;
                if (!canMoveOnly) {
                    boolean l = Math.abs(x - r.left) < slop, rr = Math.abs(x - r.right) < slop;
                    boolean t = Math.abs(y - r.top) < slop, b = Math.abs(y - r.bottom) < slop;
                    // Corners are checked in the order left-top, right-top, left-bottom,
                    // right-bottom. When the selection is smaller than the grab radius, the first
                    // match wins.
                    if (l && t) drag = 2;
                    else if (rr && t) drag = 3;
                    else if (l && b) drag = 4;
                    else if (rr && b) drag = 5;
                }
                // A press inside the selection that is not on a corner moves it. A press outside
                // returns false, so this view gets no further events of that gesture.
                if (drag == 0 && r.contains(x, y)) drag = 1;
                lastX = x;
                lastY = y;
                return drag != 0;
            }
            case MotionEvent.ACTION_MOVE: {
                // Finger movement is divided by the fit scale to get media pixels, and last is
                // updated each time so every step applies only the new movement.
                float dx = (event.getX() - lastX) / s, dy = (event.getY() - lastY) / s;
                lastX = event.getX();
                lastY = event.getY();
                if (drag == 1) {
                    crop.offset(dx, dy);
                } else if (drag >= 2) {
                    resize(dx, dy);
                }
                clamp();
                invalidate();
                notifyMove();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void resize(float dx, float dy) {
        // The smallest side allowed is a tenth of the picture's longer side; for 1920x1080 that is
        // 192.
        float min = Math.max(photo.width(), photo.height()) / 10;
        boolean left = drag == 2 || drag == 4, top = drag == 2 || drag == 3;
        float w = crop.width() + (left ? -dx : dx);
        // With a fixed ratio, the height follows the width and vertical finger movement is
        // ignored.
        float h = aspect > 0 ? w * aspect : crop.height() + (top ? -dy : dy);
        // A step that would break a limit is dropped whole, so the selection stops at its last
        // valid size instead of moving partway.
        if (w < min || h < min || w > photo.width() || h > photo.height()) {
            return;
        }
        // The edges opposite the dragged corner stay fixed; only the grabbed sides move.
        if (left) crop.left = crop.right - w;
        else crop.right = crop.left + w;
        if (top) crop.top = crop.bottom - h;
        else crop.bottom = crop.top + h;
    }

    protected void notifyMove() {
        if (listener != null) {
            listener.onMove();
        }
    }
}
