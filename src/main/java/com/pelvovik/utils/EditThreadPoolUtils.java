package com.pelvovik.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's own worker threads (thumbnails and other work of the open editor), started with
 * the editor (init) and stopped with it (recycler).
 */
public class EditThreadPoolUtils {
    private static final EditThreadPoolUtils sInstance = new EditThreadPoolUtils();
    private ExecutorService mExecutor;

    private EditThreadPoolUtils() {
    }

    public static EditThreadPoolUtils getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(2);
        }
    }

    /** Runs task on the editor's threads (starting them when needed). */
    public synchronized void execute(Runnable task) {
        init();
        mExecutor.execute(task);
    }

    /** Stops the threads; queued tasks are dropped. */
    public synchronized void recycler() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
