package com.dalrivio.camera.listener;

import android.view.MotionEvent;

import com.dalrivio.camera.fragment.MusicCallback;
import com.dalrivio.camera.ui.GlTouchView;

/**
 * Menu actions forwarded to the camera host, plus the inherited music callbacks.
 */
public interface CameraMenuListener extends MusicCallback {
    void onBack();

    void onRecordStart();

    void onRecordStop();

    void onRecordPause();

    boolean isRecording();

    /**
     * 抠像
     */
    void onToggleSegmentation();

    int getSpeedIndex();

    int getMaxDuration();

    void onSwitchCamera();

    GlTouchView getTouchView();

    boolean onTouchEvent(MotionEvent event);

    /**
     * 选择音乐
     */
    void onMusicPick();

    void setSegmentationEnabled(boolean enable);

    void setSpeedIndex(int index);

    void onCancel();

    void onComplete();

    void onDelete();

    void onFilter();

    /**
     * Takes the speed value itself, whereas setSpeedIndex takes a position.
     */
    void onSpeed(double speedValue);

    void onSticker();

    void setFilterIndex(int index);

    int getFilterIndex();
}
