package com.dalrivio.publik;

import com.alvaza.VirtualVideo;

/**
 * The host of a music panel: its video, playback, and the panel's sure/back.
 */
public interface IVideoMusicEditor {

    VirtualVideo getEditorVideo();

    boolean isMuteOriginal();

    void start();

    void pause();

    void seekTo(int msec);

    void reload(boolean restart);

    void onSure();

    void onBack();
}
