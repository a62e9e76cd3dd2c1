/*
 * Fetches template lists on a worker thread through ThreadPoolUtils and ModeDataUtils, then parses
 * the JSON. The result is posted to the main thread through the single PageCallBack given at
 * construction. parse accepts either a paged object or a flat array under "data" and reports the
 * current and last page through a two-element array.
 */
package com.dalrivio.lite.mvp.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.particle.AETemplateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of AE templates of a category, or the templates matching a search text, off the
 * main thread. The answer {code:0, data:{current_page, last_page, data:[...]}} (or a flat data
 * array: one page) comes back on the main thread through the PageCallBack.
 */
public class ListDataModel {

    /**
     * On success onData runs and then onSuccess, with the same list. On failure only onFailed
     * runs. All of these run on the main thread.
     */
    public interface PageCallBack<T> {
        void onData(List<T> list, String source, int curPage, int totalPage);

        void onSuccess(List<T> list);

        void onFailed();
    }

    /**
     * Bound to the main looper, so the callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PageCallBack<AETemplateInfo> callBack;

    public ListDataModel(PageCallBack<AETemplateInfo> callBack) {
        this.callBack = callBack;
    }

    public void loadData(final String url, final String name, final String categoryId, final int page) {
        // The request and the parsing both run off the main thread; the name doubles as the source
        // passed to onData.
        ThreadPoolUtils.executeEx(() -> deliver(ModeDataUtils.getMusicPageData(url, name, categoryId, page), name, page));
    }

    public void searchData(final String url, final String name, final String text, final int page) {
        // The search request carries no page number; page only serves as the default page numbers
        // in deliver.
        ThreadPoolUtils.executeEx(() -> deliver(ModeDataUtils.searchData(url, name, text), name, page));
    }

    private void deliver(String json, String source, int page) {
        final List<AETemplateInfo> list = new ArrayList<>();
        // Both entries start at the requested page. A flat answer to a search for page 2 therefore
        // reports {2, 2}.
        int[] pages = {page, page};
        boolean ok = parse(json, list, pages);
        // The parsing result and the list are complete before the post, so the main thread only
        // reads them.
        handler.post(() -> {
            if (!ok) {
                callBack.onFailed();
                return;
            }
            callBack.onData(list, source, pages[0], pages[1]);
            callBack.onSuccess(list);
        });
    }

    /** Fills list from the answer; pages gets {current, last}. False for no or a failed answer. */
    public static boolean parse(String json, List<AETemplateInfo> list, int[] pages) {
        // A null or empty answer, for example after a failed request, counts as a failure.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing code reads as -1, and any code other than 0 is a failure.
            if (obj.optInt("code", -1) != 0) {
                return false;
            }
            // "data" is read both ways: optJSONArray yields null when it is an object, and
            // optJSONObject yields null when it is an array.
            JSONArray arr = obj.optJSONArray("data");
            JSONObject page = obj.optJSONObject("data");
            if (page != null) {
                arr = page.optJSONArray("data");
                pages[0] = page.optInt("current_page", pages[0]);
                // pages[0] has already been updated, so a missing last_page falls back to the
                // current page: {"current_page":2} gives {2, 2}.
                pages[1] = page.optInt("last_page", pages[0]);
            } else {
                pages[1] = pages[0];
            }
            // A paged object with no inner array still succeeds, with an empty list.
            if (arr == null) {
                return true;
            }
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws when an element is not an object; the catch then fails the
                // whole answer, and list may already hold the earlier items.
                JSONObject item = arr.getJSONObject(i);
                AETemplateInfo info = new AETemplateInfo();
                info.setId(item.optInt("id"));
                info.setName(item.optString("name"));
                info.setUrl(item.optString("file"));
                info.setCoverUrl(item.optString("cover"));
                // The same "cover" value fills both the cover URL and the icon path.
                info.setIconPath(item.optString("cover"));
                info.setVideoUrl(item.optString("video"));
                info.setGroupId(item.optString("category"));
                info.setUpdatetime(item.optLong("updatetime"));
                info.setMediaNum(item.optInt("picture_need"), item.optInt("text_need"), item.optInt("video_need"));
                int w = item.optInt("width"), h = item.optInt("height");
                // The aspect ratio is set only when both sizes are positive: 720 by 1280 gives
                // 0.5625. Otherwise the setter is not called.
                if (w > 0 && h > 0) {
                    info.setCoverAsp(w / (float) h, w, h);
                }
                list.add(info);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
