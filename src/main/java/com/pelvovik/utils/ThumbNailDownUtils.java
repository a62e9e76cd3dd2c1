/*
 * Builds single thumbnails synchronously in thumb, checking ThumbNailCache first and storing each
 * new bitmap there under key. execute gives callers one lazily created background thread, so
 * queued jobs run one after another. recycler cancels that thread, drops main-thread posts still
 * waiting on mHandler and clears the cache; a later execute starts a fresh thread.
 */
package com.pelvovik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.pelvovik.utils.cache.ThumbNailCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes timeline thumbnails off the main thread into ThumbNailCache (key: media path and time in
 * ms): a picture scaled down, or the video frame at that time. recycler stops the pending work and
 * empties the memory cache.
 */
public class ThumbNailDownUtils {
    /**
     * Target length in px of a thumbnail's longer side.
     */
    static final int THUMB_SIZE = 120;
    private static final ThumbNailDownUtils sInstance = new ThumbNailDownUtils();
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    protected ThumbNailDownUtils() {
    }

    public static ThumbNailDownUtils getInstance() {
        return sInstance;
    }

    /**
     * The same path and time always map to the same cache entry, e.g. /a.mp4@1500.
     */
    static String key(MediaObject media, int timeMs) {
        return media.getMediaPath() + "@" + timeMs;
    }

    protected synchronized void execute(Runnable runnable) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(runnable);
    }

    /** The thumbnail of media at timeMs (source time), from the cache or made now; null if none. */
    static Bitmap thumb(MediaObject media, int timeMs) {
        String key = key(media, timeMs);
        Bitmap bitmap = ThumbNailCache.getInstance().get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(media.getMediaPath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // A 4000 x 3000 picture gives 4000 / 120 = 33; anything under 240 px gives 1, meaning
            // no shrink. The bounds pass above reads only the size.
            options.inSampleSize = Math.max(1, side / THUMB_SIZE);
            bitmap = BitmapFactory.decodeFile(media.getMediaPath(), options);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(media.getMediaPath());
                // The time goes in as microseconds, widened to long, and the nearest sync frame is
                // fetched.
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    // A 1920 x 1080 frame gives a scale of 0.0625 and becomes 120 x 67; frames
                    // already within 120 px are kept as they are.
                    float scale = THUMB_SIZE * 1f / Math.max(frame.getWidth(), frame.getHeight());
                    bitmap = scale < 1 ? Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                            Math.max(1, (int) (frame.getHeight() * scale)), true) : frame;
                }
            } catch (RuntimeException e) {
                // An unreadable source or frame yields no thumbnail instead of an exception.
                bitmap = null;
            } finally {
                try {
                    // Released in every case; an exception from release is swallowed so that it
                    // cannot replace the result.
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing more to free
                }
            }
        }
        if (bitmap != null) {
            ThumbNailCache.getInstance().put(key, bitmap);
        }
        return bitmap;
    }

    public synchronized void recycler() {
        if (mExecutor != null) {
            // Interrupts the running job and drops the jobs still queued.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        ThumbNailCache.getInstance().recycler();
    }
}
