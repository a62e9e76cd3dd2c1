package com.pelvovik.model;

/**
 * A task for DraftManager's queue: a lower priority number runs first, equal ones in the order
 * they were queued.
 */
public class RunnablePriority implements Runnable, Comparable<RunnablePriority> {
    private static long sSeq;
    private final int priority;
    private final long seq;
    private final Runnable runnable;

    public RunnablePriority(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
        synchronized (RunnablePriority.class) {
            this.seq = sSeq++;
        }
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public int compareTo(RunnablePriority o) {
        if (priority != o.priority) {
            return priority < o.priority ? -1 : 1;
        }
        return Long.compare(seq, o.seq);
    }
}
