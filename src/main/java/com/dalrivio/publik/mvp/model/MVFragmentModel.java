/*
 * Fetches the MV theme json through ModeDataUtils.getTypeData with the type "mv" on a pool thread,
 * parses it there and posts the outcome to the main looper. recycle drops both the callback and
 * any queued posts, so no result arrives after it. A null response or unparsable json reaches
 * onFailed, while a response without data gives an empty list through onSuccess.
 */
package com.dalrivio.publik.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.MVWebInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the MV themes of the server: {code:0, data:[{name, file, cover}]}. The result comes back
 * on the main thread until recycle().
 */
public class MVFragmentModel {

    private static final String TYPE = "mv";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICallBack<MVWebInfo> callBack;

    /**
     * The context is not kept.
     */
    public MVFragmentModel(Context context, ICallBack<MVWebInfo> callBack) {
        this.callBack = callBack;
    }

    /**
     * Loads the list; autoSelect is the host's wish to select an item after loading.
     */
    public void load(final String url, final boolean autoSelect) {
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getTypeData(url, TYPE);
            final List<MVWebInfo> list = json == null ? null : parse(json);
            handler.post(() -> {
                // Checked on the main thread, so a recycle() that runs before this post drops the
                // result.
                if (callBack == null) {
                    return;
                }
                if (list == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSuccess(list);
                }
            });
        });
    }

    static List<MVWebInfo> parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Accepts data either as an array or as an object holding a data array, as in
            // {data:[...]} or {data:{data:[...]}}.
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            List<MVWebInfo> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing key, so an item missing a field is kept rather
                // than skipped.
                list.add(new MVWebInfo(item.optString("name"), item.optString("file"), item.optString("cover")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public void recycle() {
        callBack = null;
        // Removes only the posts of this model's own handler.
        handler.removeCallbacksAndMessages(null);
    }
}
