/*
 * Draws the magnifier's mask circle, and the centre dot when centre dragging is on, and turns
 * touches into changes sent through the callback. Positions are kept as fractions 0..1 of the
 * view, and touches are clamped into that range before use. Nothing is drawn or handled between
 * clear and the next init. At its first finger a gesture either drags the centre or moves the
 * mask. While two fingers are down it scales and turns the mask instead.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.ui.magnifier.ICenterCallback;

/**
 * The magnifier's handles over the preview. Points are 0..1 of the view. The mask (the round
 * area that is enlarged, its radius size x the view's shorter side) follows one finger; two
 * fingers scale and turn it. With centre dragging on, a finger that lands on the centre mark
 * moves the centre (the point the enlargement is taken from) instead.
 */
public class MagnifierView extends View {

    /**
     * Besides these methods, the view calls the inherited start, move and end centre-touch
     * methods, and only while the centre is being dragged.
     */
    public interface Callback extends ICenterCallback {
        void onSizeAngle(float size, float angle);

        void onMaskCenter(PointF point);

        void onCenter(PointF point);

        void onEdit(String c);

        /** true when the magnifier may be left. */
        boolean onExit();
    }

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF mCenter = new PointF(0.5f, 0.5f);
    private final PointF mMaskCenter = new PointF(0.5f, 0.5f);
    private float mSize = 0.2f;
    private float mAngle = 0f;
    private boolean mEnableDragCenter = false;
    private Callback mCallback;
    private boolean mDraggingCenter;
    /**
     * Baselines captured when the second finger lands; the pinch computes size and angle against
     * them, not step by step. mStartSpan of 0 means no pinch is running.
     */
    private float mStartSpan, mStartSize, mStartRotation, mStartAngle;
    private boolean mInitialized;

    public MagnifierView(Context context) {
        this(context, null);
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setStrokeWidth(2 * d);
        mMaskPaint.setColor(0xFFFFFFFF);
        mCenterPaint.setColor(0xFFFFC107);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * A null point keeps its current value; size is stored as given, without the clamp the pinch
     * applies.
     */
    public void init(PointF center, PointF maskCenter, float size) {
        if (center != null) {
            mCenter.set(center);
        }
        if (maskCenter != null) {
            mMaskCenter.set(maskCenter);
        }
        mSize = size;
        mInitialized = true;
        invalidate();
    }

    public void updateCenter(PointF center) {
        if (center != null) {
            mCenter.set(center);
            invalidate();
        }
    }

    public void setEnableDragCenter(boolean enable) {
        mEnableDragCenter = enable;
        invalidate();
    }

    public boolean isEnableDragCenter() {
        return mEnableDragCenter;
    }

    /** Hides the handles until the next init. */
    public void clear() {
        mInitialized = false;
        invalidate();
    }

    private float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private float rotation(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused until init has run, the view is laid out (so the divisions below are
        // valid) and a callback is set. Returning false on the down event stops the rest of that
        // gesture from arriving.
        if (!mInitialized || getWidth() == 0 || getHeight() == 0 || mCallback == null) {
            return false;
        }
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = 24 * getResources().getDisplayMetrics().density;
                // The grab test uses raw pixels and a 24 dp reach, wider than the 6 dp dot that is
                // drawn.
                mDraggingCenter = mEnableDragCenter
                        && Math.hypot(event.getX() - mCenter.x * getWidth(), event.getY() - mCenter.y * getHeight()) < touch;
                if (mDraggingCenter) {
                    mCallback.startTouchCenter(x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baselines; a third finger leaves them as they
                // are.
                if (event.getPointerCount() == 2) {
                    mStartSpan = span(event);
                    mStartSize = mSize;
                    mStartRotation = rotation(event);
                    mStartAngle = mAngle;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && mStartSpan > 0) {
                    // Size follows the ratio of finger distances to the baseline, kept within
                    // 0.02..1: from 0.2 with the fingers 100 px apart, spreading them to 250 px
                    // gives 0.2 x 2.5 = 0.5.
                    mSize = Math.max(0.02f, Math.min(1f, mStartSize * span(event) / mStartSpan));
                    // The angle changes by as many degrees as the line from the first finger to
                    // the second has turned since the pinch began; it is not wrapped.
                    mAngle = mStartAngle + rotation(event) - mStartRotation;
                    mCallback.onSizeAngle(mSize, mAngle);
                } else if (mDraggingCenter) {
                    mCenter.set(x, y);
                    mCallback.moveTouchCenter(x, y);
                    mCallback.onCenter(new PointF(x, y));
                } else if (event.getPointerCount() == 1) {
                    mMaskCenter.set(x, y);
                    mCallback.onMaskCenter(new PointF(x, y));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDraggingCenter) {
                    mCallback.endTouchCenter();
                }
                mDraggingCenter = false;
                // Clearing the baseline ends the pinch, so the next gesture starts without one.
                mStartSpan = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInitialized) {
            return;
        }
        // Radius in pixels is size times the shorter side: 0.2 on a 1080 x 1920 view gives 216 px.
        float r = mSize * Math.min(getWidth(), getHeight());
        canvas.drawCircle(mMaskCenter.x * getWidth(), mMaskCenter.y * getHeight(), r, mMaskPaint);
        if (mEnableDragCenter) {
            canvas.drawCircle(mCenter.x * getWidth(), mCenter.y * getHeight(), 6 * getResources().getDisplayMetrics().density, mCenterPaint);
        }
    }
}
