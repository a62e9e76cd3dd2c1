// Stand-in for the video engine's worker pool: a task runs onBackground() on a worker thread and
// then onEnd() on the main thread; publishProgress() reaches onprogressUpdate() on the main thread.
// The engine's callbacks that a task's work starts (postMain, e.g. the preview's prepare) follow onEnd().
package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Main-thread work posted while a task's onBackground() runs, held until its onEnd() is posted. */
    private static final ThreadLocal<List<Runnable>> HELD = new ThreadLocal<>();

    /** Posts work to the main thread; from a task's onBackground(), after the task's onEnd(). */
    public static void postMain(Runnable work) {
        List<Runnable> held = HELD.get();
        if (held != null) {
            held.add(work);
        } else {
            MAIN.post(work);
        }
    }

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
            List<Runnable> held = new ArrayList<>();
            HELD.set(held);
            try {
                onBackground();
            } finally {
                HELD.remove();
                MAIN.post(this::onEnd);
                for (Runnable work : held) {
                    MAIN.post(work);
                }
            }
        }
    }
}
