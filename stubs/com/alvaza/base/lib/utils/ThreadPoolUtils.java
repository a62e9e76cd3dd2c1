// Stand-in for the video engine's worker pool: a task runs onBackground() on a worker thread and
// then onEnd() on the main thread; publishProgress() reaches onprogressUpdate() on the main thread.
package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs tasks one after another, in submission order. */
    public static void execute(Runnable runnable) {
        SERIAL.execute(runnable);
    }

    /** Runs the task at once on a pooled thread. */
    public static void executeEx(Runnable runnable) {
        POOL.execute(runnable);
    }

    public abstract static class ThreadPoolRunnable implements Runnable {
        public ThreadPoolRunnable() {
        }

        public abstract void onBackground();

        public void onEnd() {
        }

        public void onprogressUpdate(int progress) {
        }

        protected void publishProgress(final int progress) {
            MAIN.post(() -> onprogressUpdate(progress));
        }

        @Override
        public void run() {
            try {
                onBackground();
            } finally {
                MAIN.post(this::onEnd);
            }
        }
    }
}
