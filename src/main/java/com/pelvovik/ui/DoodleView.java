/*
 * Builds one Path per touch gesture and keeps it with a snapshot of the current paint. onDraw
 * replays every stored stroke in order. Colour and width setters change only strokes begun later,
 * and clear drops them all.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle board over the preview: each finger stroke stays drawn as a round-capped line.
 */
public class DoodleView extends View {
    /**
     * This list is parallel to mPaints, so path i is drawn with paint i, and both must grow and
     * clear together.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * It holds the stroke under the finger and is null between gestures.
     */
    private Path mCurrent;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /** Colour of the next strokes. */
    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    /** Width of the next strokes, px. */
    public void setPaintWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    /** True while nothing is drawn. */
    public boolean isEmpty() {
        return mPaths.isEmpty();
    }

    /** Takes every stroke off. */
    public void clear() {
        mPaths.clear();
        mPaints.clear();
        mCurrent = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Path();
                mCurrent.moveTo(event.getX(), event.getY());
                // The path is stored at touch-down, so isEmpty turns false before any move.
                mPaths.add(mCurrent);
                // The paint is copied so later colour or width changes leave existing strokes as
                // drawn.
                mPaints.add(new Paint(mPaint));
                break;
            case MotionEvent.ACTION_MOVE:
                // This guards moves that arrive after clear() ended the stroke mid-gesture.
                if (mCurrent != null) {
                    mCurrent.lineTo(event.getX(), event.getY());
                }
                break;
            // Up, cancel and any other action end the stroke, and later moves are then ignored
            // until the next down.
            default:
                mCurrent = null;
                break;
        }
        invalidate();
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }
}
