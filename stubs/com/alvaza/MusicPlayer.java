// Stands in for the video engine (renderer): a music preview player for a time range of a file.
// It plays through android.media.MediaPlayer; where that cannot open the file (or Android offers
// no playback) it runs silently on a main-thread clock over the length read from the file.
// Progress is reported in seconds from the range start.
package com.alvaza;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alvaza.models.internal.MediaProbe;

public class MusicPlayer {
    public interface OnProgressListener {
        void onProgress(MusicPlayer player, float position);
    }

    public interface OnPreparedListener {
        void onPrepared(MusicPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(MusicPlayer player);
    }

    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String path;
    private float rangeStart, rangeEnd = -1, fileDuration, clockPosition;
    private MediaPlayer player;
    private boolean prepared, playing;
    private long lastTick;
    private OnProgressListener progressListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            float pos = getPosition();
            if (pos >= rangeEnd()) {
                playing = false;
                if (player != null) player.pause();
                clockPosition = rangeEnd();
                if (progressListener != null) progressListener.onProgress(MusicPlayer.this, getDuration());
                if (completionListener != null) completionListener.onCompletion(MusicPlayer.this);
                return;
            }
            if (progressListener != null) progressListener.onProgress(MusicPlayer.this, pos - rangeStart);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public MusicPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** Plays only from start to end (seconds of the file). */
    public void setTimeRange(float start, float end) {
        rangeStart = Math.max(0, start);
        rangeEnd = end;
    }

    /** Opens the file; its length is known on return, onPrepared follows on the main thread. */
    public void build() {
        releasePlayer();
        MediaProbe p = MediaProbe.probe(path);
        fileDuration = p.valid ? p.duration : 0;
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            if (fileDuration <= 0) fileDuration = mp.getDuration() / 1000f;
            player = mp;
        } catch (Exception e) {
            player = null;
        }
        clockPosition = rangeStart;
        prepared = true;
        handler.post(() -> {
            if (prepared && preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    private float rangeEnd() {
        return rangeEnd > rangeStart ? Math.min(rangeEnd, fileDuration) : fileDuration;
    }

    /** Length of the range in seconds. */
    public float getDuration() {
        return Math.max(0, rangeEnd() - rangeStart);
    }

    private float getPosition() {
        if (player != null) {
            try {
                return player.getCurrentPosition() / 1000f;
            } catch (IllegalStateException ignored) {
            }
        }
        if (playing) {
            long now = SystemClock.uptimeMillis();
            clockPosition += (now - lastTick) / 1000f;
            lastTick = now;
        }
        return clockPosition;
    }

    public void start() {
        if (!prepared || playing) return;
        if (clockPosition >= rangeEnd()) clockPosition = rangeStart;
        if (player != null) {
            try {
                player.seekTo(Math.round(clockPosition * 1000));
                player.start();
            } catch (IllegalStateException e) {
                player = null;
            }
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        clockPosition = getPosition();
        playing = false;
        handler.removeCallbacks(ticker);
        if (player != null) player.pause();
    }

    public void stop() {
        pause();
        clockPosition = rangeStart;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Moves to this time (seconds from the range start). */
    public void seekTo(float seconds) {
        clockPosition = Math.max(rangeStart, Math.min(rangeStart + seconds, rangeEnd()));
        lastTick = SystemClock.uptimeMillis();
        if (player != null) {
            try {
                player.seekTo(Math.round(clockPosition * 1000));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void reset() {
        stop();
        releasePlayer();
        prepared = false;
        path = null;
        rangeStart = 0;
        rangeEnd = -1;
        fileDuration = 0;
    }

    public void release() {
        reset();
        progressListener = null;
        preparedListener = null;
        completionListener = null;
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            player = null;
        }
    }

    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }
}
