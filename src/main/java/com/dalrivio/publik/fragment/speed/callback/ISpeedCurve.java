package com.dalrivio.publik.fragment.speed.callback;

import com.alvaza.models.Scene;
import com.dalrivio.publik.model.CollageInfo;

/**
 * The host of the curve-speed panel: the scene (or picture-in-picture) whose media gets the curve.
 */
public interface ISpeedCurve {
    void onSure();

    Scene getScene();

    /** The picture-in-picture being edited, or null for the scene's media. */
    CollageInfo getCollageInfo();
}
