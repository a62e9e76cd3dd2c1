package com.pelvovik.handler.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The running tasks of the editor screen. The live data changes (to the last task's name, or null
 * when none runs) whenever a task is registered, unregistered or renamed, so the task bar follows.
 */
public class TaskViewModel extends ViewModel {
    private final List<BaseTask> mTasks = new ArrayList<>();
    private final MutableLiveData<String> mTaskLiveData = new MutableLiveData<>();

    public LiveData<String> getTaskLiveData() {
        return mTaskLiveData;
    }

    /** The task registered last that still runs, or null. */
    public synchronized BaseTask getLastTask() {
        return mTasks.isEmpty() ? null : mTasks.get(mTasks.size() - 1);
    }

    public synchronized void registerTask(BaseTask task) {
        if (task != null && !mTasks.contains(task)) {
            mTasks.add(task);
        }
        refreshTask();
    }

    public synchronized void unRegisterTask(BaseTask task) {
        mTasks.remove(task);
        refreshTask();
    }

    /** Tells the observers again (e.g. the last task's name changed). */
    public void refreshTask() {
        BaseTask task = getLastTask();
        mTaskLiveData.postValue(task == null ? null : task.getName());
    }

    /** Cancels every task (the screen goes away). */
    public synchronized void release() {
        for (BaseTask task : new ArrayList<>(mTasks)) {
            task.cancelTask();
        }
        mTasks.clear();
        mTaskLiveData.postValue(null);
    }

    @Override
    protected void onCleared() {
        release();
    }
}
