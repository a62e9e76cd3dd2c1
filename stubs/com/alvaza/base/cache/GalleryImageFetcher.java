// Stand-in for the video engine's gallery thumbnail loader: decodes a thumbnail of an image or a
// video (a frame from MediaMetadataRetriever) sized to the requested width/height off the main
// thread, and sets it on the ImageView when the view still shows the same item.
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IVideo;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * loadImage records the latest path for each ImageView in a weak map. It then shows a cached
 * bitmap at once, or else a placeholder and queues a decode on a shared pool of two threads. The
 * decoded result is cached, but it is set only if that view's latest path is still the same.
 * Workers wait on pauseLock while pauseWork is set, and setExitTasksEarly releases them and makes
 * them drop their work. Images use the largest power-of-two inSampleSize that keeps both sides at
 * or above the requested size: for example, 4000x3000 requested at 500x500 gives 4.
 */
public class GalleryImageFetcher {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final int width;
    private final int height;
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private ImageCache cache;
    private int loadingResId;
    private Bitmap loadingBitmap;
    private final Object pauseLock = new Object();
    private boolean pauseWork;
    private volatile boolean exitTasksEarly;

    public GalleryImageFetcher(Context context, int width, int height) {
        this.context = context;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
        cache = new ImageCache(params);
    }

    public void setLoadingImage(int resId) {
        loadingResId = resId;
        loadingBitmap = null;
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
        loadingResId = 0;
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        setPauseWork(false);
    }

    public void cleanUpCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /** data: an IImage or a file path. */
    public void loadImage(Object data, final ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }
        final String path = data instanceof IImage ? ((IImage) data).getDataPath() : data.toString();
        final boolean video = data instanceof IVideo;
        Bitmap cached = cache == null ? null : cache.get(path);
        synchronized (pending) {
            pending.put(imageView, path);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingBitmap != null) {
            imageView.setImageBitmap(loadingBitmap);
        } else if (loadingResId != 0) {
            imageView.setImageResource(loadingResId);
        } else {
            imageView.setImageDrawable(null);
        }
        EXECUTOR.execute(() -> {
            synchronized (pauseLock) {
                while (pauseWork && !exitTasksEarly) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (exitTasksEarly) {
                return;
            }
            final Bitmap bitmap = video ? decodeVideo(path) : decodeImage(path);
            if (bitmap == null) {
                return;
            }
            if (cache != null) {
                cache.put(path, bitmap);
            }
            main.post(() -> {
                boolean current;
                synchronized (pending) {
                    current = path.equals(pending.get(imageView));
                }
                if (current) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap decodeImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return isVideoPath(path) ? decodeVideo(path) : null;
        }
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private Bitmap decodeVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                        Math.max(1, Math.round(frame.getHeight() * scale)), true);
                if (scaled != frame) {
                    frame.recycle();
                }
                return scaled;
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isVideoPath(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov") || p.endsWith(".mkv") || p.endsWith(".webm");
    }
}
