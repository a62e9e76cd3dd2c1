/*
 * Fetches a type's category answer on a pool thread and parses each entry into an id list and an
 * IMusicApi list. Both lists go to the callback on the main thread. The worker and the main thread
 * share the handler and the callback field. recycle clears both, so results of loads still in
 * flight are dropped instead of being delivered.
 */
package com.dalrivio.publik.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.IMusicApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the music (or sound) categories of the server, off the main thread; the result comes
 * back on the main thread until recycle() is called.
 */
public class MoreMusicModel {

    /**
     * Results of a load: the category ids with the categories, or a failure.
     */
    public interface IMusicCallBack {

        void onSuccess(List list);

        void onListLoaded(ArrayList list);

        /**
         * ids and sorts are filled in step, so ids.get(i) is the id of sorts.get(i).
         */
        void onSortLoaded(ArrayList ids, ArrayList sorts);

        void onFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMusicCallBack callBack;

    public MoreMusicModel(IMusicCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Categories of type: {code:0, data:[{id, name, icon}]}.
     */
    public void loadSort(final String url, final String type) {
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getTypeData(url, type);
            final ArrayList<String> ids = new ArrayList<>();
            final ArrayList<IMusicApi> sorts = new ArrayList<>();
            // A null answer skips parsing and goes straight to onFailed.
            boolean ok = json != null;
            if (ok) {
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.optJSONArray("data");
                    // The list may sit directly under "data" or one level deeper, as in
                    // {"data":{"data":[...]}}. With neither, the loop runs zero times and the load
                    // still counts as a success with empty lists.
                    if (array == null) {
                        JSONObject data = object.optJSONObject("data");
                        array = data == null ? null : data.optJSONArray("data");
                    }
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        ids.add(item.optString("id"));
                        sorts.add(new IMusicApi(item.optString("id"), item.optString("name"), item.optString("icon")));
                    }
                } catch (Exception e) {
                    // One broken entry fails the whole load, and entries already added are
                    // discarded because only onFailed is called.
                    ok = false;
                }
            }
            final boolean success = ok;
            handler.post(() -> {
                // recycle may have run while the worker was still busy; a post made after
                // removeCallbacksAndMessages is dropped here.
                if (callBack == null) {
                    return;
                }
                if (success) {
                    // onSortLoaded always comes before onSuccess for the same load, and both get
                    // lists filled by the same loop.
                    callBack.onSortLoaded(ids, sorts);
                    callBack.onSuccess(sorts);
                } else {
                    callBack.onFailed();
                }
            });
        });
    }

    public void recycle() {
        callBack = null;
        handler.removeCallbacksAndMessages(null);
    }
}
