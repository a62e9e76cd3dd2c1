/*
 * Fades a view in or out with a fixed 200 ms alpha animation. Showing makes the view visible
 * before the fade starts, while hiding keeps it visible during the fade and sets it to GONE only
 * when the fade ends.
 */
package com.dalrivio.camera.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade in and out of the menu lists.
 */
public class ViewAnimationUtils {
    private static final long DURATION = 200;

    public static void showAnimation(View view) {
        // Set first so that the fade runs on a view that is actually drawn.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * The view goes to GONE when the fade ends.
     */
    public static void hideAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Without this, the view would show again at full alpha once the animation ends,
                // since the animation alone does not change the view's state.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
