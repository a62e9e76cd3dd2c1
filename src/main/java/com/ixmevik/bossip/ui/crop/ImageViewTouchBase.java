package com.ixmevik.bossip.ui.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows a rotated bitmap fitted to the view (base matrix) and lets it be zoomed
 * and panned on top of that (supp matrix).
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {
    /** The bitmap shown, with its rotation. */
    public final RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
    /** Fits the bitmap into the view. */
    public final Matrix baseMatrix = new Matrix();
    /** Zoom and pan the user added. */
    public final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /** Base and supp matrices without the bitmap's own rotation. */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        unrotated.set(baseMatrix);
        unrotated.postConcat(suppMatrix);
        return unrotated;
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(bitmapDisplayed.getMatrix());
        displayMatrix.postConcat(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The zoom the user added, 1 when none. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
    }

    /** Zooms to scale about the centre point over durationMs. */
    public void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float startScale = getScale();
        final float incrementPerMs = (scale - startScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(startScale + incrementPerMs * currentMs, centerX, centerY);
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    /** Centres the bitmap where it is smaller than the view and closes gaps at the edges. */
    public void center() {
        if (bitmapDisplayed.getBitmap() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }
}
