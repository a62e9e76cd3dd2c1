/*
 * Fetches filter lists for each category in parallel. startLoading stores the categories, replaces
 * the thread pool and queues one task per category after the first. Each task fetches JSON through
 * ModeDataUtils, parses it with SortModel and stores the list in sortListsById under the category
 * id. It then re-sends a delayed message to a main-thread handler, which sets completeLiveData to
 * true once the executor's completed count equals the number of queued tasks.
 */
package com.dalrivio.camera.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.camera.api.SdkEntry;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.helper.ModeDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FilterListViewModel extends ViewModel {
    /**
     * Synchronized because several pool threads write to it at once.
     */
    public Map<String, ArrayList<WebFilterInfo>> sortListsById = Collections.synchronizedMap(new HashMap<>());
    public ThreadPoolExecutor executor;
    public final int threadCount = 2;
    public final AtomicInteger threadCounter = new AtomicInteger();
    /**
     * One counter is shared across pools, so thread names keep counting up after a restart.
     */
    public ThreadFactory threadFactory = r -> new Thread(r, "TextImage thread pool-" + threadCounter.getAndIncrement());
    public BlockingQueue workQueue;
    /**
     * A rejected task is only logged; its category is never stored and it sends no completion
     * message.
     */
    public RejectedExecutionHandler rejectedHandler = (r, e) -> Log.e("FilterListViewModel", "rejectedExecution: there are too many runnable waiting for it,current hashcode :" + e.hashCode());
    public List sortList;
    public final int doneMessageWhat = 1;
    public MutableLiveData<Boolean> completeLiveData = new MutableLiveData<>();
    public Handler completionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == doneMessageWhat) {
                // The target is size minus one because the first category is never queued.
                // Example: 5 categories give 4 tasks, so completion fires when 4 have finished.
                if (executor.getCompletedTaskCount() == sortList.size() - 1) {
                    completeLiveData.setValue(true);
                }
            }
        }
    };

    public MutableLiveData<Boolean> getCompleteLiveData() {
        return completeLiveData;
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    public Map<String, ArrayList<WebFilterInfo>> getSortListsById() {
        return sortListsById;
    }

    public List getSortList() {
        return sortList;
    }

    public final void loadSortList(String url, ISortApi api) {
        String json = ModeDataUtils.getModeData(url, ModeDataUtils.getFilterType(), api.getId());
        // An empty result stores nothing.
        if (!TextUtils.isEmpty(json)) {
            ArrayList<WebFilterInfo> list = SortModel.parseList(json, api.getId(), api.getName(), api.getBgColorValue());
            sortListsById.put(api.getId(), list);
        }
        // Dropping any pending message before sending a new one means only the last message within
        // 100 ms runs the check; since the check reads the live completed count, a late message
        // still sees the final total.
        completionHandler.removeMessages(doneMessageWhat);
        completionHandler.sendEmptyMessageDelayed(doneMessageWhat, 100);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (executor != null) {
            // shutdownNow also interrupts tasks still running when the view model is cleared.
            executor.shutdownNow();
        }
    }

    public void startLoading(ArrayList<ISortApi> sortList) {
        this.sortList = sortList;
        if (executor != null) {
            // shutdown() refuses new tasks for the old pool but lets its queued ones finish.
            executor.shutdown();
        }
        // The queue capacity equals the task count. The list must hold at least two entries;
        // otherwise the capacity is 0 or less and ArrayBlockingQueue throws
        // IllegalArgumentException.
        workQueue = new ArrayBlockingQueue(sortList.size() - 1);
        // Core size is 6 on Android Q and later, otherwise 4, with a maximum of 10 and a 2-second
        // idle timeout for extra threads.
        executor = new ThreadPoolExecutor(CoreUtils.hasQ() ? threadCount * 3 : threadCount * 2, threadCount * 5, 2, TimeUnit.SECONDS, workQueue, threadFactory, rejectedHandler);

        // The base URL is read once and captured by every task.
        String appDataUrl = SdkEntry.getSdkService().getNetWorkConfiguration().mAppDataUrl;
        // the first entry is skipped
        for (int i = 1, size = sortList.size(); i < size; i++) {
            ISortApi iSortApi = sortList.get(i);
            execute(() -> {
                loadSortList(appDataUrl, iSortApi);
            });
        }
    }
}
