package com.dalrivio.publik.tts;

/**
 * Told what speech synthesis produced; every method does nothing unless overridden.
 */
public class TtsCallback {

    /**
     * A sound file was written for the text.
     */
    public void onSynthesized(String path) {
    }

    public void onError(String message) {
    }
}
