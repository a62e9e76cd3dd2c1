package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The frame around the selected text or sticker over the preview, with its corner controls
 * (edit top left, copy top right, delete bottom left, rotate bottom right; each can be switched
 * off). While moving is enabled a finger inside the frame drags it; a finger on the rotate
 * control turns it about its centre. The listener hears each change (frame in this view's pixels,
 * angle in degrees), the end of a touch and the taps on the edit, copy and delete controls. With
 * the visible area on, the preview's safe area (a tenth in from each edge) is outlined.
 */
public class EditDragView extends View {
    private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mControl = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArea = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShowRect = new RectF();
    private boolean mCtrEdit = true, mCtrCopy = true, mCtrDelete = true, mCtrRotation = true;
    private boolean mEnableMoveItem = true;
    private boolean mVisibleArea = false;
    private float mLastX, mLastY;
    private boolean mDragging;
    private boolean mRotating;
    private float mAngle;
    private int mOtherIndex = -1;
    private OnDragListener mListener;

    /** What the frame tells its owner. */
    public interface OnDragListener {
        /** The frame was moved or turned: rect in this view's pixels, angle in degrees. */
        void onChanged(RectF rect, float angle);

        /** The finger left the frame. */
        void onUp();

        void onEdit();

        void onCopy();

        void onDelete();
    }

    public EditDragView(Context context) {
        this(context, null);
    }

    public EditDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(1.5f * d);
        mFrame.setColor(0xFFFFFFFF);
        mControl.setColor(0xFF27D8C8);
        mArea.setStyle(Paint.Style.STROKE);
        mArea.setStrokeWidth(d);
        mArea.setColor(0x80FFFFFF);
    }

    /** The frame, in this view's pixels. */
    public RectF getShowRect() {
        return new RectF(mShowRect);
    }

    /** Shows the frame at rect (this view's pixels) turned by angle (degrees). */
    public void setData(RectF rect, float angle) {
        mShowRect.set(rect);
        mAngle = angle;
        invalidate();
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    public float getAngle() {
        return mAngle;
    }

    /** Which part (e.g. the text of a template) of the item is selected; -1 the whole item. */
    public void setOtherIndex(int index) {
        mOtherIndex = index;
    }

    public int getOtherIndex() {
        return mOtherIndex;
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    public OnDragListener getListener() {
        return mListener;
    }

    public void setCtrEdit(boolean show) {
        mCtrEdit = show;
        invalidate();
    }

    public void setCtrCopy(boolean show) {
        mCtrCopy = show;
        invalidate();
    }

    public void setCtrDelete(boolean show) {
        mCtrDelete = show;
        invalidate();
    }

    public void setCtrRotation(boolean show) {
        mCtrRotation = show;
        invalidate();
    }

    public void setEnableMoveItem(boolean enable) {
        mEnableMoveItem = enable;
    }

    public void setVisibleArea(boolean visibleArea) {
        mVisibleArea = visibleArea;
        invalidate();
    }

    private boolean near(float x, float y, float cx, float cy) {
        float r = 16 * getResources().getDisplayMetrics().density;
        return Math.abs(x - cx) <= r && Math.abs(y - cy) <= r;
    }

    private static float angleOf(float cx, float cy, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mRotating = false;
                mDragging = false;
                if (mShowRect.isEmpty()) {
                    return false;
                }
                float[] p = {x, y};
                Matrix m = new Matrix();
                m.setRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY());
                m.mapPoints(p);
                if (mCtrDelete && near(p[0], p[1], mShowRect.left, mShowRect.bottom)) {
                    if (mListener != null) mListener.onDelete();
                    return true;
                }
                if (mCtrEdit && near(p[0], p[1], mShowRect.left, mShowRect.top)) {
                    if (mListener != null) mListener.onEdit();
                    return true;
                }
                if (mCtrCopy && near(p[0], p[1], mShowRect.right, mShowRect.top)) {
                    if (mListener != null) mListener.onCopy();
                    return true;
                }
                mRotating = mCtrRotation && near(p[0], p[1], mShowRect.right, mShowRect.bottom);
                mDragging = !mRotating && mEnableMoveItem && mShowRect.contains(p[0], p[1]);
                mLastX = x;
                mLastY = y;
                return mDragging || mRotating;
            case MotionEvent.ACTION_MOVE:
                if (mRotating) {
                    float cx = mShowRect.centerX(), cy = mShowRect.centerY();
                    mAngle += angleOf(cx, cy, x, y) - angleOf(cx, cy, mLastX, mLastY);
                } else if (mDragging) {
                    mShowRect.offset(x - mLastX, y - mLastY);
                } else {
                    return false;
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                if (mListener != null) {
                    mListener.onChanged(new RectF(mShowRect), mAngle);
                }
                return true;
            default:
                boolean was = mDragging || mRotating;
                mDragging = false;
                mRotating = false;
                if (was && mListener != null) {
                    mListener.onUp();
                }
                return was || super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mVisibleArea) {
            canvas.drawRect(getWidth() * 0.1f, getHeight() * 0.1f, getWidth() * 0.9f, getHeight() * 0.9f, mArea);
        }
        if (mShowRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.rotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        canvas.drawRect(mShowRect, mFrame);
        float r = 8 * getResources().getDisplayMetrics().density;
        if (mCtrEdit) {
            canvas.drawCircle(mShowRect.left, mShowRect.top, r, mControl);
        }
        if (mCtrCopy) {
            canvas.drawCircle(mShowRect.right, mShowRect.top, r, mControl);
        }
        if (mCtrDelete) {
            canvas.drawCircle(mShowRect.left, mShowRect.bottom, r, mControl);
        }
        if (mCtrRotation) {
            canvas.drawCircle(mShowRect.right, mShowRect.bottom, r, mControl);
        }
        canvas.restore();
    }
}
