/*
 * Shows an image with crop highlight boxes drawn over it and keeps each box's matrix in step with
 * the image's pan and zoom. A touch-down picks the first box whose hit test reports an edge or its
 * interior, moves drag deltas to that box, and on release zooms and pans so the box fills about
 * 60% of the view. Touch is ignored while the owning crop activity reports it is saving.
 */
package com.ixmevik.bossip.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    
    /**
     * Must be set to the crop activity before touches arrive, since onTouchEvent casts it to query
     * the saving state.
     */
    public Context activity;
    public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
    public int pointerId;
    public float lastX;
    public float lastY;
    /**
     * The box being dragged, or null when no drag is under way.
     */
    public HighlightView currentHighlight;
    public int modifyHandle;

    public CropImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void postTranslate(float distanceX, float distanceY) {
        super.postTranslate(distanceX, distanceY);
        for (HighlightView hv : highlightViews) {
            hv.matrix.postTranslate(distanceX, distanceY);
            hv.invalidate();
        }
        
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews)
            hv.draw(canvas);
    }
    
    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(bitmapDisplayed.getBitmap() != null){
            for (HighlightView hv : highlightViews) {
                hv.matrix.set(getUnrotatedMatrix());
                hv.invalidate();
                if (hv.hasFocus()) {
                    zoomToHighlight(hv);
                }
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lock the touch while saving
        if(((CropImageActivity) this.activity).isSaving())
            return false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The break inside the loop ends only the loop, so the first hit box in list order
                // takes the drag.
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        modifyHandle = edge;
                        currentHighlight = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        pointerId = event.getPointerId(event.getActionIndex());
                        currentHighlight.setMode((modifyHandle == HighlightView.MOVE)
                                 ? HighlightView.ModifyMode.Move
                                 : HighlightView.ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentHighlight != null) {
                    zoomToHighlight(currentHighlight);
                    currentHighlight.setMode(HighlightView.ModifyMode.None);
                }
                currentHighlight = null;
                center();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries action index 0, so this compares the first pointer's id
                // with the one recorded on touch-down.
                if(currentHighlight != null && event.getPointerId(event.getActionIndex()) == pointerId) {
                    currentHighlight.handleMotion(modifyHandle, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                if(getScale() == 1F)
                    center();
                break;
        }
        return true;
    }
    
    @Override
    public void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        for (HighlightView hv : highlightViews) {
            hv.matrix.set(getUnrotatedMatrix());
            hv.invalidate();
        }
    }

    public void addHighlightView(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }
    
    public final void zoomToHighlight(HighlightView hv) {
        Rect imageRect = hv.drawRect;

        // Get width and height of the highlight
        float height = imageRect.height();
        float width = imageRect.width();
        
        // Compute new zoomlevel
        // Fill 60% of the view's width or height, never below scale 1
        float targetZoom = Math.min(getWidth() / width * 0.6F, getHeight() / height * 0.6F);
        // With a 1000x800 view and a 250x400 box at scale 1, this gives min(2.4, 1.2) = 1.2, and a
        // zoom never below 1.
        float zoom = Math.max(1, targetZoom * getScale());
        
        // Demand at least 10% change
        if (Math.abs(zoom - getScale()) / zoom > 0.1) {
            float coordinates[] = { hv.cropRect.centerX(), hv.cropRect.centerY() };
            getUnrotatedMatrix().mapPoints(coordinates);
            animateZoomTo(zoom, coordinates[0], coordinates[1], 300F);
        }
        
        panToHighlight(hv);
    }

    /**
     * Pans the image so that the highlight lies within the view bounds.
     * @param hv
     */
    public final void panToHighlight(HighlightView hv) {
        Rect imageRect = hv.drawRect;

        // Positive deltas pull an edge back in from the left or top, and negative ones pull it in
        // from the right or bottom; e.g. left = -30 pans right by 30.
        int panDeltaX1 = Math.max(0, 0 - imageRect.left);
        int panDeltaX2 = Math.min(0, getWidth() - imageRect.right);

        int panDeltaY1 = Math.max(0, 0 - imageRect.top);
        int panDeltaY2 = Math.min(0, getHeight() - imageRect.bottom);
        
        // If both sides overflow, the left or top correction wins.
        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        
        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }
}
