// Stands in for the video engine (renderer): the preview view. It plays a built VirtualVideo on a
// main-thread clock: onPlayerPrepared after build, onGetCurrentPosition (seconds) while playing,
// onPlayerCompletion at the end. It shows the frame at the current position (VirtualVideo.getSnapshot)
// when prepared, paused or sought; there is no sound.
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;

public class VirtualVideoView extends FrameLayout {
    /** Info code sent once the preview is ready. */
    public static final int INFO_WHAT_PREPARED = 4;
    private static final long TICK_MS = 40;

    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }

    public interface OnSeekCompleteListener {
        /** curTime: the position reached, in seconds. */
        void onSeekComplete(float curTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView frameView;
    private VirtualVideo video;
    private PlayerControl.PlayerListener playbackListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private float duration, position, previewAspectRatio;
    private int videoWidth, videoHeight, generation;
    private float previewFrameRate = 30;
    private boolean playing, autoRepeat;
    private long lastTick;
    private AspectRatioFitMode fitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = SystemClock.uptimeMillis();
            position += (now - lastTick) / 1000f;
            lastTick = now;
            if (position >= duration) {
                if (autoRepeat) {
                    position = 0;
                } else {
                    position = duration;
                    playing = false;
                    notifyPosition();
                    if (playbackListener != null) playbackListener.onPlayerCompletion();
                    showFrame();
                    return;
                }
            }
            notifyPosition();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public VirtualVideoView(Context context) {
        this(context, null);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called by VirtualVideo.build (any thread). */
    void attach(VirtualVideo video, float start) {
        final float d = video.getDuration();
        BaseVirtual.Size size = new BaseVirtual.Size(1280, 0);
        float asp = previewAspectRatio > 0 ? previewAspectRatio : video.getPreviewAspectRatio();
        BaseVirtual.getMediaObjectOutSize(video.getScenes(), asp, size);
        final int gen;
        synchronized (this) {
            gen = ++generation;
        }
        // as the engine's player, prepared after the build: a worker task's end (onEnd) comes first
        ThreadPoolUtils.postMain(() -> {
            if (gen != generation) return;
            this.video = video;
            duration = d;
            videoWidth = size.width;
            videoHeight = size.height;
            playing = false;
            handler.removeCallbacks(ticker);
            position = Math.max(0, Math.min(start, duration));
            if (playbackListener != null) playbackListener.onPlayerPrepared();
            if (infoListener != null) infoListener.onInfo(INFO_WHAT_PREPARED, 0, null);
            showFrame();
        });
    }

    /** Builds the attached video again (after its content changed). */
    public void build() {
        if (video != null) video.build(this, position);
    }

    /** Takes in changes of the attached video (duration) without preparing anew. */
    public void refresh() {
        if (video == null) return;
        duration = video.getDuration();
        if (position > duration) position = duration;
        if (!playing) showFrame();
    }

    public void start() {
        if (video == null || duration <= 0 || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(ticker);
        showFrame();
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(ticker);
        position = 0;
    }

    /** Moves to position (seconds, clamped to the duration). */
    public void seekTo(float seconds) {
        position = Math.max(0, Math.min(seconds, duration));
        lastTick = SystemClock.uptimeMillis();
        updateMediaPosition();
        if (!playing) showFrame();
        if (seekCompleteListener != null) {
            final OnSeekCompleteListener l = seekCompleteListener;
            final float at = position;
            handler.post(() -> l.onSeekComplete(at));
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getCurrentPosition() {
        return position;
    }

    public float getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Stops and forgets the video. */
    public void reset() {
        stop();
        synchronized (this) {
            generation++;
        }
        video = null;
        duration = 0;
        frameView.setImageDrawable(null);
    }

    public void cleanUp() {
        reset();
        playbackListener = null;
        infoListener = null;
        seekCompleteListener = null;
    }

    public void setOnPlaybackListener(PlayerControl.PlayerListener listener) {
        playbackListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setAutoRepeat(boolean repeat) {
        autoRepeat = repeat;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        fitMode = mode;
        frameView.setScaleType(mode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setPreviewAspectRatio(float ratio) {
        previewAspectRatio = ratio;
    }

    /** Preview aspect ratio; the first argument (the preview's longest side) only sizes rendering. */
    public void setPreviewAspectRatio(int maxSide, float ratio) {
        previewAspectRatio = ratio;
    }

    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    public void setPreviewFrameRate(float fps) {
        previewFrameRate = fps;
    }

    /** A time (ms) moved to the start of the preview frame it falls in. */
    public int getCorrectTimeStamp(int ms) {
        float frameMs = 1000f / (previewFrameRate > 0 ? previewFrameRate : 30);
        return Math.round((int) (ms / frameMs) * frameMs);
    }

    public int getPreviewWidth() {
        return getWidth();
    }

    public int getPreviewHeight() {
        return getHeight();
    }

    /** Longest side of the preview: the view's, or the screen's before layout. */
    public int getPreviewMaxWH() {
        int max = Math.max(getWidth(), getHeight());
        if (max > 0) return max;
        return Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    /** Delivers the frame at the current position to the listener's onFrame (main thread). */
    public void shotFrame() {
        final VirtualVideo v = video;
        final float at = position;
        final int w = Math.max(1, videoWidth), h = Math.max(1, videoHeight);
        new Thread(() -> {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (v != null) v.getSnapshot(getContext(), at, bmp, true);
            handler.post(() -> {
                if (playbackListener != null) playbackListener.onFrame(bmp);
            });
        }, "shot-frame").start();
    }

    private void notifyPosition() {
        updateMediaPosition();
        if (playbackListener != null) playbackListener.onGetCurrentPosition(position);
    }

    private void updateMediaPosition() {
        if (video == null) return;
        Object[] at = video.mediaAt(position);
        if (at != null) {
            MediaObject m = (MediaObject) at[0];
            m.setCurrentPosition(m.getTrimStart() + (Float) at[1] * m.getSpeed());
        }
    }

    /** Shows the frame at the current position, decoded off the main thread. */
    private void showFrame() {
        final VirtualVideo v = video;
        if (v == null || videoWidth <= 0 || videoHeight <= 0) return;
        final float at = position;
        final int gen = generation;
        int scale = Math.max(1, Math.max(videoWidth, videoHeight) / 720);
        final int w = videoWidth / scale, h = videoHeight / scale;
        new Thread(() -> {
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
            boolean ok = v.getSnapshot(getContext(), at, bmp, false);
            handler.post(() -> {
                if (ok && gen == generation) frameView.setImageBitmap(bmp);
            });
        }, "preview-frame").start();
    }
}
