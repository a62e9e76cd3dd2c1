/*
 * RelativeLayout that loads seven heart drawables and the pieces for floating them up the view.
 * Shared layout params place an icon at the bottom center, just above the existing children. A
 * cubic Bézier evaluator gives the path, an update listener moves and fades the icon, and an end
 * listener removes it. The bottom margin is fixed on the first measure that finds children, and
 * width and height are cached on each size change.
 */
package com.ixmevik.bossip.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ixmevik.bossip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlowLikeView extends RelativeLayout {

    public int viewWidth;
    public int viewHeight;
    public int iconWidth;
    public int iconHeight;
    /**
     * Raw list holding Drawables; entries are cast back to Drawable when read.
     */
    public List icons;
    public int childrenHeight;
    public Random random;
    public RelativeLayout.LayoutParams iconLayoutParams;

    public FlowLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcons();
    }

    public final Drawable loadDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public final void initIcons() {
        icons = new ArrayList();
        icons.add(loadDrawable(R.mipmap.heart0));
        icons.add(loadDrawable(R.mipmap.heart1));
        icons.add(loadDrawable(R.mipmap.heart2));
        icons.add(loadDrawable(R.mipmap.heart3));
        icons.add(loadDrawable(R.mipmap.heart4));
        icons.add(loadDrawable(R.mipmap.heart5));
        icons.add(loadDrawable(R.mipmap.heart6));
        // The shared layout params take their size from heart0's intrinsic width and height.
        iconWidth = ((Drawable) this.icons.get(0)).getIntrinsicWidth();
        iconHeight = ((Drawable) this.icons.get(0)).getIntrinsicHeight();
        iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.addRule(CENTER_HORIZONTAL);
        iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        random = new Random();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Summing runs only while childrenHeight is 0 or less, so the margin is fixed once
        // children exist. For example, children measured at 40 and 60 px give a bottom margin of
        // 100 px. With no children it stays 0, and the check repeats on later passes.
        if (childrenHeight <= 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                childrenHeight += child.getMeasuredHeight();
            }
            iconLayoutParams.bottomMargin = childrenHeight;
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    /**
     * 动画结束监听器
     */
    public class AnimationEndListener extends AnimatorListenerAdapter {

        /**
         * Both fields must be set before the animator ends, because onAnimationEnd removes view
         * from parentView.
         */
        public FlowLikeView parentView;
        public View view;

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            parentView.removeView(view);
        }

    }

    public class CurveUpdateLister implements ValueAnimator.AnimatorUpdateListener {

        public View target;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is a PointF, as produced by CurveEvaluator. Alpha follows the
            // fraction, so at 0.25 of the way the alpha is 0.75, and the icon is fully transparent
            // at the end.
            PointF animPoint = (PointF) animation.getAnimatedValue();
            target.setX(animPoint.x);
            target.setY(animPoint.y);
            ViewCompat.setAlpha(target, 1.0f - animation.getAnimatedFraction());
        }

    }

    /**
     * 三阶贝塞尔曲线估值器
     */
    public class CurveEvaluator implements TypeEvaluator<PointF> {

        public PointF controlPoint1;
        public PointF controlPoint2;

        @Override
        public PointF evaluate(float percent, PointF startValue, PointF endValue) {
            // Cubic Bézier B(t) = (1−t)³P0 + 3(1−t)²t·P1 + 3(1−t)t²·P2 + t³P3, with start and end
            // as P0 and P3. At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125. Both control
            // points must be assigned before the first evaluate call.
            float oneMinusPercent = 1 - percent;
            PointF pointF = new PointF();
            pointF.x = (float) Math.pow(oneMinusPercent, 3) * startValue.x +
                    (float) Math.pow(oneMinusPercent, 2) * 3 * percent * controlPoint1.x +
                    (float) Math.pow(percent, 2) * (oneMinusPercent * 3) * controlPoint2.x +
                    (float) Math.pow(percent, 3) * endValue.x;

            pointF.y = (float) Math.pow(oneMinusPercent, 3) * startValue.y +
                    (float) Math.pow(oneMinusPercent, 2) * 3 * percent * controlPoint1.y +
                    oneMinusPercent * 3 * percent * percent * controlPoint2.y +
                    (float) Math.pow(percent, 3) * endValue.y;
            return pointF;
        }

    }

}
