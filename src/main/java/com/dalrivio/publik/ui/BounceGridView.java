/*
 * Gives the media grid a fixed vertical overscroll distance so it can be pulled past its ends. The
 * constructor converts the distance from dp to pixels once, and overScrollBy passes it to the
 * framework in place of the vertical limit it would otherwise use.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Media grid that may be pulled a little past its ends and springs back.
 */
public class BounceGridView extends GridView {
    private static final int MAX_OVERSCROLL_DP = 60;
    private final int maxOverscroll;

    public BounceGridView(Context context) {
        this(context, null);
    }

    public BounceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp turned into pixels by the screen density; for example, density 2.0 gives 120 px.
        maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        // Without OVER_SCROLL_ALWAYS the grid could refuse to overscroll when its content is
        // short.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only maxOverScrollY is replaced; the horizontal limit is passed on as the framework gave
        // it.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverscroll, isTouchEvent);
    }
}
