/*
 * Keeps a media's frame as a pixel rect plus a rotation angle about its centre, and edits both
 * from touches. Each touch point is first rotated back by -angle, so the button and body hit tests
 * run against the unrotated rect. One finger offsets the rect by the finger's movement. Two
 * fingers scale it about its centre by the change in finger distance and add the change in the
 * fingers' line angle. After each move the view redraws and calls onRectChange. Callers read the
 * result back as a 0-1 rect, a rounded angle and a scale factor from the starting width.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/**
 * The frame of a picture-in-picture media over the preview: one finger moves it, two fingers
 * scale and rotate it. The delete, copy and flip buttons sit on its corners when shown. The
 * position is read back as a rect relative to the container (0-1) and an angle.
 */
public class DragMediaView extends View {

    /**
     * onRectChange follows every move event; onTouchUp follows up or cancel.
     */
    public interface OnTouchListener {
        void onRectChange();

        void onTouchUp();
    }

    /**
     * onDelete passes this view; onCopy and onFlip carry no arguments.
     */
    public interface onDelListener {
        void onDelete(DragMediaView view);

        void onCopy();

        void onFlip();
    }

    /** Container size (px). */
    public final int containerWidth;
    public final int containerHeight;
    /** The media's rect (px, unrotated) and the size it started with. */
    public final RectF rect;
    public final float startWidth;
    public float angle;
    public FlipType flipType;
    public boolean showControl = false;
    public boolean control = false;
    public boolean deleteButton = false;
    public boolean drawLine = true;
    public OnTouchListener touchListener;
    public onDelListener delListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;
    private float lastX, lastY, lastSpan, lastRotation;
    private int pointers;

    /**
     * containerSize[0] is the width and containerSize[1] the height; the Rect is copied into a
     * RectF so fractional sizes survive scaling.
     */
    public DragMediaView(Context context, float angle, int[] containerSize, Rect rect, FlipType flipType) {
        super(context);
        this.angle = angle;
        this.containerWidth = containerSize[0];
        this.containerHeight = containerSize[1];
        this.rect = new RectF(rect);
        // At least 1, so getDisf has a non-zero divisor even for a zero-width rect.
        this.startWidth = Math.max(1, rect.width());
        this.flipType = flipType;
        // Button radius of 12 dp in pixels, used for drawing and, times 1.5, for hits.
        buttonRadius = 12 * context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.WHITE);
        buttonPaint.setColor(0xFFFFC107);
    }

    public void setTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public void setDelListener(onDelListener listener) {
        delListener = listener;
    }

    public void setShowControl(boolean show) {
        showControl = show;
        invalidate();
    }

    public void setControl(boolean control) {
        this.control = control;
        invalidate();
    }

    public void setCDeleBtn(boolean show) {
        deleteButton = show;
        invalidate();
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    /** The media's rect relative to the container (0-1). */
    public RectF getSrcRectF() {
        // Each edge is divided by the container size: in a 1000×500 container, left 250 and top
        // 100 become 0.25 and 0.2.
        return new RectF(rect.left / containerWidth, rect.top / containerHeight,
                rect.right / containerWidth, rect.bottom / containerHeight);
    }

    public Point getCenter() {
        return new Point((int) rect.centerX(), (int) rect.centerY());
    }

    public int getRotateAngle() {
        return Math.round(angle);
    }

    public FlipType getFlipType() {
        return flipType;
    }

    /** How much the media was scaled since the view was made. */
    public float getDisf() {
        // A rect that started 200 px wide and is now 300 px wide gives 1.5.
        return rect.width() / startWidth;
    }

    public void release() {
        touchListener = null;
        delListener = null;
    }

    public void recycle() {
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn when either flag is on; buttons additionally need showControl.
        if (!drawLine && !showControl) {
            return;
        }
        canvas.save();
        // Rotating the canvas about the rect's centre lets the rect and corner buttons be drawn in
        // unrotated coordinates, yet appear turned by angle.
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        canvas.drawRect(rect, linePaint);
        // Buttons also need control; copy (top right) and flip (bottom left) are always drawn
        // then, and delete (top left) only with deleteButton.
        if (showControl && control) {
            if (deleteButton) {
                canvas.drawCircle(rect.left, rect.top, buttonRadius, buttonPaint);
            }
            canvas.drawCircle(rect.right, rect.top, buttonRadius, buttonPaint);
            canvas.drawCircle(rect.left, rect.bottom, buttonRadius, buttonPaint);
        }
        canvas.restore();
    }

    /** The touch point turned back into the unrotated frame of the rect. */
    private float[] unrotate(float x, float y) {
        float[] p = {x, y};
        Matrix m = new Matrix();
        // This is the inverse of the rotation onDraw applies, about the same centre, so hit tests
        // match what is on screen.
        m.setRotate(-angle, rect.centerX(), rect.centerY());
        m.mapPoints(p);
        return p;
    }

    private boolean near(float[] p, float x, float y) {
        // The hit area is 1.5 button radii; at density 2 that is 36 px from the corner.
        return Math.hypot(p[0] - x, p[1] - y) <= buttonRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = unrotate(event.getX(), event.getY());
                // Buttons are tested before the body, in the order delete, copy, flip; a button
                // tap consumes the down and starts no drag.
                if (showControl && control && delListener != null) {
                    if (deleteButton && near(p, rect.left, rect.top)) {
                        delListener.onDelete(this);
                        return true;
                    } else if (near(p, rect.right, rect.top)) {
                        delListener.onCopy();
                        return true;
                    } else if (near(p, rect.left, rect.bottom)) {
                        delListener.onFlip();
                        return true;
                    }
                }
                // Returning false on a down outside the rect means this view receives no further
                // events of that gesture.
                if (!rect.contains(p[0], p[1])) {
                    return false;
                }
                pointers = 1;
                // Raw coordinates, not unrotated ones, because the offset moves the rect in screen
                // space.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    pointers = 2;
                    lastSpan = span(event);
                    lastRotation = rotation(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pointers == 2 && event.getPointerCount() >= 2) {
                    float span = span(event);
                    float rotation = rotation(event);
                    // lastSpan of zero (both fingers on one spot) would divide by zero, so scaling
                    // is skipped then.
                    if (lastSpan > 0) {
                        // The rect scales about its centre: a span going from 100 to 150 turns a
                        // 200×100 rect into 300×150 with the same centre.
                        float scale = span / lastSpan;
                        float cx = rect.centerX();
                        float cy = rect.centerY();
                        float hw = rect.width() * scale / 2;
                        float hh = rect.height() * scale / 2;
                        rect.set(cx - hw, cy - hh, cx + hw, cy + hh);
                    }
                    // The change in the angle of the line between the two fingers; turning it from
                    // 0 to 30 degrees adds 30.
                    angle += rotation - lastRotation;
                    lastSpan = span;
                    lastRotation = rotation;
                } else if (pointers == 1) {
                    // The rect follows the finger by the distance moved since the last event.
                    rect.offset(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // The view redraws and calls the listener on every move, even when no pointer
                // state applied.
                invalidate();
                if (touchListener != null) {
                    touchListener.onRectChange();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers sets pointers to 0, so the remaining finger moves
                // nothing until a new down.
                pointers = 0;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointers = 0;
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                return true;
            default:
                // Other actions are not consumed.
                return false;
        }
    }

    private static float span(MotionEvent e) {
        // The distance in pixels between the first two pointers.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float rotation(MotionEvent e) {
        // The angle, in degrees between -180 and 180, of the line from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
