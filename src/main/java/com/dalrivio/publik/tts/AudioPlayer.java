/*
 * Owns at most one MediaPlayer. play releases the previous player before preparing the next. A
 * natural end and a failed start both release the player and call onComplete.
 */
package com.dalrivio.publik.tts;

import android.media.MediaPlayer;

/**
 * Plays one sound file at a time and says when it ends.
 */
public class AudioPlayer {

    private final AudioPlayerCallback callback;
    private MediaPlayer player;

    public AudioPlayer(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void play(String path) {
        // A new play cuts off the sound still playing.
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(m -> {
                stop();
                if (callback != null) {
                    callback.onComplete();
                }
            });
            mp.prepare();
            mp.start();
            // Stored only after start succeeds, so stop never sees a half-prepared player.
            player = mp;
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            // A file that cannot be played still reports completion, so callers get one signal for
            // both outcomes.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // MediaPlayer.stop can throw in some player states; release still runs after it.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }
}
