/*
 * Fetches a type's categories on a pool thread and maps each to a TypeBean of id and name. The
 * list is posted to the callback on the main thread. release clears the callback and the queued
 * posts, so late results are dropped.
 */
package com.dalrivio.publik.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.helper.JsonHelper;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the categories of one material type from the server, off the main thread; the result
 * comes back on the main thread unless release() was called first.
 */
public class TypeDataModel {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICallBack<TypeBean> callBack;

    public TypeDataModel(ICallBack<TypeBean> callBack) {
        this.callBack = callBack;
    }

    public void loadTypes(final String url, final String type, final boolean skipEmpty) {
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getTypeData(url, type);
            final List<TypeBean> list = new ArrayList<>();
            if (json != null) {
                for (ISortApi sort : JsonHelper.parseSortList(json, type)) {
                    // With skipEmpty, categories whose name is null or empty are left out; the
                    // rest keep their order.
                    if (skipEmpty && (sort.getName() == null || sort.getName().isEmpty())) {
                        continue;
                    }
                    list.add(new TypeBean(sort.getId(), sort.getName()));
                }
            }
            handler.post(() -> {
                // Drops results posted after release by a worker that was still running.
                if (callBack == null) {
                    return;
                }
                // Failure means only a null answer; a parsed answer with no categories still
                // reaches onSuccess as an empty list.
                if (json == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSuccess(list);
                }
            });
        });
    }

    public void release() {
        callBack = null;
        handler.removeCallbacksAndMessages(null);
    }
}
