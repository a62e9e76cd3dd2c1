package com.dalrivio.camera.utils;

/**
 * The host of the tone panel: it owns the tone values and applies them.
 */
public interface IMediaFilter {
    /**
     * The host's tone values, which the panel writes into.
     */
    IMediaParamImp getParams();

    /**
     * The values were changed (the drag ended); apply them.
     */
    void applyParams();

    /**
     * A drag begins on the item labelled res, from value (0..1).
     */
    void onAdjustStart(int res, float value);

    /**
     * The current item changed to value.
     */
    void onValueChanged(float value);
}
