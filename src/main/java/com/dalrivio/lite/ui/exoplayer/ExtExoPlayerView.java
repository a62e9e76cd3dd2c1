/*
 * Plays one URI on a loop in a VideoView that is created lazily and fills this frame, and tells
 * the listener each time a source is prepared. setUrl creates the video view if needed and loads
 * the URI. start and resume do nothing until a URL is set, and stop clears the URL so they do
 * nothing again until the next setUrl. pause stores the position that resume seeks back to.
 */
package com.dalrivio.lite.ui.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A looping preview player of one URL (AE template previews); the listener hears when the first
 * frame is ready, so the cover over it can be hidden.
 */
public class ExtExoPlayerView extends FrameLayout {

    public interface Listener {
        void onReady();
    }

    private VideoView videoView;
    private Listener listener;
    private String url;
    private int pausedAt;

    public ExtExoPlayerView(Context context) {
        this(context, null);
    }

    public ExtExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // This guard keeps repeated calls from adding a second VideoView.
        if (videoView != null) {
            return;
        }
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The prepared callback runs for each source that is prepared, so onReady fires again
        // after every setUrl; looping is set on the MediaPlayer there.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    public void setUrl(String url) {
        initView();
        this.url = url;
        // Resetting here makes a resume after a new URL start from the beginning.
        pausedAt = 0;
        videoView.setVideoURI(Uri.parse(url));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (videoView != null && url != null) {
            videoView.start();
        }
    }

    public void pause() {
        // Saving only while playing means a second pause keeps the position stored by the first.
        if (videoView != null && videoView.isPlaying()) {
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void resume() {
        if (videoView != null && url != null) {
            // Seeks to the saved position in ms, or to 0 after setUrl or stop.
            videoView.seekTo(pausedAt);
            videoView.start();
        }
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            url = null;
            pausedAt = 0;
        }
    }
}
