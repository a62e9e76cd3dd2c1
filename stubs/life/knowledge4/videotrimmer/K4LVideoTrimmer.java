// Stand-in for the K4L video trimmer view (life.knowledge4.videotrimmer, not served by Maven
// Central): plays the video set with setVideoURI above a range bar whose two handles pick the part
// to keep (at most the maximum duration, in seconds); onSaveClicked copies that part, without
// re-encoding, into an MP4 in the cache folder (with the mp4parser library, org.mp4parser isoparser
// and muxer, in plain Java: the samples of every audio and video track from the key frame at or
// before the range's start to its end) and hands its path to the OnTrimVideoListener.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.RandomAccessSource;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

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
        try (FileChannel channel = open(uri)) {
            long duration = 0;
            for (Track track : read(channel, uri).getTracks()) {
                duration = Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
            }
            setDuration(duration);
        } catch (IOException | RuntimeException e) {
            // Not an MP4 that can be read: the player reports the duration once it is prepared.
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

    /** The file or content behind uri, read from its start. */
    private FileChannel open(Uri uri) throws IOException {
        if (isFile(uri)) {
            return new FileInputStream(uri.getPath()).getChannel();
        }
        ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(uri, "r");
        if (fd == null) {
            throw new IOException("cannot open " + uri);
        }
        return new ParcelFileDescriptor.AutoCloseInputStream(fd).getChannel();
    }

    /** The MP4's tracks; their samples are read from the channel while it is open. */
    private static Movie read(FileChannel channel, Uri uri) throws IOException {
        return MovieCreator.build(channel, new RandomAccessSource() {
            @Override
            public ByteBuffer get(long offset, long size) throws IOException {
                return channel.map(FileChannel.MapMode.READ_ONLY, offset, size);
            }

            @Override
            public void close() {
                // the channel is closed by its opener
            }
        }, uri.toString());
    }

    /** The time of each sample of the track, in microseconds, and its end as the last entry. */
    private static long[] sampleTimesUs(Track track) {
        long[] durations = track.getSampleDurations();
        long scale = track.getTrackMetaData().getTimescale();
        long[] times = new long[durations.length + 1];
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time * 1_000_000 / scale;
            time += durations[i];
        }
        times[durations.length] = time * 1_000_000 / scale;
        return times;
    }

    /** Copies the samples of every audio and video track from the key frame at or before fromUs to toUs into out. */
    private void trim(Uri source, long fromUs, long toUs, File out) throws IOException {
        try (FileChannel channel = open(source)) {
            Movie movie = read(channel, source);
            Movie cut = new Movie();
            cut.setMatrix(movie.getMatrix());
            // the cut starts on a key frame of the first track that has them (a video's)
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    long[] times = sampleTimesUs(track);
                    long startUs = times[(int) sync[0] - 1];
                    for (long sample : sync) {
                        if (times[(int) sample - 1] <= fromUs) {
                            startUs = times[(int) sample - 1];
                        }
                    }
                    fromUs = startUs;
                    break;
                }
            }
            for (Track track : movie.getTracks()) {
                if (!"vide".equals(track.getHandler()) && !"soun".equals(track.getHandler())) {
                    continue;
                }
                long[] times = sampleTimesUs(track);
                int first = 0, end = 0;
                while (first < times.length - 1 && times[first] < fromUs) {
                    first++;
                }
                while (end < times.length - 1 && times[end] < toUs) {
                    end++;
                }
                if (end > first) {
                    cut.addTrack(new ClippedTrack(track, first, end));
                }
            }
            if (cut.getTracks().isEmpty()) {
                throw new IOException("no audio or video track");
            }
            try (FileOutputStream file = new FileOutputStream(out)) {
                new DefaultMp4Builder().build(cut).writeContainer(file.getChannel());
            }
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
