/*
 * Places, edits and paints the selected clip's frame over the preview: setData places it, the
 * touch handler moves, scales and turns it, each change goes to the listener, and onDraw paints
 * it. The frame stays in container pixels and is only shifted by the setTranX offset when drawn,
 * so finger deltas apply to it unchanged. While the frame is empty the view draws nothing and
 * returns false for touches, so they reach the views below.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The frame around the selected clip or picture-in-picture over the preview. One finger moves
 * it, two fingers scale it (unless the size is locked) and turn it (unless the angle is
 * locked). The frame is given in the preview container's pixels; setTranX gives where that
 * container lies inside this view. A clip that takes part in a morph shows a marker when morphs
 * are enabled; the corner buttons can be left undrawn.
 */
public class EditDragMediaView extends View {
    private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButton = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMorph = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mAngle = 0f;
    private float mTranX = 0f, mTranY = 0f;
    private boolean mLockSize = false, mLockAngle = false;
    private boolean mMorphEnabled = false, mImportMorph = false;
    private boolean mDrawButton = true;
    /**
     * Snapshot taken when the second finger lands. Each pinch move is measured from it, not from
     * the previous move. mStartSpan 0 means no pinch is active.
     */
    private float mLastX, mLastY, mStartSpan, mStartRotation, mStartAngle;
    private final RectF mStartRect = new RectF();
    private OnDragListener mListener;

    /** The frame was moved, scaled or turned by the finger (container pixels, degrees); then let go. */
    public interface OnDragListener {
        void onChanged(RectF rect, float angle);

        void onUp();
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    /** The frame, container pixels. */
    public RectF getRect() {
        // A copy, so callers cannot change the frame without going through setData.
        return new RectF(mRect);
    }

    public float getAngle() {
        return mAngle;
    }

    public EditDragMediaView(Context context) {
        this(context, null);
    }

    public EditDragMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(2 * d);
        mFrame.setColor(0xFF27D8C8);
        mButton.setColor(0xFFFFFFFF);
        mMorph.setColor(0xFFFF9800);
    }

    /** The frame (container pixels) and its angle in degrees. */
    public void setData(RectF rect, float angle) {
        mRect.set(rect);
        mAngle = angle;
        invalidate();
    }

    /** Where the preview container's top left lies in this view. */
    public void setTranX(float x, float y) {
        mTranX = x;
        mTranY = y;
        invalidate();
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    public void setDrawButton(boolean drawButton) {
        mDrawButton = drawButton;
        invalidate();
    }

    public boolean isLockSize() {
        return mLockSize;
    }

    public void setLockSize(boolean lockSize) {
        // Read on every two-finger move, so a change takes effect in the middle of a gesture.
        mLockSize = lockSize;
    }

    public boolean isLockAngle() {
        return mLockAngle;
    }

    public void setLockAngle(boolean lockAngle) {
        mLockAngle = lockAngle;
    }

    public void setMorphEnabled(boolean enabled) {
        mMorphEnabled = enabled;
        invalidate();
    }

    public void setImportMorph(boolean importMorph) {
        mImportMorph = importMorph;
        invalidate();
    }

    /** No frame until the next setData. */
    public void reset() {
        mRect.setEmpty();
        mAngle = 0;
        invalidate();
    }

    /** Lets go of everything the view holds. */
    public void recycler() {
        reset();
    }

    private static float span(MotionEvent e) {
        // Distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float rotation(MotionEvent e) {
        // Angle in degrees of the line from pointer 0 to pointer 1, from -180 to 180; (0,0) to
        // (0,10) gives 90.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the snapshot
                // unchanged.
                if (event.getPointerCount() == 2) {
                    mStartSpan = span(event);
                    mStartRotation = rotation(event);
                    mStartAngle = mAngle;
                    mStartRect.set(mRect);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // mStartSpan > 0 also skips a pinch whose fingers landed on one point, which would
                // otherwise divide by zero.
                if (event.getPointerCount() >= 2 && mStartSpan > 0) {
                    if (!mLockSize) {
                        // Scales the start frame about its own centre. With a start span of 200
                        // and a current span of 300, s is 1.5, so a 100 x 60 frame centred at
                        // (50,30) becomes 150 x 90 about the same centre.
                        float s = span(event) / mStartSpan;
                        float cx = mStartRect.centerX(), cy = mStartRect.centerY();
                        float hw = mStartRect.width() * s / 2f, hh = mStartRect.height() * s / 2f;
                        mRect.set(cx - hw, cy - hh, cx + hw, cy + hh);
                    }
                    if (!mLockAngle) {
                        // Adds the turn of the finger line since the pinch began. The sum is not
                        // wrapped, so it can leave -180..180.
                        mAngle = mStartAngle + rotation(event) - mStartRotation;
                    }
                } else if (event.getPointerCount() == 1) {
                    // Moves by the finger's step, then advances the last point so the next step is
                    // measured from here.
                    mRect.offset(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                if (mListener != null) {
                    mListener.onChanged(new RectF(mRect), mAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mStartSpan = 0;
                if (mListener != null) {
                    mListener.onUp();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mStartSpan = 0;
                // Ends the pinch and takes the other of the first two pointers as the last point,
                // so a following one-finger drag does not jump by the gap between the fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                return true;
            default:
                // Other actions, such as cancel, end the pinch without calling onUp.
                mStartSpan = 0;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Shifts into container pixels, then turns about the frame's centre so the frame and its
        // markers rotate together.
        canvas.translate(mTranX, mTranY);
        canvas.rotate(mAngle, mRect.centerX(), mRect.centerY());
        canvas.drawRect(mRect, mFrame);
        float r = 7 * getResources().getDisplayMetrics().density;
        if (mDrawButton) {
            canvas.drawCircle(mRect.right, mRect.bottom, r, mButton);
        }
        if (mMorphEnabled && mImportMorph) {
            canvas.drawCircle(mRect.left, mRect.top, r, mMorph);
        }
        canvas.restore();
    }
}
