package com.pelvovik.demo.live.listener;

/**
 * What the live-room menu asks its activity for.
 */
public interface LiveMenuListener {
    /** Start or stop recording. */
    void onRecorder();

    /** Recording done: go on to the export. */
    void onExport();

    void onHideMenu();

    void onCancel();

    /** Co-shoot (split screen with a clip). */
    void onSegment();

    void onSwitchCamera();

    void onFilter();

    void onBeauty();

    void onBackground();

    void onSubtitle();

    void onMusic();

    /** Props (AE templates). */
    void onProp();
}
