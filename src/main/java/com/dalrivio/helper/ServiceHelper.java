package com.dalrivio.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrivio.common.api.NetWorkConfiguration;
import com.dalrivio.common.api.SdkEntry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Whether the music service (the server behind the music picker) can be used: its addresses are
 * set and it answers with at least one music category. The answer comes on the main thread.
 */
public class ServiceHelper {
    public interface Callback {
        void onResult(boolean available);
    }

    private static ExecutorService executor;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void checkMusicService(Callback callback) {
        NetWorkConfiguration configuration = SdkEntry.getInstance().getNetWorkConfiguration();
        if (configuration == null || TextUtils.isEmpty(configuration.mTypeUrl) || TextUtils.isEmpty(configuration.mAppDataUrl)) {
            handler.post(() -> callback.onResult(false));
            return;
        }
        synchronized (ServiceHelper.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            final ExecutorService current = executor;
            executor.execute(() -> {
                String json = ModeDataUtils.getTypeData(configuration.mTypeUrl, "music2");
                boolean available = !TextUtils.isEmpty(json) && !JsonHelper.parseSortList(json, "music2").isEmpty();
                synchronized (ServiceHelper.class) {
                    if (executor == current) {
                        handler.post(() -> callback.onResult(available));
                    }
                }
            });
        }
    }

    /** As checkMusicService. */
    public static void checkService(Callback callback) {
        checkMusicService(callback);
    }

    /** As checkMusicService. */
    public static void queryMusicService(Callback callback) {
        checkMusicService(callback);
    }

    /** Drops checks not yet started; answers still pending are not delivered. */
    public static void release() {
        synchronized (ServiceHelper.class) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
        handler.removeCallbacksAndMessages(null);
    }
}
