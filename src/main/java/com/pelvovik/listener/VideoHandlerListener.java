/*
 * Host-side contract that a video editor offers its child screens, extending VideoListener. It
 * exposes the player and project objects: the preview view, the virtual video, the scene and
 * collage lists, and the current scene and index. It accepts edit results such as speed,
 * transitions, effects, aspect ratio and added media. Screens can register PreviewPositionListener
 * instances with it. Several members have empty or false defaults, so implementers override only
 * the caption, audio-deletion, record and picture-in-picture hooks they need.
 */
package com.pelvovik.listener;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;

import java.util.ArrayList;
import java.util.List;

public interface VideoHandlerListener extends VideoListener {
    FrameLayout getContainer();

    void onPreview(int progress, int total, int index);

    void onPickupColor(boolean isVideo);

    default void onDeleteAllAudio() {
    }

    boolean onClickVideo(float x, float y);

    boolean isBind();

    void enabledHsvTime(boolean b);

    List<Scene> getSceneList();

    List<CollageInfo> getCollageList();

    void updateName(int index, String text);

    boolean isCanAdd(int nextInt);

    ImageView getGraffitiView();

    void addMedia(String path);

    void onRefresh(boolean needChange);

    int[] getIndexTime();

    int getTransitionIndex();

    void onSpeed(boolean enabled, int[] timeArr);

    void onSure(boolean copy);

    void onTransition(ArrayList<Transition> transitionArrayList);

    void setAsp(float asp);

    void freshDataGroup();

    void changeTheme();

    int getSceneNum();

    boolean isNoPreview();

    Scene getCurrentScene();

    int getCurrentIndex();

    /**
     * 批量编辑的时候选中
     *
     * @param currentPosition
     */
    void onEditSelectData(int currentPosition);

    /**
     * 选中要编辑的数据
     *
     * @param currentPosition
     */
    void onSelectData(int currentPosition);

    /**
     * Each registration should be matched by a call to unregisterPositionListener with the same
     * instance.
     */
    void registerPositionListener(PreviewPositionListener previewPositionListener);

    void unregisterPositionListener(PreviewPositionListener previewPositionListener);

    /**
     * 源音量
     */
    void onOriginalMixFactor();

    void onEffect(ExtEffectInfo info, String path, int type);

    void onVideoStart();

    /**
     * Defaults to false, so hosts without a picture-in-picture tab need not override it.
     */
    default boolean isPipTabSelected() {
        return false;
    }

    default void addRecordFunction(String recordRangTitle, String path, String filterTitle, String effectTitle) {
    }

    VirtualVideoView getEditor();

    VirtualVideo getEditorVideo();

    default void onDeleteCaptions(WordInfoExt wordInfo) {
    }

    default void onSplitCaptions(WordInfoExt wordInfo) {
    }
}
