package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The graffiti canvas: each finger stroke becomes a path in the current colour and width; the
 * last stroke can be taken back, and the drawing saved as a PNG.
 */
public class PaintView extends View {

    public interface OnMovePath {
        void onPathCountChanged(int count);
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = new Paint(paint);
        }
    }

    public final ArrayList<Stroke> strokes = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean canDraw = true;
    public OnMovePath onMovePath;
    private Stroke current;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
    }

    public void setOnMovePath(OnMovePath onMovePath) {
        this.onMovePath = onMovePath;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public int getStrokeWidth() {
        return (int) paint.getStrokeWidth();
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    /** Takes back the last stroke; true when nothing is left. */
    public boolean revoke() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
            notifyCount();
        }
        return strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        invalidate();
        notifyCount();
    }

    /**
     * Saves the strokes (with the view's alpha) as a PNG of the view's size. False: no PNG was
     * written.
     */
    public boolean save(String path) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int alpha = Math.round(getAlpha() * 255);
        for (Stroke stroke : strokes) {
            Paint p = new Paint(stroke.paint);
            p.setAlpha(alpha);
            canvas.drawPath(stroke.path, p);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private void notifyCount() {
        if (onMovePath != null) {
            onMovePath.onPathCountChanged(strokes.size());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paint);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                notifyCount();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
