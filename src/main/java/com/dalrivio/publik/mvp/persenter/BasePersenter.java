package com.dalrivio.publik.mvp.persenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the presenters: holds the context and the attached view, and posts results to the
 * main thread only while a view is attached.
 */
public class BasePersenter<V> {

    protected final Context context;
    protected V view;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePersenter(Context context) {
        this.context = context;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (view != null) {
                runnable.run();
            }
        });
    }
}
