package com.pelvovik.fragment.track.bean;

/**
 * An editor item the motion tracker can follow (the track fragment switches it on and off).
 */
public interface ITracker {
    boolean isEnableTracking();

    void setEnableTracking(boolean enable);
}
