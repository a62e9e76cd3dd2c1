package com.pelvovik.listener;

import android.graphics.RectF;

import com.pelvovik.model.IPip;

/**
 * The editor as the tool panels that move, turn and lock the selected item see it; it is also the
 * editor host the handlers and panels talk to.
 */
public interface IEditListener extends VideoHandlerListener {
    float getCurrentAngle();

    IPip getCurrentPip();

    /** Where the selected item is shown, 0..1 of the preview. */
    RectF getCurrentShowRectF();

    /** As getCurrentShowRectF, before rotation. */
    RectF getNormalShowRectF();

    /** Kind (edit mode) of the selected item. */
    int getPipType();

    boolean isLockAngle();

    boolean isLockSize();

    /** A time (ms) as the panels label it. */
    String getTime(int time);

    /** The selected item was moved to rect and turned to degree. */
    void onRectChange(RectF rect, float degree);

    void updateSelected(boolean isPip);

    /** Records an undo step for the change being made. */
    void onSaveStep();
}
