package com.dalrivio.publik.fragment.speed.callback;

/**
 * The host of the constant-speed panel. speed: the rate; the boolean: whether the pitch follows
 * the speed (pitch hold off).
 */
public interface ISpeedNormal {
    /** The media's length (ms) at speed 1. */
    int getDurationNoneSpeed();

    /** Apply speed to the preview now (also used to go back to the first speed). */
    void onSpeedChanging(float speed, boolean pitchOff);

    /** The user moved the ruler; showAdded: the change is final for this touch. */
    void onSpeedChanged(float speed, boolean pitchOff, boolean showAdded);

    void onSpeedSure(float speed, boolean pitchOff);
}
