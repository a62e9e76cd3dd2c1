/*
 * Geometry helpers for a grid-based splice layout, where each cell's rect is stored as fractions
 * of the canvas (0 to 1) and converted to pixels for hit-testing. When a cell edge is dragged
 * (action codes 100 left, 101 top, 102 right, 103 bottom), getRange gives the allowed normalized
 * positions for that edge and fixRange clamps a value into it. fixNearShowRect then writes
 * provisional show rects for the cells listed in the cell's drag and align arrays and records
 * their indices. fixNearClipRect rescales those cells' image clips to their new show rects. That
 * order matters, because clip fixing reads the temp show rect and falls back to the unchanged grid
 * rect when none is set. All results are staged in temp fields of GridInfo and
 * SpliceGridMediaInfo.
 */
package com.pelvovik.demo.splice.helper;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Range;
import android.view.MotionEvent;

import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

import java.util.List;

public class ViewHelper {
    private final static String TAG = "ViewHelper";
    /**
     * Smallest normalized gap kept by getRange: the default edge range is 0.1 to 0.9. A moved edge
     * also stays at least 0.1 from each edge it is limited by.
     */
    private static final float MIN_PADDING = 0.1F;

    /**
     * 判断点是否在View内
     *
     * @param rectF
     * @param x
     * @param y
     * @param paddingValue 外扩值
     * @return
     */
    public static boolean checkHandItem(RectF rectF, float x, float y, float paddingValue) {
        // Works on a copy, so the caller's rect is left unchanged. A negative inset grows every
        // side by paddingValue; for example 10..50 with padding 5 becomes 5..55. RectF.contains
        // includes left and top but excludes right and bottom, and it is false for an empty rect.
        RectF hand = new RectF(rectF);
        hand.inset(-paddingValue, -paddingValue);
        return hand.contains(x, y);
    }

