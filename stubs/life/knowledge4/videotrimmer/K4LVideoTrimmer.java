// Stand-in for the K4L video trimmer view (life.knowledge4.videotrimmer, not served by Maven
// Central): plays the video set with setVideoURI above a range bar whose two handles pick the part
// to keep (at most the maximum duration, in seconds); onSaveClicked copies that part, without
// re-encoding, into an MP4 in the cache folder (MediaExtractor into MediaMuxer, from the key frame
// at or before the range's start) and hands its path to the OnTrimVideoListener.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    private final RangeBar rangeBar;
    private Uri videoUri;
    private long durationMs;
    private long maxDurationMs = Long.MAX_VALUE;
    private long startMs;
    private long endMs;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        rangeBar = new RangeBar(context);
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        column.addView(rangeBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            if (durationMs <= 0) {
                setDuration(mp.getDuration());
            }
            videoView.seekTo((int) startMs);
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (trimListener != null) {
                trimListener.onError("cannot play the video (" + what + ", " + extra + ")");
            }
            return true;
        });
    }

    /** The longest part that can be kept, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000L;
        setDuration(durationMs);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        durationMs = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isFile(uri)) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(getContext(), uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                setDuration(Long.parseLong(duration));
            }
        } catch (RuntimeException e) {
            // The player reports the duration once it is prepared.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing held
            }
        }
        videoView.setVideoURI(uri);
    }

    /** Trims the chosen range on a worker thread; the listener hears the result on this view's thread. */
    public void onSaveClicked() {
        if (trimListener == null) {
            return;
        }
        if (videoUri == null || endMs <= startMs) {
            trimListener.onError("no video to trim");
            return;
        }
        videoView.pause();
        trimListener.onTrimStarted();
        Uri source = videoUri;
        long fromUs = startMs * 1000, toUs = endMs * 1000;
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            try {
                trim(source, fromUs, toUs, out);
                post(() -> trimListener.getResult(out.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                out.delete();
                post(() -> trimListener.onError("trim failed: " + e.getMessage()));
            }
        }, "K4LVideoTrimmer").start();
    }

    public void onCancelClicked() {
        videoView.stopPlayback();
        if (trimListener != null) {
            trimListener.cancelAction();
        }
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void setDuration(long duration) {
        durationMs = Math.max(0, duration);
        startMs = 0;
        endMs = Math.min(durationMs, maxDurationMs);
        rangeBar.invalidate();
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    /** Copies the samples of every audio and video track from fromUs to toUs into out. */
    private void trim(Uri source, long fromUs, long toUs, File out) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            if (isFile(source)) {
                extractor.setDataSource(source.getPath());
            } else {
                extractor.setDataSource(getContext(), source, null);
            }
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTrack = new int[extractor.getTrackCount()];
            int bufferSize = 1 << 20;
            int tracks = 0;
            for (int i = 0; i < outTrack.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTrack[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                if (mime.startsWith("video/") && format.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
                tracks++;
            }
            if (tracks == 0) {
                throw new IOException("no audio or video track");
            }
            muxer.start();
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long baseUs = Math.max(0, extractor.getSampleTime());
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track;
            while ((track = extractor.getSampleTrackIndex()) >= 0) {
                long time = extractor.getSampleTime();
                if (time > toUs) {
                    extractor.unselectTrack(track);
                    continue;
                }
                if (time >= baseUs) {
                    info.offset = 0;
                    info.size = extractor.readSampleData(buffer, 0);
                    info.presentationTimeUs = time - baseUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    if (info.size > 0) {
                        muxer.writeSampleData(outTrack[track], buffer, info);
                    }
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /** The timeline: the kept range between two handles, dragged with a finger. */
    private class RangeBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean draggingStart;

        RangeBar(Context context) {
            super(context);
        }

        private float xOf(long ms) {
            return durationMs <= 0 ? 0 : getWidth() * (float) ms / durationMs;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int h = getHeight();
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(0, h / 3f, getWidth(), h * 2 / 3f, paint);
            if (durationMs <= 0) {
                return;
            }
            float left = xOf(startMs), right = xOf(endMs);
            paint.setColor(Color.argb(160, 255, 200, 0));
            canvas.drawRect(left, 0, right, h, paint);
            paint.setColor(Color.WHITE);
            float handle = 4 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, 0, left + handle, h, paint);
            canvas.drawRect(right - handle, 0, right, h, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (durationMs <= 0 || getWidth() == 0) {
                return false;
            }
            long ms = Math.max(0, Math.min(durationMs, (long) (event.getX() / getWidth() * durationMs)));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    draggingStart = Math.abs(ms - startMs) <= Math.abs(ms - endMs);
                    // fall through: the touch itself moves the handle
                case MotionEvent.ACTION_MOVE:
                    if (draggingStart) {
                        startMs = Math.min(ms, endMs - 1);
                        endMs = Math.min(endMs, startMs + maxDurationMs);
                    } else {
                        endMs = Math.max(ms, startMs + 1);
                        startMs = Math.max(startMs, endMs - maxDurationMs);
                    }
                    videoView.seekTo((int) startMs);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
