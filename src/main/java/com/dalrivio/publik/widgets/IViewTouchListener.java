package com.dalrivio.publik.widgets;

/**
 * The finger on the timeline: down, move, up.
 */
public interface IViewTouchListener {
    void onActionDown();

    void onActionMove();

    void onActionUp();
}
