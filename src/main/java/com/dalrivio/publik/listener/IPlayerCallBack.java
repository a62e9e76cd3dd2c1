/*
 * Reports the player's current playback position to whoever asks for it.
 */
package com.dalrivio.publik.listener;

public interface IPlayerCallBack {
    int getPlaybackPosition();
}
