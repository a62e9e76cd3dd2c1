package com.ixmevik.bossip.ui.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box over a CropImageView: cropRect is in image coordinates, drawRect the same box on
 * screen through matrix. It can be moved or resized by its edges.
 */
public class HighlightView {
    /** getHit results: edges are added to GROW_NONE; MOVE is a touch inside the box. */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;
    private static final float HYSTERESIS = 20f;

    public enum ModifyMode {None, Move, Grow}

    public final View view;
    public Matrix matrix = new Matrix();
    public RectF cropRect = new RectF();
    public Rect drawRect = new Rect();
    public RectF imageRect = new RectF();
    private ModifyMode mode = ModifyMode.None;
    private boolean focused;
    private final Paint outlinePaint = new Paint();

    public HighlightView(View view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setAntiAlias(true);
    }

    /** imageRect bounds the image, cropRect is the starting box; both in image coordinates. */
    public void setup(Matrix m, Rect imageRect, RectF cropRect) {
        matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        drawRect = computeLayout();
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    public void invalidate() {
        drawRect = computeLayout();
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(drawRect, outlinePaint);
    }

    /** Which edges (or the inside) of the on-screen box lie at x, y. */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int retval = GROW_NONE;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) retval |= GROW_LEFT_EDGE;
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) retval |= GROW_RIGHT_EDGE;
        if (Math.abs(r.top - y) < HYSTERESIS && horizCheck) retval |= GROW_TOP_EDGE;
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck) retval |= GROW_BOTTOM_EDGE;
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) retval = MOVE;
        return retval;
    }

    /** Moves the box (edge MOVE) or grows it by the dragged edges; dx, dy are screen pixels. */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        float xDelta = dx * (cropRect.width() / Math.max(1, r.width()));
        float yDelta = dy * (cropRect.height() / Math.max(1, r.height()));
        if (edge == MOVE) {
            cropRect.offset(xDelta, yDelta);
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else if (edge != GROW_NONE) {
            if ((edge & GROW_LEFT_EDGE) != 0) cropRect.left = Math.min(cropRect.right - 1, Math.max(imageRect.left, cropRect.left + xDelta));
            if ((edge & GROW_RIGHT_EDGE) != 0) cropRect.right = Math.max(cropRect.left + 1, Math.min(imageRect.right, cropRect.right + xDelta));
            if ((edge & GROW_TOP_EDGE) != 0) cropRect.top = Math.min(cropRect.bottom - 1, Math.max(imageRect.top, cropRect.top + yDelta));
            if ((edge & GROW_BOTTOM_EDGE) != 0) cropRect.bottom = Math.max(cropRect.top + 1, Math.min(imageRect.bottom, cropRect.bottom + yDelta));
        }
        drawRect = computeLayout();
        view.invalidate();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
