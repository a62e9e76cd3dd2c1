package com.dalrivio.publik.ui.editNew;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads that take the timeline's thumbnails.
 */
public class EditThreadPoolUtils {
    private static final EditThreadPoolUtils INSTANCE = new EditThreadPoolUtils();
    private ExecutorService executor;

    public static EditThreadPoolUtils getInstance() {
        return INSTANCE;
    }

    /** Starts the pool (again, after shutdown). */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    public synchronized void execute(Runnable runnable) {
        init();
        executor.execute(runnable);
    }
}
