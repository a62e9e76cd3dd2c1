package com.dalrivio.camera.listener;

import android.view.MotionEvent;

import com.dalrivio.camera.fragment.MusicCallback;
import com.dalrivio.camera.ui.GlTouchView;

/**
 * Menu actions forwarded to the camera host, plus the inherited music callbacks.
 */
public interface CameraMenuListener extends MusicCallback {
    /**
     * Leaves the recorder with result code 10, back to the caller's album.
     */
    void onBack();

    /**
     * 美颜
     */
    void onBeauty();

    void onSetting();

    void onEffects();

    /**
     * Hides the host's function panel; true when it was visible.
     */
    boolean hideFunctionPanel();

    /**
     * 模板
     */
    void onTemplate();

    /**
     * The only_mode of the session: 1 video only, 2 photo only, -1 any.
     */
    int getOnlyMode();

    /**
     * Number of recorded clips.
     */
    int getClipCount();

    void onSwitchCamera();

    GlTouchView getTouchView();

    boolean onTouchEvent(MotionEvent event);

    /**
     * 选择音乐
     */
    void onMusicPick();

    void onMusicClick(boolean serviceAvailable);

    /**
     * 100 MV, 101 video, 102 photo.
     */
    void setRecordMode(int mode);

    void onCancel();

    void onComplete();

    void onDelete();

    void onFilter();

    /**
     * Takes the speed value itself (1/3 .. 3).
     */
    void onSpeed(double speedValue);

    void onSticker();

    /**
     * Opens the countdown panel; maxTime is the recorder's total time.
     */
    void onDelay(int maxTime);

    /**
     * Screen height minus preview height, in pixels.
     */
    int getPreviewBottomOffset();
}
