/*
 * Scales each visible child of a linear list by its distance from a reference point near the
 * leading edge, so the item at that point is full size and others shrink up to a limit. The
 * transform runs after each layout and before each scroll step, derives a center and radius from
 * the view size and spacingRatio, and scales every child about its own middle. scaleDelta is
 * derived once, on the first layout that finds it zero.
 */
package com.ixmevik.bossip.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {

    public float scaleDelta = 0.0f;
    /** 小图以原图百分比存在两侧间距 */
    public float spacingRatio = 0.06666667f;

    public GalleryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param center 中心view中心点
     * @param radius 缩放半径(即持续缩放距离)
     */
    public final void transformChildren(float center, float radius) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The child's leading edge, left or top, is measured against center, not its middle.
            int childCenter = child.getLeft();
            if (getOrientation() == VERTICAL) {
                childCenter = child.getTop();
            }
            final float distanceFromCenter = childCenter - center;
            // The offset is clamped to [-1, 1] of radius, and both branches give 1 - |distance| *
            // scaleDelta; with width 1080 the center is 144 and the radius 792, so a child at left
            // 540 has distance 0.5 and scale about 0.91.
            final float distance = Math.min(1, Math.max(-1, distanceFromCenter / radius));
            if (distance > 0) {
                // 缩放比例scale区间逐渐减小
                float scale = 1 - distance * scaleDelta;
                setChildScale(child, scale);
            } else {
                // 缩放比例scale区间逐渐缩小
                float scale = 1 + distance * scaleDelta;
                setChildScale(child, scale);
            }
        }
    }

    // 默认水平换算
    public final void transformHorizontal() {
        float itemViewCenter = getWidth() * 2 * spacingRatio; // 调整计算中心
        float itemViewCenterFake = getWidth() * (1f - spacingRatio * 4);
        transformChildren(itemViewCenter, itemViewCenterFake);
    }

    public final void transformVertical() {
        float itemViewCenter = getHeight() * 2 * spacingRatio; // 调整计算中心
        float itemViewCenterFake = getHeight() * (1f - spacingRatio * 4);
        transformChildren(itemViewCenter, itemViewCenterFake);
    }

    public final void transformByOrientation() {
        switch (getOrientation()) {
            case HORIZONTAL:
                transformHorizontal();
                break;
            case VERTICAL:
                transformVertical();
        }
    }

    /** 布局完成后配置缩放参数 */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state); // 测量和布局在这里完成
        if (scaleDelta == 0) {
            // With the default ratio this is 0.1333 / 0.7333, about 0.18, so the smallest scale is
            // about 0.82; a non-zero value set earlier is kept, and it is not recomputed when
            // spacingRatio later changes.
            float currentViewSpacing = (spacingRatio * 2) / (1 - spacingRatio * 4);
            scaleDelta = currentViewSpacing;
        }
        transformByOrientation();
    }

    /** 滚动时同样缩放view */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling runs before super moves the children, so it uses positions from before this dx
        // step.
        transformHorizontal();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        transformVertical();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    /**
     * 缩放设置
     * @param child 是当前RecyclerView 里的一个item 的view
     * @param scale 是view 缩放的scale 值
     */
    public final void setChildScale(View child, float scale) {
        child.setPivotX(child.getWidth() / 2f);
        child.setPivotY(child.getHeight() / 2f); // 缩放中心固定为view中心点
        child.setScaleX(scale);
        child.setScaleY(scale); // 设置view的x、y轴的缩放
    }
}
