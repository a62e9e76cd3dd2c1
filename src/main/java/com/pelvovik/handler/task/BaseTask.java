package com.pelvovik.handler.task;

/**
 * A long job of the editor (e.g. speech recognition) shown in the task bar, where it can be
 * cancelled.
 */
public interface BaseTask {
    void addState(TaskListener stateListener);

    /** Starts the job; false when it could not start. */
    boolean startTask();

    void cancelTask();

    boolean isCancel();

    /** What the task bar shows. */
    String getName();
}
