package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.publik.model.SpeedCurveInfo;

import java.util.ArrayList;

/**
 * The curve-speed editor: points (time 0-1, speed 0.1-10) joined by a line, and the play
 * position. Dragging the play line seeks; dragging a point near it changes its speed (the end
 * points keep their time). The point button adds a point at the play position or removes the
 * point there.
 */
public class SpeedCurveView extends View {

    public interface OnSpeedCurveListener {
        void onSpeed(float speed);

        void onDown();

        /** The play position, 0-1 of the curve. */
        void onProgress(float progress);

        void onChange(ArrayList<SpeedCurveInfo> infoList);

        void onUp();

        /** 1: a point can be added at the play position; 2: the point there can be removed; 0: neither. */
        void onClickStatus(int status);
    }

    public static final float MIN_SPEED = 0.1f;
    public static final float MAX_SPEED = 10f;
    /** How close (0-1 of the width) the play position must be to a point to be on it. */
    public static final float NEAR = 0.04f;

    public final ArrayList<SpeedCurveInfo> points = new ArrayList<>();
    public float progress = 0;
    public OnSpeedCurveListener listener;
    private int draggedPoint = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public SpeedCurveView(Context context) {
        this(context, null);
    }

    public SpeedCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF2E7DFF);
        pointPaint.setColor(0xFFFFC107);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(density);
    }

    public void setListener(OnSpeedCurveListener listener) {
        this.listener = listener;
    }

    public void setCurvePoints(ArrayList<SpeedCurveInfo> list) {
        points.clear();
        if (list != null) {
            for (SpeedCurveInfo info : list) {
                points.add(new SpeedCurveInfo(info.timeFactor, info.speed));
            }
        }
        reportStatus();
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        reportStatus();
        invalidate();
    }

    /** The index of the point at the play position, or -1. */
    public int pointAtProgress() {
        for (int i = 0; i < points.size(); i++) {
            if (Math.abs(points.get(i).timeFactor - progress) <= NEAR) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a point at the play position (on the line) or removes the inner point there. */
    public void togglePoint() {
        int index = pointAtProgress();
        if (index > 0 && index < points.size() - 1) {
            points.remove(index);
        } else if (index < 0) {
            int insert = 0;
            while (insert < points.size() && points.get(insert).timeFactor < progress) {
                insert++;
            }
            points.add(insert, new SpeedCurveInfo(progress, speedAt(progress)));
        } else {
            return;
        }
        reportStatus();
        invalidate();
        if (listener != null) {
            listener.onChange(new ArrayList<>(points));
        }
    }

    /** The speed the line gives at time t (0-1). */
    public float speedAt(float t) {
        if (points.isEmpty()) {
            return 1f;
        }
        for (int i = 0; i < points.size() - 1; i++) {
            SpeedCurveInfo a = points.get(i);
            SpeedCurveInfo b = points.get(i + 1);
            if (t >= a.timeFactor && t <= b.timeFactor) {
                float f = b.timeFactor == a.timeFactor ? 0 : (t - a.timeFactor) / (b.timeFactor - a.timeFactor);
                return a.speed + (b.speed - a.speed) * f;
            }
        }
        return points.get(t < points.get(0).timeFactor ? 0 : points.size() - 1).speed;
    }

    private void reportStatus() {
        if (listener == null) {
            return;
        }
        int index = pointAtProgress();
        listener.onClickStatus(index < 0 ? 1 : (index > 0 && index < points.size() - 1 ? 2 : 0));
    }

    /** y of a speed: 1x in the middle, log scale up to 10x and down to 0.1x. */
    private float speedToY(float speed) {
        double f = (Math.log10(speed) + 1) / 2;
        return (float) (getHeight() - radius - f * (getHeight() - 2 * radius));
    }

    private float yToSpeed(float y) {
        double f = (getHeight() - radius - y) / Math.max(1, getHeight() - 2 * radius);
        float speed = (float) Math.pow(10, f * 2 - 1);
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, Math.round(speed * 10) / 10f));
    }

    private float timeToX(float t) {
        return radius + t * (getWidth() - 2 * radius);
    }

    private float xToTime(float x) {
        return Math.max(0, Math.min(1, (x - radius) / Math.max(1, getWidth() - 2 * radius)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = timeToX(points.get(i).timeFactor);
            float y = speedToY(points.get(i).speed);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (SpeedCurveInfo info : points) {
            canvas.drawCircle(timeToX(info.timeFactor), speedToY(info.speed), radius, pointPaint);
        }
        float x = timeToX(progress);
        canvas.drawLine(x, 0, x, getHeight(), progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                progress = xToTime(event.getX());
                draggedPoint = pointAtProgress();
                if (listener != null) {
                    listener.onDown();
                    listener.onProgress(progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedPoint >= 0) {
                    SpeedCurveInfo point = points.get(draggedPoint);
                    point.speed = yToSpeed(event.getY());
                    if (draggedPoint > 0 && draggedPoint < points.size() - 1) {
                        float min = points.get(draggedPoint - 1).timeFactor + NEAR;
                        float max = points.get(draggedPoint + 1).timeFactor - NEAR;
                        point.timeFactor = Math.max(min, Math.min(max, xToTime(event.getX())));
                        progress = point.timeFactor;
                    }
                    if (listener != null) {
                        listener.onSpeed(point.speed);
                    }
                } else {
                    progress = xToTime(event.getX());
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPoint >= 0 && listener != null) {
                    listener.onChange(new ArrayList<>(points));
                }
                draggedPoint = -1;
                reportStatus();
                if (listener != null) {
                    listener.onUp();
                }
                return true;
            default:
                return false;
        }
    }
}
