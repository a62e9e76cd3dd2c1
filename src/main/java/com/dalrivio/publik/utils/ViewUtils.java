/*
 * Gives a view a fade-out that ends with the view taken out of the layout: an alpha animation runs
 * from opaque to transparent in 300 ms, and its listener hides the view when it finishes.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View animations.
 */
public class ViewUtils {

    /**
     * Fades the view out (300 ms), then hides it.
     */
    public static void fadeOut(Context context, final View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // GONE rather than INVISIBLE, so the view stops taking space. Without this line
                // the view would reappear opaque, since the animation does not keep its end state.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
