/*
 * Serves one material type. loadSorts fetches its category list. loadData, loadStyleData and
 * loadMattingData share one load path that fetches a category's items and turns them into
 * EffectFilterInfo, IStyle or VideoMattingInfo. preloadData fills a per-id cache that the next
 * load of that id consumes. Network and parsing run on pool threads, and every load outcome is
 * posted through the main-thread handler; the callback is final and never cleared, so posted
 * results always reach it.
 */
package com.dalrivio.publik.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.JsonHelper;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.VideoMattingInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one material type from the server: its categories (typeUrl) and each category's items
 * (dataUrl), off the main thread. Answers are {code:0, data:[...]}; results come back on the
 * main thread.
 */
public class SortModel<T> {

    /**
     * Results: the categories, a category's items (with its name), or a failure.
     */
    public interface SortAndDataCallBack<E> {
        void onSort(ArrayList list);

        void onSuccess(List<E> list);

        void onData(List<E> list, String name);

        void onFailed();
    }

    private final SortAndDataCallBack<T> callBack;
    private final String typeUrl;
    private final String dataUrl;
    private final String type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a category id to its raw answer text. Preload workers write it and load workers read it
     * on other threads, so every access is synchronized on the map.
     */
    private final Map<String, String> preloaded = new HashMap<>();

    public SortModel(SortAndDataCallBack<T> callBack, String typeUrl, String dataUrl, String type) {
        this.callBack = callBack;
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    /**
     * The categories of a type's answer.
     */
    public static ArrayList parseSortList(String json, String type) {
        // Copies the helper's parsed categories into a raw ArrayList, the shape onSort takes.
        return new ArrayList<>(JsonHelper.parseSortList(json, type));
    }

    public void loadSorts() {
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getTypeData(typeUrl, type);
            post(() -> {
                // Only a null answer fails; any non-null text is parsed and reported through
                // onSort, even if it yields no categories.
                if (json == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSort(parseSortList(json, type));
                }
            });
        });
    }

    /**
     * Fetches a category's items ahead, so a later loadData of it answers at once.
     */
    public void preloadData(final String id, final String dataType) {
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getModeData(dataUrl, dataType, id);
            // A failed prefetch stores nothing, so the later load simply fetches again.
            if (json != null) {
                synchronized (preloaded) {
                    preloaded.put(id, json);
                }
            }
        });
    }

    /**
     * A category's effects (EffectFilterInfo), reported with the category name.
     */
    public void loadData(final String id, final String name) {
        // Kind 0 is the only path that passes a category name, which ends up in every
        // EffectFilterInfo and in onData.
        load(id, name, 0);
    }

    /**
     * A category's backgrounds (IStyle).
     */
    public void loadStyleData(final String id) {
        // No name is passed, so onData receives null for styles, and likewise for matting.
        load(id, null, 1);
    }

    /**
     * A category's keying styles (VideoMattingInfo).
     */
    public void loadMattingData(final String id) {
        load(id, null, 2);
    }

    @SuppressWarnings("unchecked")
    private void load(final String id, final String name, final int kind) {
        ThreadPoolUtils.executeEx(() -> {
            String json;
            synchronized (preloaded) {
                // remove, not get: a preloaded answer serves one load only, and later loads of the
                // same id fetch fresh.
                json = preloaded.remove(id);
            }
            if (json == null) {
                json = ModeDataUtils.getModeData(dataUrl, type, id);
            }
            // A null answer and a parse failure both give null items and end in onFailed. An
            // answer with no item list gives an empty list and a success.
            final List items = json == null ? null : parseItems(json, kind, name);
            post(() -> {
                if (items == null) {
                    callBack.onFailed();
                } else {
                    // onData always precedes onSuccess, with the same list.
                    callBack.onData(items, name);
                    callBack.onSuccess(items);
                }
            });
        });
    }

    /**
     * Items {name, file, cover, updatetime} as the kind's class; null when the answer is broken.
     */
    static List parseItems(String json, int kind, String sortName) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            // Accepts the list either as "data" itself or as data.data.
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String itemName = item.optString("name");
                String file = item.optString("file");
                String cover = item.optString("cover");
                // Any kind other than 0 or 1 builds VideoMattingInfo, so kind 2 and every other
                // value share the last branch.
                if (kind == 0) {
                    // optLong yields 0 when updatetime is missing or not a number.
                    list.add(new EffectFilterInfo(itemName, file, cover, item.optLong("updatetime"), sortName));
                } else if (kind == 1) {
                    IStyle style = new IStyle();
                    style.setName(itemName);
                    style.setCover(cover);
                    style.setFile(file);
                    list.add(style);
                } else {
                    VideoMattingInfo info = new VideoMattingInfo();
                    // Matting items keep only the cover, set as icon, and the file; the item name
                    // is not used.
                    info.setIcon(cover);
                    info.setFile(file);
                    list.add(info);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
