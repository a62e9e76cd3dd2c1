/*
 * Overlays a grid of media cells, draws a border and edge handles around the selected cell, and
 * turns touch gestures into edits. Cell rectangles are stored as fractions of the view size and
 * turned into pixels through the cached pW and pH. A touch down picks a cell and builds mMatrix,
 * which maps the cell's media into the cell's pixel box. A move then resizes the cell by an edge
 * handle, pans or pinch-zooms the media, or drags out over another cell. Results go to the
 * Callback, and resize commits are deferred through mHandler.
 */
package com.pelvovik.demo.splice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.pelvovik.demo.splice.helper.ViewHelper;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

public class DragLayout extends View {
    private static final String TAG = "DragLayout";


    /**
     * Gesture states held in mMode, with 0 meaning none. They share numbers with the side
     * constants but are never compared with them.
     */
    private static final int MODE_DRAG = 100;
    private static final int MODE_ZOOM = 200;
    private static final int MODE_PRESS_DRAG = 300;

    /**
     * Side codes returned by checkDragHand and kept in nPressDrag. The value 99 is used throughout
     * to mean that no handle was hit.
     */
    public static final int Left = 100;
    public static final int Top = 101;
    public static final int Right = 102;
    public static final int Bottom = 103;


    /**
     * The caller's list, held by reference. Indices into it (nCheckIndex, nDownClickIndex,
     * nOutSideIndex) stay valid only while the list is unchanged.
     */
    private List<SpliceGridMediaInfo> mGridMediaInfoList;
    private com.pelvovik.demo.splice.Callback mCallback;

    /**
     * View size in pixels, cached in onLayout. Every fraction-to-pixel conversion and every
     * pointer delta converted to a fraction divides or multiplies by these.
     */
    private int pW, pH;


    private SpliceGridMediaInfo mCurrentGrid;

    /**
     * Width over height of the view, recomputed on each touch down and passed to ViewHelper when
     * the clips of resized cells are recomputed.
     */
    private float mPlayerAsp;

    /**
     * Hit areas of the four handles in pixels, refreshed by each drawCheckItem call. Hit testing
     * therefore uses the handles as last drawn, and an empty rect means that side has no handle.
     */
    private RectF mDragHandLeft = new RectF(), mDragHandTop = new RectF(), mDragHandRight = new RectF(), mDragHandBottom = new RectF();


    private int nBorderWidth = 5;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDragHandPaint;
    private final float MAX_SCALE = 10f;
    private Paint mDstRectBorderPaint;

    /**
     * Index of the selected cell, or -1 when none is selected. It is set only through setCheck.
     */
    private int nCheckIndex = -1;
    private int nHalfBorderWidth;
    private int nBorderColor;

    /**
     * One of the MODE_ constants or 0. It is reset on each touch down and again when the gesture
     * ends.
     */
    private int mMode = 0;


    /**
     * The border width is 2dp converted to pixels, and the half width is derived from that same
     * value. The handle paint gets a black shadow layer so the white handles show on light media.
     */
    public DragLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        nHalfBorderWidth = (nBorderWidth = CoreUtils.dpToPixel(2.f)) / 2;
        mShadowColor = ContextCompat.getColor(context, R.color.transparent_black80);
        nBorderColor = ContextCompat.getColor(context, R.color.white);

        mPaint.setAntiAlias(true);

        mDstRectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDstRectBorderPaint.setStyle(Paint.Style.STROKE);
        mDstRectBorderPaint.setStrokeWidth(nBorderWidth);
        mDstRectBorderPaint.setAntiAlias(true);
        mDstRectBorderPaint.setColor(getResources().getColor(R.color.red));


        mDragHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDragHandPaint.setAntiAlias(true);
        mDragHandPaint.setColor(nBorderColor);
        mDragHandPaint.setShadowLayer(8.f, 0, 0, Color.BLACK);

    }


    /**
     * Tests the four handles in the order left, top, right, bottom, and the first hit wins. If
     * handles overlap at a small cell, the earlier side takes priority.
     */
    private int checkDragHand(float x, float y) {
        Log.e(TAG, "checkDragHand: " + x + "x" + y + " " + mDragHandLeft + " " + mDragHandTop + " " + mDragHandRight + " " + mDragHandBottom);
        // Margin passed along with each handle rect, equal to 5% of the shorter view side. For a
        // 1080x1920 view this gives 54px.
        float offset = (float) (Math.min(pW, pH) * 0.05);
        if (!mDragHandLeft.isEmpty() && ViewHelper.checkHandItem(mDragHandLeft, x, y, offset)) {
            return Left;
        }

        if (!mDragHandTop.isEmpty() && ViewHelper.checkHandItem(mDragHandTop, x, y, offset)) {
            return Top;
        }
        if (!mDragHandRight.isEmpty() && ViewHelper.checkHandItem(mDragHandRight, x, y, offset)) {
            return Right;
        }
        if (!mDragHandBottom.isEmpty() && ViewHelper.checkHandItem(mDragHandBottom, x, y, offset)) {
            return Bottom;
        }
        Log.e(TAG, "checkDragHand: other....");
        // Sentinel for no handle, which matches the initial value of nPressDrag.
        return 99;
    }

    /**
     * Moves one edge of the selected cell by the pointer travel since touch down and previews the
     * result without committing it. The delta is applied to the committed rect, not the previous
     * preview, so moves do not accumulate. For example, with pW = 1000 and a 100px drag to the
     * right, the right edge moves by 0.1. The method returns the indices of all cells it touched,
     * with the selected cell first, or null.
     */
    private List<Integer> doRectChanged(float x, float y) {

        RectF src = new RectF(mCurrentGrid.getGridInfo().getRectF());
        RectF target = new RectF(src);

        // Each branch adds the fractional delta and then clamps the edge to the range that
        // ViewHelper computes from the neighbouring cells.
        if (nPressDrag == Left) {
            target.left += (x - startPoint.x) / pW;
            target.left = ViewHelper.fixRange(ViewHelper.getRange(mCurrentGrid.getGridInfo(), nPressDrag, mGridMediaInfoList, target), target.left);
        } else if (nPressDrag == Top) {
            target.top += (y - startPoint.y) / pH;
            target.top = ViewHelper.fixRange(ViewHelper.getRange(mCurrentGrid.getGridInfo(), nPressDrag, mGridMediaInfoList, target), target.top);
        } else if (nPressDrag == Right) {
            target.right += (x - startPoint.x) / pW;
            target.right = ViewHelper.fixRange(ViewHelper.getRange(mCurrentGrid.getGridInfo(), nPressDrag, mGridMediaInfoList, target), target.right);
        } else if (nPressDrag == Bottom) {
            target.bottom += (y - startPoint.y) / pH;
            target.bottom = ViewHelper.fixRange(ViewHelper.getRange(mCurrentGrid.getGridInfo(), nPressDrag, mGridMediaInfoList, target), target.bottom);
        } else {
            // If no handle is pressed, it only redraws and reports nothing.
            invalidate();
            return null;
        }
        if (target.isEmpty()) {
            return null;
        }
        // The selected index goes in first. fixNearShowRect then appends the neighbours whose
        // shown rects it adjusts.
        List<Integer> nearIndex = new ArrayList<>();
        nearIndex.add(nCheckIndex);
        // Only the temporary rects are written here. The committed rect and clip change only in
        // the delayed task that runs on ACTION_UP.
        mCurrentGrid.getGridInfo().setTempShowRectF(target);
        RectF clipRectF = ViewHelper.fixClipSelf(src, target, mCurrentGrid.getClipRectF(), mPlayerAsp, mCurrentGrid.getMediaObject().getWidth(), mCurrentGrid.getMediaObject().getHeight(), mCurrentGrid.getRotateAngle());
        mCurrentGrid.setTempClipRectF(clipRectF);

        // Neighbours are adjusted after the selected cell's own preview and clip are set, and
        // their clips are refit after their shown rects change.
        ViewHelper.fixNearShowRect(nPressDrag, mCurrentGrid.getGridInfo(), mGridMediaInfoList, target, nearIndex);

        ViewHelper.fixNearClipRect(nPressDrag, mCurrentGrid, mGridMediaInfoList, mPlayerAsp);

        return nearIndex;
    }


    /**
     * Draws the selected cell's border and its handles, and stores the handle rects for
     * checkDragHand. A side gets a handle only when the grid marks that side as movable and has
     * drag data for it; otherwise its hit rect is cleared.
     */
    private void drawCheckItem(SpliceGridMediaInfo check, Canvas canvas) {
        mPaint.reset();
        GridInfo gridInfo = check.getGridInfo();
        RectF tmp = gridInfo.getTempShowRectF();
        // While an edge is being dragged, the preview rect is drawn so the border follows the
        // finger.
        if (tmp == null || tmp.isEmpty()) {

            tmp = gridInfo.getRectF();
        }
        RectF rect = rectF2Px(tmp, pW, pH);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(nBorderWidth);
        mPaint.setColor(nBorderColor);

        canvas.drawRect(rect, mPaint);

        // Handles are twice the border width thick and centred on the edge line. Their length is
        // half the cell side, capped at half the shorter view side. Example: a 600px-tall cell in
        // a 1080-wide view gives a 300px left handle.
        int dragWidth = nBorderWidth * 2;

        float maxHand = Math.min(pW, pH) / 2f;
        if (gridInfo.isL() && gridInfo.getDragL() != null) {
            float handHeight = Math.min(rect.height() / 2, maxHand);
            float left = rect.left - dragWidth / 2.0f;
            float top = rect.centerY() - handHeight / 2.0f;
            RectF cur = new RectF(left, top, left + dragWidth, top + handHeight);

            canvas.drawRoundRect(cur, nBorderWidth, nBorderWidth, mDragHandPaint);
            mDragHandLeft.set(cur);
        } else {
            mDragHandLeft.setEmpty();
        }

        if (gridInfo.isT() && gridInfo.getDragT() != null) {
            float handWidth = Math.min(rect.width() / 2, maxHand);
            float left = rect.centerX() - handWidth / 2;
            float top = rect.top - dragWidth / 2.0f;
            RectF cur = new RectF(left, top, left + handWidth, top + dragWidth);
            canvas.drawRoundRect(cur, nBorderWidth, nBorderWidth, mDragHandPaint);
            mDragHandTop.set(cur);
        } else {
            mDragHandTop.setEmpty();
        }

        if (gridInfo.isR() && gridInfo.getDragR() != null) {
            float handHeight = Math.min(rect.height() / 2, maxHand);
            float left = rect.right - dragWidth / 2.0f;
            float top = rect.centerY() - handHeight / 2.0f;
            RectF cur = new RectF(left, top, left + dragWidth, top + handHeight);
            canvas.drawRoundRect(cur, nBorderWidth, nBorderWidth, mDragHandPaint);
            mDragHandRight.set(cur);
        } else {
            mDragHandRight.setEmpty();
        }

        if (gridInfo.isB() && gridInfo.getDragB() != null) {
            float handWidth = Math.min(rect.width() / 2, maxHand);
            float left = rect.centerX() - handWidth / 2;
            float top = rect.bottom - dragWidth / 2.0f;
            RectF cur = new RectF(left, top, left + handWidth, top + dragWidth);
            canvas.drawRoundRect(cur, nBorderWidth, nBorderWidth, mDragHandPaint);
            mDragHandBottom.set(cur);
        } else {
            mDragHandBottom.setEmpty();
        }


    }

    /**
     * Highlights the cell under a drag-out with the red stroke paint. It uses the committed rect
     * because that cell is not being resized.
     */
    private void drawDstCheckItem(SpliceGridMediaInfo check, Canvas canvas, Paint paint) {
        GridInfo gridInfo = check.getGridInfo();
        RectF tmp = gridInfo.getRectF();
        RectF rect = rectF2Px(tmp, pW, pH);
        canvas.drawRect(rect, paint);
    }

    /**
     * Copy of mMatrix taken at touch down or second-finger down. Drag offsets and zoom factors are
     * applied to this copy, so each move starts from the same base.
     */
    private Matrix mDownMatrix = new Matrix();


    /**
     * Index of the cell hit at touch down, or -1. On lift without movement, this value is reported
     * to checkItem.
     */
    private int nDownClickIndex = -1;
    /**
     * Handle pressed at touch down (one of the side codes, or 99 for none).
     */
    private int nPressDrag = 99;

    /**
     * Becomes true once the pointer passes the 10px slop. It decides between a tap and a gesture
     * on lift.
     */
    private boolean moved = false;
    private boolean mDownInRect = false; //按下是否在选择了的框之内.

    /**
     * Pointer position at touch down, which is the origin of every drag delta.
     */
    private PointF startPoint = new PointF();
    private float startDis;
    private PointF midPoint;


    private boolean isOutSided = false;//是否拖到框的外面.   如果最开始的点(down)在里面, 而move到了外面, 则 isOutSided=true
    private int nOutSideIndex = -1; //拖到外面的对应的位置.



    /**
     * Media bounds in media pixels, starting at the origin.
     */
    private RectF bmpRect = new RectF();

    /**
     * Selected cell's size in pixels, placed at the origin so it shares a coordinate space with
     * the media matrix.
     */
    private RectF viewRect = new RectF();

    /**
     * Committed media-to-cell matrix, used by the clip getters, plus the media bounds mapped
     * through the last matrix applied.
     */
    private Matrix mMatrix = new Matrix();
    private RectF mBmpScaledRectF = new RectF();

    /**
     * Working matrix that gesture steps build before updateUI commits it, plus a scratch matrix
     * used to test a zoom before accepting it.
     */
    private Matrix matrix = new Matrix();
    private Matrix tmpZoomMatrix = new Matrix();

    /**
     * Caches the view size after each layout. Before the first layout, pW and pH are 0.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        pW = getWidth();
        pH = getHeight();
    }

    /**
     * Shifts the matrix so the mapped media again covers the cell edge where a gap has opened. It
     * assumes the media is at least as large as the cell. Example: for a cell 0..300 wide and
     * media mapped to 20..420, tmpX is -20, which closes the left gap. The method returns false
     * when no shift is needed.
     */
    private boolean fixMatrix(Matrix matrix) {

        float tmpX = 0;
        float tmpY = 0;

        // A positive difference means the media's right edge lies inside the cell, so the media
        // moves right. If instead the media reaches past the left edge, no horizontal shift is
        // needed.
        if (viewRect.right - mBmpScaledRectF.right > 0) {
            tmpX = viewRect.right - mBmpScaledRectF.right;
        } else if (viewRect.left - mBmpScaledRectF.left > 0) {
            tmpX = 0;
        } else {
            tmpX = viewRect.left - mBmpScaledRectF.left;
        }


        if (viewRect.bottom - mBmpScaledRectF.bottom > 0) {
            tmpY = viewRect.bottom - mBmpScaledRectF.bottom;
        } else if (viewRect.top - mBmpScaledRectF.top > 0) {
            tmpY = 0;
        } else {
            tmpY = viewRect.top - mBmpScaledRectF.top;
        }

        Log.e(TAG, "fixMatrix:  bmpRect : " + bmpRect + " viewRect:" + viewRect + "   mBmpScaledRectF:" + mBmpScaledRectF
                + "  " + mBmpScaledRectF.width() + "*" + mBmpScaledRectF.height() + " " + tmpX + ", " + tmpY);
        // Nothing is translated or remapped when both edges already cover the cell.
        if (tmpX == 0 && tmpY == 0) {
            return false;
        }

        // The mapped bounds are refreshed so later checks see the shifted position.
        matrix.postTranslate(tmpX, tmpY);
        matrix.mapRect(mBmpScaledRectF, bmpRect);
        Log.e(TAG, "fixMatrix: end.." + mBmpScaledRectF);
        return true;
    }

    /**
     * Set when a second finger lifts, so the remaining moves in that gesture are ignored until the
     * next touch down.
     */
    private boolean isZoom2Drag = false;

    /**
     * Dispatches each gesture phase. Down picks the cell and a possible handle, a second finger
     * switches to zoom, move resizes, pans, zooms or drags out, and lift commits the result or
     * reports a tap. The first hit on an unselected cell does not pan it; that requires the cell
     * to already be selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isZoom2Drag = false;

                // The aspect ratio is taken from the current view size at each touch down.
                mPlayerAsp = (pW * 1.0f) / pH;

                float x = event.getX();
                float y = event.getY();
                moved = false;

                // nDownClickIndex is the index of the cell under the finger, or -1.
                nDownClickIndex = ViewHelper.checkHandItem(mGridMediaInfoList, pW, pH, x, y);
                mMode = 0;
                nPressDrag = 99;
                mDownInRect = false;
                Log.e(TAG, "onTouchEvent: " + nCheckIndex + " " + nDownClickIndex);
                if (nDownClickIndex >= 0) {

                    mCurrentGrid = getCheck(nDownClickIndex);
                    initDownMatrix(mCurrentGrid);
                    onActionDown(x, y);
                    //选中..
                    invalidate();
                    // Handles are tested only when the touched cell is already selected. Touching
                    // another cell just prepares a selection for the lift.
                    if (nDownClickIndex == nCheckIndex) {
                        nPressDrag = checkDragHand(x, y);
                        //拖裁剪控制点..
                        if (nPressDrag != 99) {
                            mMode = MODE_PRESS_DRAG;
                            Utils.vibration(getContext());
                        } else {
                            mCallback.onTouchBegin(mCurrentGrid);
                        }
                    }
                } else if (nCheckIndex >= 0) {

                    // Nothing is under the finger, but a cell is selected. Its handles straddle
                    // the border and have a margin, so a touch just outside the cell can still
                    // grab one.
                    mCurrentGrid = getCheck(nCheckIndex);
                    initDownMatrix(mCurrentGrid);
                    onActionDown(x, y);
                    invalidate();
                    nPressDrag = checkDragHand(x, y);
                    if (nPressDrag != 99) {
                        mMode = MODE_PRESS_DRAG;
                        Utils.vibration(getContext());
                    } else {
                        mCallback.onTouchBegin(mCurrentGrid);
                    }
                }

                Log.e(TAG, "onTouchEvent: down: " + mMode + " nPressDrag:" + nPressDrag + " " + mCurrentGrid);

                break;
            // Pinch starts here. The finger distance and midpoint are recorded, and the matrix is
            // snapshotted so onZoom2 scales from this state.
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e(TAG, "onTouchEvent: ACTION_POINTER_DOWN " + this);
                mMode = MODE_ZOOM;
                startDis = ViewHelper.distance(event);
                midPoint = ViewHelper.mid(event);
                mDownMatrix.set(mMatrix);

                break;

            case MotionEvent.ACTION_MOVE:
                // There is no cell from touch down, so the event is not consumed.
                if (mCurrentGrid == null) {
                    return false;
                }
                // The second finger has lifted, so the event is not consumed.
                if (isZoom2Drag) {
                    Log.e(TAG, "onTouchEvent: move(zoom up) ...");
                    return false;
                }
                float eventX = event.getX();
                float eventY = event.getY();
                // Within 10px of the down point on both axes the touch still counts as a tap.
                if (!moved && mDownInRect) {
                    if (Math.abs(startPoint.x - event.getX()) < 10 && Math.abs(startPoint.y - event.getY()) < 10) {
                        return true;
                    }
                }
                moved = true;
                // During a handle drag, every move redraws and is consumed. The callback fires
                // only when there are affected indices.
                if (MODE_PRESS_DRAG == mMode) {
                    //拖拽控制点..
                    List<Integer> nearIndex = doRectChanged(eventX, eventY);
                    if (nearIndex != null && !nearIndex.isEmpty()) {
                        mCallback.dragRect(nearIndex);
                        invalidate();
                        return true;
                    }
                    invalidate();
                    return true;
                }

                // Panning, zooming and drag-out apply only when the touch started on the selected
                // cell; anything else is consumed and ignored.
                if (nCheckIndex == nDownClickIndex) {
                    if (mMode == 0) {
                        mMode = MODE_DRAG;
                    }

                    RectF src = new RectF(mCurrentGrid.getGridInfo().getRectF());
                    // The pointer is outside when it leaves the committed pixel rect of the
                    // selected cell.
                    isOutSided = !rectF2Px(mCurrentGrid.getGridInfo().getRectF(), pW, pH).contains(eventX, eventY);
                    Log.e(TAG, "onTouchEvent: mv " + (isOutSided) + " " + mMode + " " + src);
                    if (isOutSided) {
                        // The cell under the pointer becomes the swap target, or -1. onDraw then
                        // highlights it instead of the selected cell.
                        nOutSideIndex = getRect(eventX, eventY, mCurrentGrid);

                        // The cell rect is translated by the fractional pointer travel to report
                        // where the dragged cell would sit.
                        src.offset((eventX - startPoint.x) / pW, (eventY - startPoint.y) / pH);
                        mCallback.rectChange(mCurrentGrid, src, null, isOutSided);

                        invalidate();
                    } else {

                        if (mMode == MODE_DRAG) {
                            onDrag(event.getX(), event.getY());

                            invalidate();
                        } else if (mMode == MODE_ZOOM) {
                            invalidate();
                            return onZoom2(event);
                        }
                    }
                } else {
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG, "onTouchEvent: up " + mMode + " " + moved + " " + this);
                // A cancel that arrives before any movement just resets the mode.
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL && !moved) {
                    mMode = 0;
                    break;
                }
                // The final edge position is computed from the lift point before the deferred
                // commit.
                if (MODE_PRESS_DRAG == mMode) {
                    doRectChanged(event.getX(), event.getY());
                    Log.e(TAG, "onTouchEvent: up2222 ");
                    // After 50ms, every cell whose preview or temporary clip is set has it copied
                    // into its committed rect and clip. The list is then reported as changed. The
                    // drag-out state is reset here because the early return below skips the common
                    // reset.
                    mHandler.postDelayed(() -> {
                        Log.e(TAG, "onTouchEvent: up---------");
                        SpliceGridMediaInfo temp2;
                        GridInfo gridInfo2;
                        for (int i = 0, l = mGridMediaInfoList.size(); i < l; i++) {
                            temp2 = mGridMediaInfoList.get(i);
                            gridInfo2 = temp2.getGridInfo();
                            RectF tmp2 = gridInfo2.getTempShowRectF();
                            if (tmp2 != null && !tmp2.isEmpty()) {
                                gridInfo2.getRectF().set(tmp2);
                            }
                            RectF tmp = temp2.getTempClipRectF();
                            if (tmp != null && !tmp.isEmpty()) {
                                temp2.setClipRectF(new RectF(tmp));
                            }
                        }
                        mCallback.dragRectChanged();
                        isOutSided = false;
                        nOutSideIndex = -1;
                        mMode = 0;
                        postInvalidate();

                    }, 50);

                    return true;
                }

                mMode = 0;
                // A tap selects nothing by itself; checkItem receives the down index, which may be
                // -1.
                if (!moved) {
                    Log.e(TAG, "onTouchEvent: up check item ");
                    mCallback.checkItem(nDownClickIndex);
                } else {
                    if (mCurrentGrid != null && nCheckIndex == nDownClickIndex) {
                        // Dropping on another cell reports a swap between the dragged cell and the
                        // target.
                        if (isOutSided && nOutSideIndex >= 0) {
                            mCallback.onChangeItem(mCurrentGrid, mGridMediaInfoList.get(nOutSideIndex));
                        } else {
                            List<Integer> list = new ArrayList<>();
                            list.add(nCheckIndex);
                            // If the committed matrix no longer covers the cell, the media is
                            // snapped back before onTouchUp. Both paths report after 100ms.
                            boolean out = !updateUI(false);
                            if (out) {
                                mHandler.postDelayed(() -> {
                                    Log.e(TAG, "onTouchEvent: up aaaaaaa");
                                    fixClipRectF();
                                    mCallback.onTouchUp(mCurrentGrid, list);
                                }, 100);
                            } else {
                                mHandler.postDelayed(() -> {
                                    Log.e(TAG, "onTouchEvent: up bbbbbbb");
                                    mCallback.onTouchUp(mCurrentGrid, list);
                                }, 100);
                            }
                        }
                    } else {
                        Log.e(TAG, "onTouchEvent: error up , null");
                    }
                }
                isOutSided = false;
                nOutSideIndex = -1;

                break;
            // Lifting one of two fingers ends zoom. The flag makes later moves return false until
            // a new touch down.
            case MotionEvent.ACTION_POINTER_UP:
                Log.e(TAG, "onTouchEvent: ACTION_POINTER_UP " + this);
                mMode = MODE_DRAG;
                isZoom2Drag = true;

                return false;
        }

        return true;
    }

    /**
     * Scales the snapshot matrix about the pinch midpoint by the ratio of finger distances.
     * Example: 200px at start and 300px now gives 1.5.
     */
    private boolean onZoom2(MotionEvent event) {

        float tcurrent_dis = ViewHelper.distance(event);

        // The distance must be over 10px, which also avoids dividing by a near-zero distance.
        if (tcurrent_dis > 10) {
            float ScaleValue = tcurrent_dis / startDis;
            tmpZoomMatrix.set(mDownMatrix);
            tmpZoomMatrix.postScale(ScaleValue, ScaleValue, midPoint.x, midPoint.y);
            RectF tmpScaleRectF = new RectF();
            tmpZoomMatrix.mapRect(tmpScaleRectF, bmpRect);
            float tScaleW = tmpScaleRectF.width() / bmpRect.width();
            float tScaleH = tmpScaleRectF.height() / bmpRect.height();
            Log.e(TAG, "onZoom:  bmpRect:" + bmpRect + " viewRect:" + viewRect + " tmpScaleRectF:" + tmpScaleRectF
                    + "  tScaleW:" + tScaleW + " tScaleH:" + tScaleH + "  scale:" + ScaleValue);
            //判断图区域是否小于显示的区域, 不允许.
            mCallback.rectChange(mCurrentGrid, null, null, false);
            // The zoom is accepted only if the scaled media still covers the cell on both axes and
            // the media-to-screen scale stays at most MAX_SCALE. Otherwise the previous matrix
            // stays.
            if (tmpScaleRectF.width() >= viewRect.width() && tmpScaleRectF.height() >= viewRect.height()
                    && Math.min(tScaleW, tScaleH) <= MAX_SCALE) {
                matrix.set(tmpZoomMatrix);
                updateUI(false);
            }

        }

        return true;
    }

    /**
     * Snaps the working matrix back over the cell and commits it.
     */
    private void fixClipRectF() {
        fixMatrix(matrix);
        mMatrix.set(matrix);
    }


    /**
     * Pans by the total pointer travel since touch down, applied to the snapshot, so repeated
     * moves do not add up. Gaps are allowed during the drag and closed on lift.
     */
    private void onDrag(float currentX, float currentY) {
        float offsetX = currentX - startPoint.x;
        float offsetY = currentY - startPoint.y;
        matrix.set(mDownMatrix);
        mCallback.rectChange(mCurrentGrid, null, null, false);
        if (offsetX != 0 || offsetY != 0) {
            matrix.postTranslate(offsetX, offsetY);
            updateUI(true);
        }
    }

    private int mShadowColor;

    /**
     * Draws only one frame. During a drag-out, the target cell is drawn in red; otherwise, the
     * selected cell with handles. Nothing is drawn until setData has supplied a list.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (mGridMediaInfoList != null) {
            if (nOutSideIndex >= 0) {
                drawDstCheckItem(mGridMediaInfoList.get(nOutSideIndex), canvas, mDstRectBorderPaint);
            } else if (nCheckIndex >= 0 && nCheckIndex < mGridMediaInfoList.size()) {
                drawCheckItem(mGridMediaInfoList.get(nCheckIndex), canvas);
            }
        }
    }


    /**
     * Records the start state of a gesture. Both the snapshot and the working matrix restart from
     * the committed matrix.
     */
    private void onActionDown(float x, float y) {
        mDownInRect = true;
        mDownMatrix.set(mMatrix);
        matrix.set(mMatrix);
        startPoint.set(x, y);
    }

    /**
     * The index must be within the list or -1, and a list must already be set.
     */
    public void setCheck(int index) {
        nCheckIndex = index;
        mCurrentGrid = getCheck(index);
        // Clearing the handle rects stops touches from grabbing handles of a cell that is no
        // longer drawn.
        if (index == -1) {
            mDragHandLeft.setEmpty();
            mDragHandTop.setEmpty();
            mDragHandRight.setEmpty();
            mDragHandBottom.setEmpty();
        }
        invalidate();
    }


    /**
     * The list is stored by reference, so cell edits made here write into the caller's objects.
     */
    public void setData(List<SpliceGridMediaInfo> list) {
        mGridMediaInfoList = list;
    }


    /**
     * Commits the working matrix and reports whether the mapped media still fully contains the
     * cell. The commit happens even when coverage fails. Only the smooth path redraws.
     */
    private boolean updateUI(boolean smooth) {
        matrix.mapRect(mBmpScaledRectF, bmpRect);
        boolean ok = mBmpScaledRectF.contains(viewRect);
        Log.e(TAG, "updateUI:  bmpRect : " + bmpRect + " viewRect:" + viewRect + "   mBmpScaledRectF:" + mBmpScaledRectF + ">>" + ok + " " + mMatrix);
        mMatrix.set(matrix);
        if (smooth) {
            invalidate();
        }
        return ok;

    }

    /**
     * Runs the delayed lift tasks on the main thread. No message codes are handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


            }
        }
    };

    /**
     * Returns the first cell in list order whose pixel rect contains the point, skipping
     * ignoreGrid (matched by identity), or -1.
     */
    private int getRect(float x, float y, SpliceGridMediaInfo ignoreGrid) {

        SpliceGridMediaInfo temp;
        RectF rectF;

        for (int i = 0, l = mGridMediaInfoList.size(); i < l; i++) {
            temp = mGridMediaInfoList.get(i);
            if (temp != ignoreGrid) {
                rectF = rectF2Px(temp.getGridInfo().getRectF(), pW, pH);
                if (rectF.contains(x, y)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Converts a fractional rect to pixels using the given view size.
     */
    private RectF rectF2Px(RectF rectF, int pW, int pH) {
        return ViewHelper.rectF2Px(rectF, pW, pH);
    }

    /**
     * Returns null for an index out of range, including -1.
     */
    private SpliceGridMediaInfo getCheck(int index) {
        if (index >= 0 && index < mGridMediaInfoList.size()) {
            return mGridMediaInfoList.get(index);
        }
        return null;
    }


    public void setCallback(com.pelvovik.demo.splice.Callback mCallback) {
        this.mCallback = mCallback;
    }


    /**
     * The three getters read bmpRect, viewRect and mMatrix, so they describe the cell last set up
     * by initDownMatrix.
     */
    public RectF getClipVideo(int outWidth, int outHeight, int rotateAngle) {
        return MatrixHelper.getClipVideo(outWidth, outHeight, rotateAngle, bmpRect, viewRect, mMatrix);
    }

    public RectF getClip() {

        return MatrixHelper.getClip(bmpRect, viewRect, mMatrix);
    }

    public RectF getDstShowRectF(RectF src) {

        return MatrixHelper.getDstShowRectF(src, bmpRect, viewRect, mMatrix);
    }


    public int getCheckIndex() {
        return nCheckIndex;
    }

    @Deprecated
    public SpliceGridMediaInfo getCurrent() {
        return mCurrentGrid;
    }

    /**
     * 初始化 矩阵
     */
    public void initDownMatrix(SpliceGridMediaInfo gridInfo) {
        // setDefaultMatrix2 reads mCurrentGrid, not this argument, so mCurrentGrid must already
        // refer to the same cell.
        MediaObject it = gridInfo.getMediaObject();

        bmpRect.set(0, 0, it.getWidth(), it.getHeight());
        RectF rect = ViewHelper.rectF2Px(gridInfo.getGridInfo().getRectF(), pW, pH);
        // A new rect is created so viewRect holds the cell's pixel size at the origin.
        viewRect = new RectF(0, 0, rect.width(), rect.height());
        setDefaultMatrix2();
    }


    /**
     * Builds a cover fit for the current cell. Media is scaled so its effective size fills the
     * cell on both axes, centred, and shifted to centre its clip if it has one. It is then rotated
     * and mirrored about the cell centre and committed to both matrices.
     */
    public void setDefaultMatrix2() {

        // The media object's own clip is used here, not the grid's clip rect.
        RectF clip = mCurrentGrid.getMediaObject().getClipRectF();

        float tEquWidth, tEquHeight;
        boolean hasClip;
        // A swap applies only without a clip. A clip's width and height are used as stored.
        boolean swapWidthAndHeight = mCurrentGrid.isHor();
        if (clip != null && !clip.isEmpty()) {
            hasClip = true;
            tEquWidth = clip.width();
            tEquHeight = clip.height();

        } else {
            hasClip = false;
            tEquWidth = bmpRect.width();
            tEquHeight = bmpRect.height();
            if (swapWidthAndHeight) {
                //交换宽高..
                float t = tEquWidth;
                tEquWidth = tEquHeight;
                tEquHeight = t;
            }
        }
        Matrix matrix2 = new Matrix();


        //如下是指将给定的宽和高, 按比例缩放到和需要显示的区域一样.
        float tViewWidth = viewRect.width();
        float tViewHeight = viewRect.height();

        // Taking the larger ratio makes the media cover the cell. Example: a 300x300 cell and
        // 1920x1080 media give max(0.156, 0.278) = 0.278, which makes the media about 533x300,
        // centred with a -117px x offset.
        float maxScale = Math.max(tViewWidth / tEquWidth, tViewHeight / tEquHeight);
        matrix2.setScale(maxScale, maxScale);
        //居中
        matrix2.postTranslate((tViewWidth - bmpRect.width() * maxScale) / 2, (tViewHeight - bmpRect.height() * maxScale) / 2);

        // The offset of the clip centre from the media centre is scaled and subtracted, so the
        // clip centre lands on the cell centre.
        if (hasClip) {
            float tx, ty;
            // When swapped, the x and y of the clip centre are exchanged to match the swapped
            // axes.
            if (swapWidthAndHeight) {
                tx = (clip.centerY() - bmpRect.centerX()) * maxScale;
                ty = (clip.centerX() - bmpRect.centerY()) * maxScale;
            } else {
                tx = (clip.centerX() - bmpRect.centerX()) * maxScale;
                ty = (clip.centerY() - bmpRect.centerY()) * maxScale;
            }
            matrix2.postTranslate(-tx, -ty);
        }
        //选区显示的实际位置. 但这个时候没有旋转 等操作的处理. 只保证区域.
        matrix2.mapRect(mBmpScaledRectF, bmpRect);

        // The mapped bounds above are taken before rotation and mirroring. Rotation and flips
        // about the cell centre come after fitting so they do not change the fit.
        float cx = viewRect.centerX();
        float cy = viewRect.centerY();
        matrix2.postRotate(mCurrentGrid.getRotateAngle(), cx, cy);
        // viewRect starts at the origin, so half its size is its centre. Vertical mirroring is
        // applied before horizontal.
        if (mCurrentGrid.getMirrorV()) {
            matrix2.postScale(1, -1, viewRect.width() / 2f, viewRect.height() / 2f);
        }
        if (mCurrentGrid.getMirrorH()) {
            matrix2.postScale(-1, 1, viewRect.width() / 2f, viewRect.height() / 2f);
        }
        // The working and committed matrices start equal, so a following drag or zoom begins from
        // this fit.
        mMatrix.set(matrix2);
        matrix.set(mMatrix);
    }




}
