/*
 * Draws the ruler's guide lines as dashed lines across the preview and lets a finger drag one at a
 * time. Horizontal lines are fractions 0..1 of the height and vertical lines fractions of the
 * width. Each move writes the grabbed line's new value straight into the ruler's own list. The
 * listener receives that same ruler object once the finger lifts or the gesture is cancelled.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.model.ruler.RulerInfo;

import java.util.List;

/**
 * The guide lines over the preview: the draft's ruler (horizontal and vertical lines at 0..1 of
 * the preview). A finger that lands on a line drags it; the changed ruler is reported when it is
 * let go.
 */
public class RulerView extends View {

    public interface OnRulerListener {
        void onChanged(RulerInfo info);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RulerInfo mInfo;
    private OnRulerListener mListener;
    /**
     * The list holding the grabbed line; together with mDragIndex (-1 for none) it names the line
     * being dragged.
     */
    private List<Float> mDragList;
    private int mDragIndex = -1;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFF00BCD4);
        mPaint.setStrokeWidth(d);
        mPaint.setPathEffect(new DashPathEffect(new float[]{6 * d, 4 * d}, 0));
    }

    public void setRulerInfo(RulerInfo info) {
        mInfo = info;
        invalidate();
    }

    public void setListener(OnRulerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a ruler or before layout the touch is refused, which also avoids dividing by a
        // zero size.
        if (mInfo == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float fx = event.getX() / getWidth(), fy = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A line is within reach when it lies less than 16 dp from the finger.
                float slop = 16 * getResources().getDisplayMetrics().density;
                mDragIndex = -1;
                List<Float> h = mInfo.getHorizontal();
                // Horizontal lines are tested first, and the loop keeps the last one within reach,
                // so of two close lines the later one in the list wins.
                for (int i = 0; h != null && i < h.size(); i++) {
                    if (Math.abs(h.get(i) * getHeight() - event.getY()) < slop) {
                        mDragList = h;
                        mDragIndex = i;
                    }
                }
                List<Float> v = mInfo.getVertical();
                // Vertical lines are tried only when no horizontal line was hit, so at a crossing
                // the horizontal line is taken.
                for (int i = 0; mDragIndex < 0 && v != null && i < v.size(); i++) {
                    if (Math.abs(v.get(i) * getWidth() - event.getX()) < slop) {
                        mDragList = v;
                        mDragIndex = i;
                    }
                }
                // Returning false when nothing was hit lets the touch go to the views below, and
                // the rest of that gesture does not come here.
                return mDragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragIndex >= 0) {
                    // The list is told apart by identity with the ruler's horizontal list, which
                    // takes the y fraction, while any other list takes x; clamping keeps a line
                    // dragged off the view on its edge.
                    float value = mDragList == mInfo.getHorizontal() ? fy : fx;
                    mDragList.set(mDragIndex, Math.max(0f, Math.min(1f, value)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that grabbed a line is reported.
                if (mDragIndex >= 0 && mListener != null) {
                    mListener.onChanged(mInfo);
                }
                mDragIndex = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInfo == null) {
            return;
        }
        if (mInfo.getHorizontal() != null) {
            for (Float y : mInfo.getHorizontal()) {
                canvas.drawLine(0, y * getHeight(), getWidth(), y * getHeight(), mPaint);
            }
        }
        if (mInfo.getVertical() != null) {
            for (Float x : mInfo.getVertical()) {
                canvas.drawLine(x * getWidth(), 0, x * getWidth(), getHeight(), mPaint);
            }
        }
    }
}
