package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The frame around the selected text or sticker over the preview, with its corner controls
 * (edit top left, copy top right, delete bottom left, rotate bottom right; each can be switched
 * off). While moving is enabled a finger inside the frame drags it. With the visible area on,
 * the preview's safe area (a tenth in from each edge) is outlined.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = mEnableMoveItem && mShowRect.contains(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mShowRect.offset(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return mDragging;
            default:
                mDragging = false;
                return super.onTouchEvent(event);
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
    }
}
