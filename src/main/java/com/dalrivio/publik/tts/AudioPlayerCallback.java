package com.dalrivio.publik.tts;

/**
 * Told when the played sound ends.
 */
public interface AudioPlayerCallback {

    void onComplete();
}
