package com.dalrivio.camera.model;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.alvaza.infer.AIEffect;
import com.alvaza.infer.bean.Sticker;
import com.alvaza.models.BeautyValue;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.camera.listener.ExtraPreviewFrameListener;

/**
 * The recorder's effect pipeline: the draw hook (ExtraPreviewFrameListener) that the recorder
 * runs on each frame, with its face beauty, sticker and person matting (segmentation). onReady
 * runs once the hook has drawn its first frame.
 */
public class BeautyModel {
    private final Activity activity;
    private final boolean bypassEffects;
    private final Runnable onReady;
    private final MutableLiveData<Sticker> stickerLiveData = new MutableLiveData<>();
    private ExtraPreviewFrameListener frameListener;
    private BeautyValue beautyValue;
    private boolean segmentation;
    private boolean paused;

    /**
     * bypassEffects (dual-stream recording) draws the camera frames as they are.
     */
    public BeautyModel(Activity activity, boolean segmentation, boolean bypassEffects, Runnable onReady) {
        this.activity = activity;
        this.segmentation = segmentation;
        this.bypassEffects = bypassEffects;
        this.onReady = onReady;
        install(null);
    }

    /**
     * Puts a new draw hook in place of the current one, with the beauty values and, when given,
     * the sticker.
     */
    private void install(Sticker sticker) {
        if (frameListener != null) {
            frameListener.release();
            frameListener.onDestroyed();
        }
        frameListener = new ExtraPreviewFrameListener(activity, 0, segmentation && !paused, bypassEffects);
        frameListener.setAIEffectCallback(() -> {
            if (onReady != null) {
                onReady.run();
            }
        });
        if (beautyValue != null) {
            frameListener.setBeautyValue(beautyValue);
        }
        if (sticker != null) {
            frameListener.setSticker(sticker);
        }
        RecorderCore.setTextureCallBack(frameListener);
    }

    /**
     * Frees the hook's frame resources before the camera is prepared again; a fresh hook keeps
     * the beauty values, sticker and matting.
     */
    public void release() {
        install(stickerLiveData.getValue());
    }

    /**
     * A fresh hook with the beauty values but no sticker (the sticker live data keeps it).
     */
    public void reset() {
        install(null);
    }

    public void onCameraSwitched() {
        frameListener.resetSwitchCamera();
    }

    /**
     * The face effects, or null before the first processed frame.
     */
    public AIEffect getBeauty() {
        return frameListener.getAIEffect();
    }

    public void applyBeautyValue(BeautyValue value) {
        beautyValue = value;
        if (value != null) {
            frameListener.setBeautyValue(value);
        }
    }

    public MutableLiveData<Sticker> getStickerLiveData() {
        return stickerLiveData;
    }

    public void applySticker(Sticker sticker) {
        if (stickerLiveData.getValue() != sticker) {
            stickerLiveData.setValue(sticker);
        }
        frameListener.setSticker(sticker);
    }

    /**
     * Person matting on.
     */
    public void startSegment() {
        segmentation = true;
        frameListener.setSegmentation(!paused);
    }

    public void stopSegment() {
        segmentation = false;
        frameListener.setSegmentation(false);
    }

    /**
     * Matting pauses while the template screen is paused.
     */
    public void onPause() {
        paused = true;
        frameListener.setSegmentation(false);
    }

    public void onResume() {
        paused = false;
        frameListener.setSegmentation(segmentation);
    }
}
