/*
 * Sits over the camera preview, turning touches into focus taps and pinch zoom, and can draw a 3x3
 * grid. Each event goes first to the scale detector; the tap detector sees it only while no pinch
 * is in progress, so a pinch does not also trigger focus. A single tap passes its point to the
 * ViewHandler. Each pinch step scales the CameraZoomHandler and hands the resulting zoom to the
 * ZoomListener. Touch handling can be switched off, and resetView turns it back on.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalrivio.camera.handler.CameraZoomHandler;

/**
 * The touch layer over the camera preview: a tap focuses, a pinch zooms, and it can draw the
 * 3x3 grid lines.
 */
public class GlTouchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private ViewHandler viewHandler;
    private CameraZoomHandler zoomHandler;
    private ZoomListener zoomListener;
    private boolean enableTouch = true;
    private boolean enableLine = false;

    public GlTouchView(Context context) {
        this(context, null);
    }

    public GlTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid lines are translucent white, with alpha 160 of 255.
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(2);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the gesture through to
                // onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (viewHandler != null) {
                    viewHandler.onFocus((int) e.getX(), (int) e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (zoomHandler != null) {
                    zoomHandler.onZoomBegin();
                }
                // With no zoom handler this returns false, and the detector then ignores the rest
                // of that pinch.
                return zoomHandler != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomHandler != null) {
                    // scaleBy returns the zoom after applying this step's factor, and that value
                    // is what the listener receives.
                    float zoom = zoomHandler.scaleBy(detector.getScaleFactor());
                    if (zoomListener != null) {
                        zoomListener.onZoom(zoom);
                    }
                }
                return true;
            }
        });
    }

    public void setViewHandler(ViewHandler handler) {
        viewHandler = handler;
    }

    /**
     * Pinches scale handler's zoom; listener gets each new zoom.
     */
    public void setZoomListener(CameraZoomHandler handler, ZoomListener listener) {
        zoomHandler = handler;
        zoomListener = listener;
    }

    public void setEnableTouch(boolean enable) {
        enableTouch = enable;
    }

    /**
     * Shows or hides the grid lines.
     */
    public void setEnableLine(boolean enable) {
        enableLine = enable;
        invalidate();
    }

    /**
     * Redraws the grid for the current size (after a camera switch).
     */
    public void resetLine() {
        // onDraw reads the current width and height, so a redraw is all the grid needs after a
        // size change.
        invalidate();
    }

    /**
     * Back to the state of a newly opened camera: touch on.
     */
    public void resetView() {
        enableTouch = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off or the view is disabled, the event is not consumed and goes back up to
        // the parent.
        if (!enableTouch || !isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // This is checked after the scale detector has seen the event, so a pinch that starts on
        // this event already blocks the tap.
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enableLine) {
            // Two lines each way, at one and two thirds: a 900 px wide view gets vertical lines at
            // 300 and 600.
            for (int i = 1; i < 3; i++) {
                float x = getWidth() * i / 3f;
                float y = getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, getHeight(), paint);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
    }

    public interface ViewHandler {
        void onFocus(int x, int y);
    }

    public interface ZoomListener {
        void onZoom(float zoom);
    }
}
