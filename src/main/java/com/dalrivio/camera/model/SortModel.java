package com.dalrivio.camera.model;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recorder's server lists: the sorts of a type from typeUrl and the items of a sort from
 * dataUrl (filters, or music pages). Requests run on the worker pool; results come back on the
 * main thread, and not at all after release.
 */
public class SortModel {
    static final String sCode = "code";
    static final String sData = "data";
    static final String sId = "id";
    static final String sName = "name";
    static final String sIcon = "icon";
    static final String sIconChecked = "icon_checked";
    static final String sIconUnchecked = "icon_unchecked";
    static final String sExtra = "extra";
    static final String sExtraBg = "bg";
    static final String sFile = "file";
    static final String sCover = "cover";
    static final String sUpdateTime = "updatetime";
    static final String sDuration = "duration";
    static final String sCurrentPage = "current_page";
    static final String sLastPage = "last_page";

    protected final SortAndDataCallBack sortCallBack;
    protected final PageCallBack pageCallBack;
    protected final String typeUrl;
    protected final String dataUrl;
    protected final String type;
    protected volatile boolean released = false;
    private String firstSortId;
    private String firstSortName;
    private int firstSortBg;

    public SortModel(SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        this.sortCallBack = callBack;
        this.pageCallBack = null;
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    public SortModel(PageCallBack callBack, String typeUrl, String dataUrl, String type) {
        this.sortCallBack = null;
        this.pageCallBack = callBack;
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    /**
     * The sort whose filters load after the sort list, in load.
     */
    public void setFirstSort(String id, String name, int bgColor) {
        firstSortId = id;
        firstSortName = name;
        firstSortBg = bgColor;
    }

    /**
     * The sort list, then the filters of the first sort if onSort set one.
     */
    public void load() {
        loadSort(true);
    }

    public void loadSort() {
        loadSort(false);
    }

    private void loadSort(final boolean withFirstData) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private ArrayList<ISortApi> sorts;

            @Override
            public void onBackground() {
                String json = ModeDataUtils.getTypeData(typeUrl, type);
                sorts = TextUtils.isEmpty(json) ? null : parseSortList(json);
            }

            @Override
            public void onEnd() {
                if (released || sortCallBack == null) {
                    return;
                }
                if (sorts == null) {
                    sortCallBack.onFailed();
                    return;
                }
                sortCallBack.onSort(sorts);
                if (withFirstData && !TextUtils.isEmpty(firstSortId)) {
                    loadFilters(firstSortId, firstSortName, firstSortBg);
                }
            }
        });
    }

    private void loadFilters(final String sortId, final String sortName, final int bg) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private ArrayList<WebFilterInfo> list;

            @Override
            public void onBackground() {
                String json = ModeDataUtils.getModeData(dataUrl, type, sortId);
                list = TextUtils.isEmpty(json) ? null : parseListOrNull(json, sortId, sortName, bg);
            }

            @Override
            public void onEnd() {
                if (released || sortCallBack == null) {
                    return;
                }
                if (list == null) {
                    sortCallBack.onFailed();
                } else {
                    sortCallBack.onData(list, sortId);
                }
            }
        });
    }

    /**
     * One page (from 1) of the music of sort id; the page callback gets the page and the count.
     */
    public void loadPage(final String pageType, final String id, final int page) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private ArrayList<MusicData> list;
            private int current = page;
            private int last = page;

            @Override
            public void onBackground() {
                String json = ModeDataUtils.getMusicPageData(dataUrl, pageType, id, page);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.optInt(sCode, -1) != 0) {
                        return;
                    }
                    JSONObject data = object.optJSONObject(sData);
                    JSONArray array = data != null ? data.optJSONArray(sData) : object.optJSONArray(sData);
                    if (data != null) {
                        current = data.optInt(sCurrentPage, page);
                        last = data.optInt(sLastPage, current);
                    }
                    list = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        MusicData music = new MusicData(item.optString(sFile), item.optString(sName));
                        music.setCover(item.optString(sCover));
                        // Seconds in the answer, ms here.
                        music.setDuration((long) (item.optDouble(sDuration, 0) * 1000));
                        music.setLocalPath(PathUtils.getMusicPath(music.getUrl()));
                        list.add(music);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = null;
                }
            }

            @Override
            public void onEnd() {
                if (released || pageCallBack == null) {
                    return;
                }
                if (list == null) {
                    pageCallBack.onFailed();
                } else {
                    pageCallBack.onData(list, id, current, last);
                }
            }
        });
    }

    /**
     * Results of requests still running are dropped.
     */
    public void release() {
        released = true;
    }

    /**
     * The sorts of an answer {code, data:[{id, name, icon, icon_checked, icon_unchecked,
     * extra:{bg}}]}; empty on a non-zero code, null on unreadable text.
     */
    public static ArrayList<ISortApi> parseSortList(String json) {
        ArrayList<ISortApi> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt(sCode, -1) != 0) {
                return list;
            }
            JSONArray array = object.optJSONArray(sData);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ISortApi sort = new ISortApi(item.optString(sId), item.optString(sName));
                sort.setIcon(item.optString(sIcon));
                sort.setIconChecked(item.optString(sIconChecked));
                sort.setIconUnchecked(item.optString(sIconUnchecked));
                JSONObject extra = item.optJSONObject(sExtra);
                if (extra != null) {
                    sort.setBgColor(extra.optString(sExtraBg));
                }
                list.add(sort);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * The filters of sort id in an answer {code, data:[{file, cover, name, updatetime}]}; the
     * first is marked first of its sort and every caption takes the sort's colour. Empty on a
     * non-zero code or unreadable text.
     */
    public static ArrayList<WebFilterInfo> parseList(String json, String id, String name, int bgColor) {
        ArrayList<WebFilterInfo> list = parseListOrNull(json, id, name, bgColor);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * As parseList, but null on unreadable text.
     */
    private static ArrayList<WebFilterInfo> parseListOrNull(String json, String id, String name, int bgColor) {
        ArrayList<WebFilterInfo> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt(sCode, -1) != 0) {
                return list;
            }
            JSONArray array = object.optJSONArray(sData);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                WebFilterInfo info = new WebFilterInfo(0, item.optString(sFile), item.optString(sCover),
                        item.optString(sName), "", item.optLong(sUpdateTime));
                info.setNetworkId(id, item.optString(sId));
                info.sortId = id;
                info.sortName = name;
                info.captionBgColor = bgColor;
                info.firstInSort = list.isEmpty();
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Sort lists and item lists of a sort. S is the sort type, E the item type.
     */
    public interface SortAndDataCallBack<S, E> {
        void onSort(ArrayList<S> sortList);

        void onData(List<E> list, String sortId);

        void onSuccess(List<E> list);

        void onFailed();
    }

    /**
     * Pages of a sort: the page (from 1) and the page count.
     */
    public interface PageCallBack<T> {
        void onData(List<T> list, String sortId, int page, int pages);

        void onSuccess(List<T> list);

        void onFailed();
    }
}
