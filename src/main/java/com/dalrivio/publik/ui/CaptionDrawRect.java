package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame drawn over the video around the caption being edited: its four corner points (in the
 * container's pixels), its angle, and, when the controls are shown, three buttons at its corners:
 * delete (top left), align (top right, cycles left / centre / right) and edit (bottom right,
 * only with setIsCanvasEditBtn(true)). Dragging inside the frame moves it and reports the new
 * rect; a tap without a move is a click. isEditMode turns true once the user drags the frame.
 */
public class CaptionDrawRect extends View {

    private static final float BUTTON_RADIUS = 24f;
    private static final float TOUCH_SLOP = 8f;

    public boolean isEditMode = false;
    private final List<PointF> points = new ArrayList<>();
    private final RectF showRect = new RectF();
    private float angle;
    private boolean showControl = true;
    private boolean visibleUI = true;
    private boolean canvasEditBtn = false;
    private int align = 1;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onClickListener clickListener;
    private OnUIClickListener uiClickListener;
    private OnTouchListener captionTouchListener;
    private float downX, downY, lastX, lastY;
    private boolean moved, dragging;

    public CaptionDrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the frame's paints; called once before the frame is shown. */
    public void initControl() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
    }

    /** The area the frame may be drawn in (the video's size in the container). */
    public void setShowRect(RectF rect) {
        showRect.set(rect);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /** The frame's four corners: top left, top right, bottom right, bottom left. */
    public void setDrawRect(List<PointF> list) {
        points.clear();
        if (list != null) {
            for (PointF p : list) {
                points.add(new PointF(p.x, p.y));
            }
        }
        invalidate();
    }

    public List<PointF> getList() {
        return points;
    }

    public boolean isShowControl() {
        return showControl;
    }

    public void setShowControl(boolean show) {
        showControl = show;
        invalidate();
    }

    public boolean isVisibleUI() {
        return visibleUI;
    }

    public void setVisibleUI(boolean visible) {
        visibleUI = visible;
        invalidate();
    }

    public void setIsCanvasEditBtn(boolean show) {
        canvasEditBtn = show;
        invalidate();
    }

    public void setClickListener(onClickListener listener) {
        clickListener = listener;
    }

    public void setOnUIClickListener(OnUIClickListener listener) {
        uiClickListener = listener;
    }

    public void setCaptionTouchListener(OnTouchListener listener) {
        captionTouchListener = listener;
    }

    public void recycle() {
        points.clear();
        clickListener = null;
        uiClickListener = null;
        captionTouchListener = null;
    }

    /** The frame's bounds (unrotated) in pixels. */
    private RectF bounds() {
        RectF r = new RectF();
        if (points.size() < 4) {
            return r;
        }
        r.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (PointF p : points) {
            r.union(p.x, p.y);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visibleUI || points.size() < 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        canvas.drawPath(path, framePaint);
        if (showControl) {
            canvas.drawCircle(points.get(0).x, points.get(0).y, BUTTON_RADIUS, buttonPaint);
            canvas.drawCircle(points.get(1).x, points.get(1).y, BUTTON_RADIUS, buttonPaint);
            if (canvasEditBtn) {
                canvas.drawCircle(points.get(2).x, points.get(2).y, BUTTON_RADIUS, buttonPaint);
            }
        }
    }

    private boolean hit(int corner, float x, float y) {
        PointF p = points.get(corner);
        return Math.hypot(p.x - x, p.y - y) <= BUTTON_RADIUS * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visibleUI || points.size() < 4) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                // a tap on a button is not a click on the frame
                moved = true;
                if (showControl && uiClickListener != null) {
                    if (hit(0, x, y)) {
                        uiClickListener.onDelete();
                        return true;
                    }
                    if (hit(1, x, y)) {
                        align = (align + 1) % 3;
                        uiClickListener.onAlign(align);
                        return true;
                    }
                    if (canvasEditBtn && hit(2, x, y)) {
                        uiClickListener.onEdit();
                        return true;
                    }
                }
                moved = false;
                dragging = bounds().contains(x, y);
                if (dragging && captionTouchListener != null) {
                    captionTouchListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < TOUCH_SLOP) {
                    return true;
                }
                moved = true;
                if (dragging) {
                    isEditMode = true;
                    float dx = x - lastX;
                    float dy = y - lastY;
                    for (PointF p : points) {
                        p.offset(dx, dy);
                    }
                    invalidate();
                    if (captionTouchListener != null) {
                        captionTouchListener.onTouchMove();
                        captionTouchListener.onRectChange(bounds(), angle);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && captionTouchListener != null) {
                    captionTouchListener.onTouchUp();
                }
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onClick(x, y);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** A tap on the frame's area. */
    public interface onClickListener {
        void onClick(float x, float y);
    }

    /** The frame's buttons. */
    public interface OnUIClickListener {
        void onDelete();

        void onAlign(int align);

        void onEdit();
    }

    /** Dragging the frame: rect is the new bounds in pixels. */
    public interface OnTouchListener {
        void onTouchDown();

        void onTouchMove();

        void onTouchUp();

        boolean onRectChange(RectF rect, float angle);
    }
}
