/*
 * Image view that, on its first measure pass, starts an endless animation that slides the view
 * upward by part of its own height.
 */
package com.ixmevik.bossip.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AnimImageView extends AppCompatImageView {

    public boolean animStarted;

    public AnimImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The flag makes this run once, so later measure passes, including those after a size
        // change, keep the animation built from the first height.
        if (!animStarted){
            animStarted = true;
            getMeasuredWidth();
            int h = getMeasuredHeight();
            // Ends at -h + 0.459h, about -0.541h: with h = 1000 px the view moves from 0 to -541
            // px over 4000 ms, then restarts from 0.
            ValueAnimator yAnim  = ObjectAnimator.ofFloat(this, "translationY", 0, -h + h * 0.459f);
            yAnim.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(yAnim);
            animatorSet.setDuration(4000);
            animatorSet.start();
        }
    }

}
