package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The playhead: a vertical line at the middle of the timeline, over the thumbnails. With the add
 * mark on, a "+" button sits on the line's foot (tapping it adds a clip there); while the item
 * tracks are shown or an item kind is being edited the line is drawn in the accent colour; when
 * the item rows reached their last level the line shows a warning colour at its top.
 */
public class CenterlineView extends View {

    public interface OnCenterLineListener {
        /** The add mark on the line was tapped. */
        void onClickAdd();
    }

    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAdd = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPlus = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mMode = false;
    private int mEditMode = 1;
    private boolean mAddBitmap = false;
    private boolean mLevel = false;
    private OnCenterLineListener mListener;

    public CenterlineView(Context context) {
        this(context, null);
    }

    public CenterlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mLine.setStrokeWidth(2 * d);
        mAdd.setColor(0xFFFFFFFF);
        mPlus.setColor(0xFF222222);
        mPlus.setStrokeWidth(2 * d);
    }

    public void setListener(OnCenterLineListener listener) {
        mListener = listener;
    }

    /** The item tracks are shown (an item is being edited): accent colour. */
    public void setMode(boolean mode) {
        mMode = mode;
        invalidate();
    }

    /** The editor's edit mode (1 the main clips, other values an item kind): accent beyond mode 1. */
    public void setMode(int editMode) {
        mEditMode = editMode;
        invalidate();
    }

    /** Shows the add mark. */
    public void setAddBitmap(boolean show) {
        mAddBitmap = show;
        invalidate();
    }

    /** The rows are full. */
    public void setLevel(boolean maxLevel) {
        mLevel = maxLevel;
        invalidate();
    }

    private float addRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = addRadius();
        boolean onAdd = mAddBitmap && Math.abs(event.getX() - getWidth() / 2f) < 2 * r && event.getY() > getHeight() - 3 * r;
        if (!onAdd) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onClickAdd();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        mLine.setColor(mMode || mEditMode > 1 ? 0xFF27D8C8 : 0xFFFFFFFF);
        canvas.drawLine(cx, 0, cx, getHeight(), mLine);
        if (mLevel) {
            mLine.setColor(0xFFFF5252);
            canvas.drawLine(cx, 0, cx, getHeight() / 6f, mLine);
        }
        if (mAddBitmap) {
            float r = addRadius();
            float cy = getHeight() - r - 2;
            canvas.drawCircle(cx, cy, r, mAdd);
            canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, mPlus);
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, mPlus);
        }
    }
}
