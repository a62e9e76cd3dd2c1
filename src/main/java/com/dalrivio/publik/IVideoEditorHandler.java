package com.dalrivio.publik;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.VisualFilterConfig;

/**
 * The editor host as its panels see it: the player and its video, playback control, the layer
 * container above the preview, and the host's own actions (sure/back, reload, preview a range).
 */
public interface IVideoEditorHandler extends IPlayer {

    VirtualVideoView getEditor();

    VirtualVideo getEditorVideo();

    /**
     * A video built from the current scenes for snapshots (covers, thumbnails).
     */
    VirtualVideo getSnapshotVideo();

    FrameLayout getContainer();

    void start();

    int getCurrentPosition();

    int getDuration();

    void reload(boolean flag);

    void onSure();

    void onBack();

    void onPreview(int arg1, int arg2, int arg3);

    void registerEditorPositionListener(EditorPreviewPositionListener listener);

    void unregisterEditorPositionListener(EditorPreviewPositionListener listener);

    boolean isMediaMute();

    void onFilterChanged(VisualFilterConfig config, int index, String name);

    void cancel();

    void onProportionChanged(float proportion);

    void onRemoveMVMusic(boolean useMV);

    void cancelLoading();

    /**
     * Told when the player is prepared, where it plays, and when it completes.
     */
    interface EditorPreviewPositionListener {

        void onEditorPrepared();

        void onEditorGetPosition(int position, int duration);

        void onEditorPreviewComplete();
    }
}
