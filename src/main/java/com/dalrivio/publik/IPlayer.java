package com.dalrivio.publik;

/**
 * Playback control of a preview player.
 */
public interface IPlayer {

    boolean isPlaying();

    void pause();

    void seekTo(int msec);
}
