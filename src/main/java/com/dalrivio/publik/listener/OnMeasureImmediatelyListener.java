package com.dalrivio.publik.listener;

/**
 * Told when measuring the subtitles is done.
 */
public interface OnMeasureImmediatelyListener {

    void onSuccess();
}
