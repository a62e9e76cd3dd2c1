// Stand-in for the video engine's downloader: fetches the URL with HttpURLConnection on a worker
// thread into "<local>.tmp", renames it to the local path and reports progress / finish / failure
// / cancel on the main thread.
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start checks the network, then registers the instance in a static set and runs download on a new
 * thread. That thread writes a .tmp file, renames it onto the target and posts every callback to
 * the main looper, and forceCancelAll flags each registered instance. Progress is the percentage
 * of Content-Length done. It is posted only when it changes and when at least progressIntervalMs
 * has passed since the last post, so without a length it stays at 0 until the final 100 before
 * Finished. Cancellation is checked between reads; it deletes the temp file and reports canceled.
 */
public class DownLoadUtils {
    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_IO = -3;

    private static final Set<DownLoadUtils> RUNNING = ConcurrentHashMap.newKeySet();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final long id;
    private final String url;
    private final String localPath;
    private long delayMs;
    private int progressIntervalMs = 50;
    private int timeoutSeconds = 100;
    private boolean post;
    private volatile boolean canceled;

    /**
     * local: the file to write, or only a file extension (no '/'), which downloads to
     * "<cache>/download/<id>.<extension>" (Finished names the file).
     */
    public DownLoadUtils(Context context, long id, String url, String local) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
        this.url = url;
        this.localPath = local.indexOf('/') >= 0 ? local
                : new File(new File(this.context.getCacheDir(), "download"), id + "." + local.replaceFirst("^\\.", "")).getPath();
    }

    /** delay before the request (ms), least time between two progress reports (ms), timeout (s). */
    public void setConfig(long delayMs, int progressIntervalMs, int timeoutSeconds) {
        this.delayMs = delayMs;
        this.progressIntervalMs = progressIntervalMs;
        this.timeoutSeconds = timeoutSeconds;
    }

    /** true sends a POST, false (the default) a GET. */
    public void setMethod(boolean post) {
        this.post = post;
    }

    public void setCancel() {
        canceled = true;
    }

    public static void forceCancelAll() {
        for (DownLoadUtils d : RUNNING) {
            d.canceled = true;
        }
    }

    public void DownFile(final IDownListener listener) {
        start(new Callback() {
            public void progress(int p) { listener.onProgress(id, p); }
            public void finished(String path) { listener.Finished(id, path); }
            public void failed(int reason) { listener.onFailed(id, reason); }
            public void canceled() { listener.Canceled(id); }
        });
    }

    public void DownFile(final IDownFileListener listener) {
        start(new Callback() {
            public void progress(int p) { listener.onProgress(id, p); }
            public void finished(String path) { listener.Finished(id, path); }
            public void failed(int reason) { listener.Canceled(id); }
            public void canceled() { listener.Canceled(id); }
        });
    }

    private interface Callback {
        void progress(int p);

        void finished(String path);

        void failed(int reason);

        void canceled();
    }

    private void start(final Callback cb) {
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            MAIN.post(() -> cb.failed(ERROR_NO_NETWORK));
            return;
        }
        RUNNING.add(this);
        Thread t = new Thread(() -> {
            try {
                download(cb);
            } finally {
                RUNNING.remove(this);
            }
        }, "DownLoadUtils-" + id);
        t.start();
    }

    private void download(final Callback cb) {
        File target = new File(localPath);
        File tmp = new File(localPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            conn.setRequestMethod(post ? "POST" : "GET");
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                MAIN.post(() -> cb.failed(ERROR_HTTP));
                return;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            long lastReport = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled) {
                        break;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && now - lastReport >= progressIntervalMs) {
                        lastReport = now;
                        lastPercent = percent;
                        MAIN.post(() -> cb.progress(percent));
                    }
                }
            }
            if (canceled) {
                tmp.delete();
                MAIN.post(cb::canceled);
                return;
            }
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new java.io.IOException("rename failed: " + target);
            }
            MAIN.post(() -> {
                cb.progress(100);
                cb.finished(target.getAbsolutePath());
            });
        } catch (InterruptedException e) {
            MAIN.post(cb::canceled);
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            if (canceled) {
                MAIN.post(cb::canceled);
            } else {
                MAIN.post(() -> cb.failed(ERROR_IO));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
