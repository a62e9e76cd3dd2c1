// Stand-in for the video engine's worker pool: a task runs onBackground() on a worker thread and
// then onEnd() on the main thread; publishProgress() reaches onprogressUpdate() on the main thread.
// An engine answer asked for in onBackground (postAfterTask: a player's prepare) follows onEnd.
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
    private static final ThreadLocal<List<Runnable>> AFTER_TASK = new ThreadLocal<>();

    /** Runs tasks one after another, in submission order. */
    public static void execute(Runnable runnable) {
        SERIAL.execute(runnable);
    }

    /** Runs the task at once on a pooled thread. */
    public static void executeEx(Runnable runnable) {
        POOL.execute(runnable);
    }

    /**
     * Posts to the main thread; from a task's onBackground, after the task's onEnd, as the engine
     * answers later than the task that asked.
     */
    public static void postAfterTask(Runnable runnable) {
        List<Runnable> after = AFTER_TASK.get();
        if (after != null) {
            after.add(runnable);
        } else {
            MAIN.post(runnable);
        }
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
            List<Runnable> outer = AFTER_TASK.get();
            List<Runnable> after = new ArrayList<>();
            AFTER_TASK.set(after);
            try {
                onBackground();
            } finally {
                AFTER_TASK.set(outer);
                MAIN.post(this::onEnd);
                for (Runnable r : after) {
                    MAIN.post(r);
                }
            }
        }
    }
}