    /**
     * 判断是否点击在item上
     *
     * @param list
     * @param viewWidth
     * @param viewHeight
     * @param x
     * @param y
     * @return
     */
    public static int checkHandItem(List<SpliceGridMediaInfo> list, int viewWidth, int viewHeight, float x, float y) {
        // Each normalized grid rect is copied and scaled by viewWidth and viewHeight before
        // testing. For example, a rect spanning 0.5..1.0 in a 1000 px wide view covers x
        // 500..1000. The first cell containing the point wins, so overlapping cells resolve to the
        // lower index. -1 means nothing was hit, which includes an empty list.
        int size = list.size();
        SpliceGridMediaInfo spliceGridMediaInfo;
        RectF rectF;
        for (int i = 0; i < size; i++) {
            spliceGridMediaInfo = list.get(i);
            rectF = new RectF(spliceGridMediaInfo.getGridInfo().getRectF());
            rectF.left = rectF.left * viewWidth;
            rectF.right = rectF.right * viewWidth;

            rectF.top = rectF.top * viewHeight;
            rectF.bottom = rectF.bottom * viewHeight;
            if (rectF.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recomputes one cell's clip for its provisional layout. It uses the temp show rect when that
     * is set and non-empty, otherwise the grid rect; the grid rect makes both scale factors 1, so
     * the clip is only re-fitted to the image bounds. The result goes to the item's temp clip
     * rect, and the media's raw size plus rotation decide those bounds.
     */
    private static void fixNearClipRect(SpliceGridMediaInfo item, GridInfo gi, float proportion) {
        MediaObject mediaObject = item.getMediaObject();
        RectF showRectF = gi.getTempShowRectF();
        if (showRectF == null || showRectF.isEmpty()) {
            showRectF = new RectF(gi.getRectF());
        }
        item.setTempClipRectF(fixClipSelf(gi.getRectF(), showRectF, item.getClipRectF(), proportion, mediaObject.getWidth(), mediaObject.getHeight(), item.getRotateAngle()));

    }

    /**
     * Scales the clip by how much the show rect differs from the grid rect, then keeps it inside
     * the rotated image. The 1080-wide reference frame cancels out of both ratios, so scaleW is
     * simply scale.width()/rectF.width(). Example: grid width 0.5 and show width 0.4 give 0.8, so
     * a clip spanning x 100..500 (center 300) becomes 140..460.
     */
    public static RectF fixClipSelf(RectF rectF, RectF scale, RectF clipRect, float proportion, int fullImageWidth, int fullImageHeight, int angle) {
        float mFixWidth = 1080;
        float mFixHeight = mFixWidth / proportion;
        RectF mOut = new RectF(rectF.left * mFixWidth, rectF.top * mFixHeight, rectF.right * mFixWidth, rectF.bottom * mFixHeight);
        RectF mIn = new RectF(scale.left * mFixWidth, scale.top * mFixHeight, scale.right * mFixWidth, scale.bottom * mFixHeight);
        Matrix matrix = new Matrix();

        //翻转图片的宽高
        int[] ints = ViewHelper.outWH(angle, fullImageWidth, fullImageHeight);
        // outWidth and outHeight are the image size after rotation, which are the bounds the clip
        // must fit.
        int outWidth = ints[0];
        int outHeight = ints[1];

        float scaleW;
        float scaleH;
        scaleW = mIn.width() / mOut.width();
        scaleH = mIn.height() / mOut.height();
        // Scaling about the clip's own center keeps that center fixed while only its extent
        // changes.
        matrix.postScale(scaleW, scaleH, clipRect.centerX(), clipRect.centerY());
        RectF out = new RectF();
        matrix.mapRect(out, clipRect);
        boolean isOutW = out.width() > outWidth;
        boolean isOutH = out.height() > outHeight;
        // If the scaled clip is larger than the rotated image in either direction, shifting cannot
        // fit it. It is therefore replaced by a default clip built from the cell's aspect ratio.
        if (isOutW || isOutH) {
            out.set(initDefaultClip(proportion, angle, fullImageWidth, fullImageHeight, scale));
        }


        // The four offsets move the clip but never resize it. Left and top are pushed to 0 first,
        // then right and bottom are pulled back to the image edge. With a 1000 px wide image, a
        // clip at -20..380 moves to 0..400 and one at 700..1050 moves to 650..1000.
        if (out.left < 0) {
            out.offset(0 - out.left, 0);
        }
        if (out.top < 0)
            out.offset(0, 0 - out.top);

        if (out.right > outWidth) {
            out.offset(outWidth - out.right, 0);
        }

        if (out.bottom > outHeight) {
            out.offset(0, outHeight - out.bottom);
        }

        return out;
    }

    /**
     * 翻转宽高
     *
     * @param angle
     * @param width
     * @param height
     * @return
     */
    public static int[] outWH(int angle, int width, int height) {
        int[] ints;

        // Only exactly 90 and 270 swap the values; 0, 180 and any other value such as -90 or 450
        // keep the order. Example: angle 90 with 1920x1080 returns {1080, 1920}.
        if (angle == 90 || angle == 270) {// 宽高转换
            ints = new int[]{height, width};
        } else {
            ints = new int[]{width, height};
        }
        return ints;
    }

    public static Rect initDefaultClip(float proportion, int angle, int fullImageWidth, int fullImageHeight, RectF scale) {
        // ps is the cell's pixel aspect ratio. With canvas width W, the cell is scale.width()*W
        // wide and scale.height()*W/proportion high, so width/height =
        // proportion*scale.width()/scale.height(). Example: proportion 1 and a cell 0.5 by 1.0
        // give 0.5. A zero-height scale rect makes this infinite or NaN.
        float ps = proportion * scale.width() / scale.height();
        Rect r = new Rect();
        int[] ints = outWH(angle, fullImageWidth, fullImageHeight);
        // r is passed to MiscUtils.fixClipRect together with that ratio and the rotated image
        // size, then returned.
        MiscUtils.fixClipRect(ps, ints[0], ints[1], r);
        return r;
    }

    /**
     * 修正范围
     *
     * @param range
     * @param value
     * @return
     */
    public static float fixRange(Range<Float> range, float value) {
        // Clamps to the closed range. A NaN value fails both comparisons and is returned
        // unchanged.
        if (value > range.getUpper()) {
            return range.getUpper();
        } else if (value < range.getLower()) {
            return range.getLower();
        }
        return value;
    }

    /**
     * 获取item缩放范围
     *
     * @param gi
     * @param action
     * @param list
     * @param borderRectF
     * @return
     */
    public static Range<Float> getRange(GridInfo gi, int action, List<SpliceGridMediaInfo> list, RectF borderRectF) {
        // l and r are the lower and upper bounds for the dragged edge's normalized coordinate,
        // starting at 0.1 and 0.9. Any action outside 100 to 103 returns that default.
        float l = MIN_PADDING;
        float r = 1.0F - MIN_PADDING;
        if (action == 100) {// 左边
            // For the left edge, the cell's own right edge minus the gap sets the upper bound,
            // replacing 0.9 and keeping the cell at least 0.1 wide.
            r = borderRectF.right - MIN_PADDING;
            int[] dragRight = gi.getDragL();
            GridInfo gridInfo;
            RectF rectF;
            if (dragRight != null) {
                // Each drag neighbor lies beyond this edge, so raising l to its left + 0.1 keeps
                // that neighbor at least 0.1 wide. The indices are used directly on list, so one
                // outside its size throws.
                for (int n : dragRight) {
                    gridInfo = list.get(n).getGridInfo();
                    rectF = new RectF(gridInfo.getRectF());
                    l = Math.max(l, rectF.left + MIN_PADDING);
                }
            }
            int[] right = gi.getAlignL();
            if (right != null) {
                // Aligned cells share this left edge, so r is capped at each one's right - 0.1.
                // Example: border right 0.8, a drag neighbor at left 0.0 and an aligned cell with
                // right 0.6 give l = 0.1 and r = min(0.7, 0.5) = 0.5.
                for (int n : right) {
                    gridInfo = list.get(n).getGridInfo();
                    rectF = new RectF(gridInfo.getRectF());
                    r = Math.min(r, rectF.right - MIN_PADDING);
                }
            }
        } else if (action == 101) {// 上边
            // The top edge mirrors the left case on the y axis. The cell's bottom caps r, drag
            // neighbors raise l through their tops, and aligned cells cap r through their bottoms.
            r = borderRectF.bottom - MIN_PADDING;
            //属于drag
            int[] bottom = gi.getDragT();
            if (bottom != null) {
                for (int n : bottom) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    l = Math.max(l, rectF.top + MIN_PADDING);
                }
            }
//                属于Align
            int[] left = gi.getAlignT();
            if (left != null) {
                for (int n : left) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    r = Math.min(r, rectF.bottom - MIN_PADDING);
                }
            }
        } else if (action == 102) {// 右边
//                属于drag
            l = borderRectF.left + MIN_PADDING;
            // For the right edge, the cell's own left plus the gap sets the lower bound, while r
            // starts from the 0.9 default. Drag neighbors cap r at their right - 0.1, and aligned
            // cells raise l to their left + 0.1.
            int[] dragLeft = gi.getDragR();
            if (dragLeft != null) {
                for (int n : dragLeft) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    r = Math.min(r, rectF.right - MIN_PADDING);
                }
            }
//                属于align
            int[] right = gi.getAlignR();
            if (right != null) {
                for (int n : right) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    l = Math.max(l, rectF.left + MIN_PADDING);
                }
            }
        } else if (action == 103) {// 下边
//                属于drag
            l = borderRectF.top + MIN_PADDING;
            // The bottom edge mirrors the right case vertically, with the cell's top setting the
            // lower bound.
            int[] dragTop = gi.getDragB();
            if (dragTop != null) {
                for (int n : dragTop) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    r = Math.min(r, rectF.bottom - MIN_PADDING);
                }

            }
//                属于align
            int[] top = gi.getAlignB();
            if (top != null) {
                for (int n : top) {
                    GridInfo gridInfo = list.get(n).getGridInfo();
                    RectF rectF = new RectF(gridInfo.getRectF());
                    l = Math.max(l, rectF.top + MIN_PADDING);
                }

            }
        }
        // android.util.Range throws IllegalArgumentException when the lower bound exceeds the
        // upper. That happens when the limiting cells leave less room than the gaps require.
        return new Range<>(l, r);
    }

    public static RectF rectF2Px(RectF rectF, int width, int height) {
        // Maps x by width and y by height into a new rect; the input is not modified.
        return new RectF(rectF.left * width, rectF.top * height, rectF.right * width, rectF.bottom * height);
    }

    /**
     * 修正相邻图片
     *
     * @param position
     * @param item
     * @param list
     * @param proportion
     */
    public static void fixNearClipRect(int position, SpliceGridMediaInfo item, List<SpliceGridMediaInfo> list, float proportion) {
        // Fixes clips only for cells whose side flag says the moved edge is theirs. Drag neighbors
        // need the opposite side (isR for a left drag) and aligned cells the same side (isL). Call
        // this after fixNearShowRect so the temp show rects reflect the drag; otherwise each cell
        // falls back to its grid rect and its clip is only bounds-checked.
        GridInfo gi = item.getGridInfo();
        if (position == 100) {// 左边
            int[] dragRigth = gi.getDragL();
            if (dragRigth != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : dragRigth) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isR()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
            int[] left = gi.getAlignL();
            if (left != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : left) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isL()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
        } else if (position == 101) {// 上边
            // Top edge: drag neighbors are checked with isB and aligned cells with isT.
            int[] dragBottom = gi.getDragT();
            if (dragBottom != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : dragBottom) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isB()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
            int[] top = gi.getAlignT();
            if (top != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : top) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isT()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
        } else if (position == 102) {// 右边
            // Right edge: drag neighbors are checked with isL and aligned cells with isR.
            int[] dragLeft = gi.getDragR();
            if (dragLeft != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : dragLeft) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isL()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
            int[] right = gi.getAlignR();
            if (right != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : right) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isR()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }
            }
        } else if (position == 103) {// 下边
            // Bottom edge: drag neighbors are checked with isT and aligned cells with isB.
            int[] dragTop = gi.getDragB();
            if (dragTop != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : dragTop) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isT()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }

            }
            int[] bottom = gi.getAlignB();
            if (bottom != null) {
                SpliceGridMediaInfo gridMediaInfo;
                GridInfo gridInfo;
                for (int n : bottom) {
                    gridMediaInfo = list.get(n);
                    gridInfo = gridMediaInfo.getGridInfo();
                    if (gridInfo.isB()) {
                        fixNearClipRect(gridMediaInfo, gridInfo, proportion);
                    }
                }

            }
        }

    }

    private static void checkAddChanged(List<Integer> tempChanged, int n) {
        // Keeps tempChanged free of duplicates when an index appears in both arrays or across
        // repeated calls. The int is boxed, so contains compares by value; the check is linear in
        // the list size.
        if (!tempChanged.contains(n)) {
            tempChanged.add(n);
        }
    }

    /**
     * Gives every cell listed in the dragged edge's drag and align arrays a fresh temp show rect,
     * copied from its grid rect, and records its index. Only cells whose side flag matches receive
     * the moved edge; the others still get an unchanged copy and a tempChanged entry. borderRectF
     * supplies the dragged cell's edge positions.
     */
    public static void fixNearShowRect(int action, GridInfo gi, List<SpliceGridMediaInfo> list, RectF borderRectF, List<Integer> tempChanged) {

        if (action == 100) {// 左边
            int[] dragRigth = gi.getDragL();
            if (dragRigth != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;

                for (int n : dragRigth) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isR()) {
                        // The neighbor stops short of the moved edge by both cells' inner borders.
                        // Example: border left 0.4 and inner borders of 0.005 on each side give a
                        // right edge of 0.39.
                        tempShowRectF.right = borderRectF.left - gi.getInnerBorder().left - gridInfo.getInnerBorder().right;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }

            }
            int[] left = gi.getAlignL();
            if (left != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : left) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isL()) {
                        // Aligned cells take the edge position exactly, with no inner-border gap.
                        tempShowRectF.left = borderRectF.left;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }

            }
        } else if (action == 101) {// 上边
            int[] dragBottom = gi.getDragT();
            if (dragBottom != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : dragBottom) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isB()) {
                        tempShowRectF.bottom = borderRectF.top - gi.getInnerBorder().top - gridInfo.getInnerBorder().bottom;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }
            }

            int[] top = gi.getAlignT();
            if (top != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : top) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isT()) {
                        tempShowRectF.top = borderRectF.top;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }

            }
        } else if (action == 102) {// 右边
            int[] dragLeft = gi.getDragR();
            if (dragLeft != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : dragLeft) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isL()) {
                        // Right and bottom drags place the neighbor's near edge past the moved
                        // edge, so the inner borders are added instead of subtracted.
                        tempShowRectF.left = borderRectF.right + gi.getInnerBorder().right + gridInfo.getInnerBorder().left;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);

                }

            }

            int[] right = gi.getAlignR();
            if (right != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : right) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isR()) {
                        tempShowRectF.right = borderRectF.right;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }

            }

        } else if (action == 103) {// 下边
            int[] dragTop = gi.getDragB();
            if (dragTop != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : dragTop) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isT()) {
                        tempShowRectF.top = borderRectF.bottom + gi.getInnerBorder().bottom + gridInfo.getInnerBorder().top;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }


            }

            int[] bottom = gi.getAlignB();
            if (bottom != null) {
                RectF tempShowRectF;
                GridInfo gridInfo;
                for (int n : bottom) {
                    gridInfo = list.get(n).getGridInfo();
                    tempShowRectF = new RectF(gridInfo.getRectF());
                    if (gridInfo.isB()) {
                        tempShowRectF.bottom = borderRectF.bottom;
                    }
                    gridInfo.setTempShowRectF(tempShowRectF);
                    checkAddChanged(tempChanged, n);
                }

            }
        }
    }

    /**
     * 获取两点的距离
     *
     * @param event
     * @return
     */
    public static float distance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers. Example:
        // (0,0) and (30,40) are 50 apart.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取两点的中心点
     *
     * @param event
     * @return
     */
    public static PointF mid(MotionEvent event) {
        // Averages the same two pointers; for example (0,0) and (30,40) give (15,20).
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }

}
