/*
 * Fetches remote resource catalogues for an editor (categories, backgrounds, effects, filters,
 * stickers, subtitles, transitions, music, templates, voices and digital-human data) and passes
 * them to one caller-supplied callback. Each public fetch first calls judgment, then queues a
 * ThreadPoolRunnable. Its onBackground fills a list, usually from a request. Its onEnd delivers
 * that list through onSuccessData, onSuccessSort or a paged callback, or, in most methods, calls
 * onFailed when nothing was parsed. Several parsers merge server entries with locally stored rows
 * and delete outdated downloads. recycle sets a shared flag that suppresses delivery, and mType
 * picks the request type for getApiSort, getCategory and getFlower.
 */
package com.pelvovik.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntRange;

import com.google.gson.Gson;
import com.pelvovik.R;
import com.pelvovik.database.EffectData;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.database.TransitionData;
import com.pelvovik.demo.live.MediaInfo;
import com.pelvovik.fragment.subtitle.tts.ItemText;
import com.pelvovik.fragment.subtitle.tts.ItemVoice;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.TransitionManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.CoverTemplateInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.IDCardInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.Illustration;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.KeywordStyleInfo;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.model.OneKeyPackStyleInfo;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.bean.SortResult;
import com.pelvovik.model.equalizer.EqualizerResponse;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.net.StickerUtils;
import com.pelvovik.utils.net.SubUtils;
import com.pelvovik.whisper.ResultText;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.camera.model.IApiInfo;
import com.dalrivio.camera.model.WebFilterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one callback and two base URLs, and runs each request on the thread pool. The JSON keys
 * used by the parsers are the constants below. Replies report success as code 0 from the
 * mode-data, page and search requests, and as code 200 from the bossapi and videoapi paths. A
 * parser that checks the wrong value drops every item.
 */
public class SortModel {
    private static final String TAG = "SortModel";
    /**
     * Top-level array key in most replies. In paged and bossapi list replies it also names the
     * inner array nested inside the data object, as in data.data.
     */
    private static final String sData = "data";
    private static final String sId = "id";
    private static final String sName = "name";
    private static final String sNameEn = "name_en";
    private static final String sType = "type";
    private static final String sIcon = "icon";
    private static final String sIconChecked = "icon_checked";
    private static final String sIconUnchecked = "icon_unchecked";
    private static final String sUpdateTime = "updatetime";
    private static final String sExtra = "extra";
    private static final String sExtraBg = "bg";
    private static final String sFile = "file";
    private static final String sCover2 = "cover2";
    private static final String sCover = "cover";

    private static final String sCode = "code";
    private static final String sMsg = "msg";
    private static final String sWidth = "width";
    private static final String sHeight = "height";

    private static final String sVideo = "video";
    private static final String sTextNeed = "text_need";
    private static final String sPictureNeed = "picture_need";
    private static final String sVideoNeed = "video_need";
    /**
     * Durations arrive in seconds, and every use of this constant multiplies by 1000, so a value
     * of 12 becomes 12000 milliseconds.
     */
    private static final String sDuration = "duration";
    /**
     * Page bounds read from paged replies in getMusic and the paged getTemplate. They are passed
     * unchanged to PageCallBack or SortPageCallBack as currentPage and last.
     */
    private static final String sCurrentPage = "current_page";
    private static final String sLastPage = "last_page";
    private final String DISABLE_ANIM_SUB = "手写1,手写2,手写3,手写4,手写5,手写6,手写7";
    private final String DISABLE_ANIM = "手绘1,手绘2,手绘3,手绘4,手绘5,手绘6,手绘7";
    /**
     * Base URL used only by getApiSort for category lists; every other request uses mDataUrl.
     */
    private final String mTypeUrl;
    /**
     * Base URL for all data requests. The bossapi and videoapi paths are appended to it directly
     * with no separator added, so it must already end where such a path can follow.
     */
    private final String mDataUrl;
    private final Context mContext;
    /**
     * Receiver of every result. Which of its methods is called depends on which CallBack
     * sub-interface it implements, checked with instanceof at delivery time.
     */
    private final CallBack mCallBack;
    /**
     * Built-in transition names, filled by getTransition before its task is queued and read by
     * isBuiltIn on the worker. Index i of mBuiltInName and of mBuiltInNameEn describes the same
     * transition, so both arrays must keep the same length and order.
     */
    private String[] mBuiltInName;
    private String[] mBuiltInNameEn;
    /**
     * Set by recycle and never cleared. Once it is true, no callback is delivered and several
     * parse loops stop at the next item.
     */
    private boolean isRecycled = false;
    /**
     * Request type read by getApiSort, getCategory and getFlower. getTemplateSort overwrites it,
     * which changes the type used by later getCategory and getFlower calls on the same instance.
     */
    private String mType;

    /**
     * Stores the arguments only; nothing is fetched until a get method is called. A null context
     * or callback makes every later fetch stop at judgment without any callback.
     */
    public SortModel(Context context, String typeUrl, String dataUrl, String type, CallBack callBack) {
        mContext = context;
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mType = type;
        mCallBack = callBack;
    }

    /**
     * Turns a background reply into ImageBean items. Each item's local path is the
     * background-directory entry named by the MD5 of its file URL, so the same URL always maps to
     * the same cached file. A non-zero code, a missing data array or a JSON error yields an empty
     * or partial list, and errors are only printed, never reported.
     */
    public static ArrayList<ImageBean> onParseBackgroundDataJson(String object) {
        ArrayList<ImageBean> backgroundList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(object);
            // getInt throws for a missing code, so a reply without one gives an empty list like
            // any other JSON error.
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray(sData);
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            ImageBean info = new ImageBean(object1.optString(sFile), object1.optString(sCover));
                            String localFile = PathUtils.getBackgroundPath(MD5.getMD5(info.getFileUrl()));
                            info.setResourceId(object1.optString(sId));
                            info.setLocalPath(localFile);
                            backgroundList.add(info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return backgroundList;
    }

    /**
     * Parses a category reply into ICategoryApi items, with the zip download path derived from the
     * file URL. An empty or null string returns an empty list before any parsing. Each entry must
     * have an id: getString throws for a missing one, which ends the loop and keeps only the items
     * parsed before it.
     */
    public static ArrayList<ICategoryApi> onParseCategoryDataJson(String object) {
        ArrayList<ICategoryApi> categoryList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(object))
                return categoryList;
            JSONObject jsonObject = new JSONObject(object);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray(sData);
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        if (object1 == null)
                            continue;
                        ICategoryApi info = new ICategoryApi();
                        info.setId(object1.getString(sId));
                        info.setName(object1.optString(sName));
                        info.setFile(object1.optString(sFile));
                        info.setCover(object1.optString(sCover));
                        info.setCover2(object1.optString(sCover2));
                        info.setUpdatetime(object1.optString(sUpdateTime));
                        // Server duration is in seconds, so an entry with 8 gives 8000 and a
                        // missing duration gives 0.
                        info.setDuration(object1.optInt(sDuration) * 1000);
                        String localFile = PathUtils.getDownloadZip(info.getFile());
                        info.setLocalPath(localFile);
                        categoryList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * 解析 类型列表
     *
     * @param object 返回值数据
     * @return 类型列表
     */
    public static ArrayList<ISortApi> onParseSortList(String object) {
        // Each data entry becomes an ISortApi, and bg from the optional extra object becomes its
        // background colour. getJSONArray throws when data is absent, so such a reply returns an
        // empty list rather than failing.
        ArrayList<ISortApi> ISortApiList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(object);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray(sData);
                int size = jsonArray.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        ISortApi info = new ISortApi();
                        info.setId(object1.optString(sId));
                        info.setName(object1.optString(sName));
                        info.setNameEn(object1.optString(sNameEn));
                        info.setType(object1.optString(sType));
                        info.setIcon(object1.optString(sIcon));
                        info.setIconChecked(object1.optString(sIconChecked));
                        info.setIconUnchecked(object1.optString(sIconUnchecked));
                        info.setUpdatetime(object1.optString(sUpdateTime));
                        JSONObject extra = object1.optJSONObject(sExtra);
                        if (extra != null)
                            info.setBgColor(extra.optString(sExtraBg));
                        ISortApiList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ISortApiList;
    }

    /**
     * 解析 类型列表
     *
     * @param object 返回值数据
     * @return 类型列表
     */
    public static ArrayList<ISortApi> onParseTypeJson(String object) {
        // Same parsing as onParseSortList. Missing string fields become empty strings through
        // optString, so callers see "" rather than null for absent names or icons.
        ArrayList<ISortApi> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(object);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray(sData);
                int size = jsonArray.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        ISortApi info = new ISortApi();
                        info.setId(object1.optString(sId));
                        info.setName(object1.optString(sName));
                        info.setNameEn(object1.optString(sNameEn));
                        info.setType(object1.optString(sType));
                        info.setIcon(object1.optString(sIcon));
                        info.setIconChecked(object1.optString(sIconChecked));
                        info.setIconUnchecked(object1.optString(sIconUnchecked));
                        info.setUpdatetime(object1.optString(sUpdateTime));
                        JSONObject extra = object1.optJSONObject(sExtra);
                        if (extra != null)
                            info.setBgColor(extra.optString(sExtraBg));
                        typeList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * 解析 类型列表
     *
     * @param object 返回值数据
     * @return 类型列表
     */
    public static SortResult onParseTypeJsonSticker(boolean bAll, String object, List<String> ids) {
        // Filters category entries by id. With bAll true only ids in the list are kept; with bAll
        // false those ids are dropped. For ids ["3"] and entries 1, 3 and 5, true keeps 3 and
        // false keeps 1 and 5. A non-zero code leaves the list null and carries the server msg. A
        // JSON error carries the exception message and whatever list existed, possibly null.
        ArrayList<ISortApi> typeList = null;
        String msg = null;
        try {
            JSONObject jsonObject = new JSONObject(object);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                typeList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray(sData);
                int size = jsonArray.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        String id = object1.optString(sId);
                        boolean isContain = ids.contains(id);
                        boolean isValid = bAll ? isContain : !isContain;
                        if (!isValid)
                            continue;
                        ISortApi info = new ISortApi();
                        info.setId(id);
                        info.setName(object1.optString(sName));
                        info.setNameEn(object1.optString(sNameEn));
                        info.setType(object1.optString(sType));
                        info.setIcon(object1.optString(sIcon));
                        info.setIconChecked(object1.optString(sIconChecked));
                        info.setIconUnchecked(object1.optString(sIconUnchecked));
                        info.setUpdatetime(object1.optString(sUpdateTime));
                        typeList.add(info);
                    }
                }
            } else {
                msg = jsonObject.optString(sMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg = e.getMessage();
        }
        return new SortResult(typeList, msg);
    }

    /**
     * Builds AnimPaint items and points each one at its unpacked folder; an empty input returns an
     * empty list. The local path starts as the anim-paint path for the file URL and is replaced by
     * the first subdirectory found inside it. listFiles gives no order, so with several
     * subdirectories any one may be chosen. With none, or when the path is not a directory, the
     * base path is kept.
     */
    public static List<AnimPaint> parsePaintList(String data) {
        List<AnimPaint> paintList = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return paintList;
        }
        try {
            JSONObject obj = new JSONObject(data);
            final int code = obj.getInt(sCode);
            if (code == 0) {
                JSONArray dataArr = obj.getJSONArray(sData);
                int size = dataArr.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        obj = dataArr.getJSONObject(i);
                        AnimPaint info = new AnimPaint(obj.optString(sId),
                                obj.optString(sCover),
                                obj.optString(sFile)
                        );
                        String file = info.getUrl();
                        if (!TextUtils.isEmpty(file)) {
                            File file2 = new File(PathUtils.getAnimPaintPath(file));
                            String path = file2.getAbsolutePath();
                            File[] files = file2.listFiles();
                            if (files != null) {
                                for (File file1 : files) {
                                    if (file1.isDirectory()) {
                                        path = file1.getAbsolutePath();
                                        break;
                                    }
                                }
                            }
                            info.setLocalPath(path);
                        }
                        paintList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paintList;
    }

    /**
     * Returns true when the caller must stop. A missing callback or context stops silently. A
     * network check result of 0 stops after reporting the please_check_network text through
     * onFailed. False means the request may be queued.
     */
    private boolean judgment() {
        if (mCallBack == null || mContext == null)
            return true;
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            onFailed(mContext.getString(R.string.please_check_network));
            return true;
        }
        return false;
    }

    /**
     * Every failure passes through this one guard, so nothing reaches a recycled or absent
     * callback. msg may be null when a request ended without a message, for example after a parse
     * error that was only logged.
     */
    private void onFailed(String msg) {
        if (mCallBack == null || isRecycled)
            return;
        mCallBack.onFailed(msg);
    }

    /**
     * Delivers a plain result list. SortAndDataCallBack is tested before DataCallBack. A callback
     * that implements only SortCallBack, PageCallBack or SortPageCallBack receives nothing here
     * and gets no failure either. The type string is passed back so one receiver can tell the
     * results of different requests apart.
     */
    private void onSuccessData(List list, String type) {
        if (mCallBack == null || isRecycled)
            return;
        if (mCallBack instanceof SortAndDataCallBack)
            ((SortAndDataCallBack) mCallBack).onData(list, type);
        else if (mCallBack instanceof DataCallBack)
            ((DataCallBack) mCallBack).onData(list, type);
    }

    /**
     * Delivers a category list to whichever of SortCallBack, SortAndDataCallBack or
     * SortPageCallBack the callback implements, checked in that order. DataCallBack and
     * PageCallBack receivers are skipped without notice.
     */
    private void onSuccessSort(ArrayList<ISortApi> sortList) {
        if (mCallBack == null || isRecycled)
            return;
        if (mCallBack instanceof SortCallBack)
            ((SortCallBack) mCallBack).onSort(sortList);
        else if (mCallBack instanceof SortAndDataCallBack)
            ((SortAndDataCallBack) mCallBack).onSort(sortList);
        else if (mCallBack instanceof SortPageCallBack)
            ((SortPageCallBack) mCallBack).onSort(sortList);
    }

    /**
     * Loads the voice list for sortId and reports it under type. onBackground fetches and fills
     * mItemVoiceList, and onEnd reports an empty list as a failure. JSON errors and non-zero codes
     * only log or do nothing, so the failure message after either is null.
     */
    public void getAnchorList(final String sortId, final String type) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ItemVoice> mItemVoiceList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "edge_tts_language", sortId);// 主播列表

                // Only an empty response sets the generic load_http_failed text. A reply that
                // parses but yields no voices leaves mMsg null.
                if (!TextUtils.isEmpty(result)) {
                    onParseFilterDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            // Each usable entry needs an extra object, and entries without one are skipped. The
            // displayed name starts as the entry name and may be replaced by part of FriendlyName
            // for non-Chinese locales.
            private void onParseFilterDataJson(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final int code = jsonObject.optInt(sCode);
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray(sData);
                        // A code-0 reply with no data returns without setting mMsg, so onEnd
                        // reports a null failure message.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        for (int length = jsonArray.length(), i = 0; i < length; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object == null) {
                                continue;
                            }
                            JSONObject extra = object.optJSONObject("extra");
                            if (extra == null) {
                                continue;
                            }
                            String Name = object.optString("name");
                            String cover = object.optString(sCover);

                            String nameStr = null;
                            // Locales whose lower-cased text contains zh keep the server name. For
                            // other locales the name is taken from FriendlyName between index 9
                            // and the start of Online: with Online at index 25, the name is
                            // characters 9 to 24. When Online is missing (-1) or begins at index 9
                            // or earlier, nameStr stays null and the server name is kept.
                            if (!extra.optString("Locale").toLowerCase().contains("zh")) {
                                String friendlyName = extra.optString("FriendlyName");
                                if (!TextUtils.isEmpty(friendlyName)) {
                                    int newIndex = friendlyName.indexOf("Online");
                                    if (9 < newIndex && newIndex < friendlyName.length()) {
                                        nameStr = friendlyName.substring(9, newIndex);
                                    }
                                } else {
                                    nameStr = friendlyName;
                                }
                            }
                            if (!TextUtils.isEmpty(nameStr)) {
                                Name = nameStr;
                            }

                            // The voice is built from the chosen name, ShortName and Locale, and
                            // is tagged with sortId so the receiver can tell which sort it belongs
                            // to.
                            ItemVoice itemVoice = new ItemVoice(Name,
                                    extra.optString("ShortName"),
                                    extra.optString("Locale"));
                            itemVoice.setCover(cover);
                            itemVoice.setSortId(sortId);
                            mItemVoiceList.add(itemVoice);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "loadData: " + e.getMessage());
                }
            }

            @Override
            public void onEnd() {
                if (mItemVoiceList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mItemVoiceList, type);
                }
            }
        });
    }

    /**
     * 类型列表数据
     */
    public void getApiSort() {
        // Passes -1, which selects the request without a version argument, and true as useLocal.
        getApiSort(-1);
    }

    /**
     * 背景数据
     */
    public void getBackgroundData(final String subtype) {
        // Fetches bg_style items for subtype through the static parser, which returns a new list,
        // so the field is reassigned rather than filled. The static parser swallows JSON errors,
        // so a malformed reply reaches onFailed with a null message.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private ArrayList<ImageBean> mBackgroundList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "bg_style", subtype);
                if (!TextUtils.isEmpty(result)) {
                    mBackgroundList = onParseBackgroundDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mBackgroundList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mBackgroundList, subtype);
                }
            }
        });
    }

    /**
     * Fetches books_style items for type. The call in onBackground resolves to the private
     * onParseBackgroundDataJson of the anonymous class, which hides the static method of the same
     * name. That method fills mBackgroundList in place, sets no resource id, and records the
     * server or exception message for onEnd.
     */
    public void getBooksStyle(String type) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ImageBean> mBackgroundList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "books_style", type);
                if (!TextUtils.isEmpty(result)) {
                    onParseBackgroundDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 解析 背景 数据
             *
             * @param data 返回值数据
             */
            private void onParseBackgroundDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    object = dataArr.getJSONObject(i);
                                    ImageBean info = new ImageBean(object.optString(sFile), object.optString(sCover));
                                    // Same cache naming as the static parser (the MD5 of the file
                                    // URL under the background directory), so both parsers agree
                                    // on where a downloaded background lives.
                                    String file = PathUtils.getBackgroundPath(MD5.getMD5(info.getFileUrl()));
                                    info.setLocalPath(file);
                                    mBackgroundList.add(info);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mBackgroundList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mBackgroundList, type);
                }
            }
        });
    }

    /**
     * Requests the category of the given sort by its id, so the results are tagged with that id.
     */
    public void getCategory(ISortApi sort) {
        getCategory(sort.getId());
    }

    /**
     * 种类
     *
     * @param type 种类
     */
    public void getCategory(final String type) {
        // Fetches items of kind mType for the category type. mType is read on the worker, so a
        // getTemplateSort call made before the task runs changes which type is requested.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ICategoryApi> mCategoryList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, mType, type);
                if (!TextUtils.isEmpty(result)) {
                    onParseCategoryDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 解析 种类列表
             *
             * @param data 返回值数据
             */
            private void onParseCategoryDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size; i++) {
                                // Stops parsing as soon as recycle is called. The partial list is
                                // then dropped, because onSuccessData and onFailed both check
                                // isRecycled.
                                if (isRecycled)
                                    break;
                                JSONObject obj = dataArr.getJSONObject(i);
                                if (obj == null)
                                    continue;
                                ICategoryApi info = new ICategoryApi();
                                // getString makes the id mandatory. An entry without one throws
                                // and ends the loop, and the items already added are still
                                // delivered because the list is not empty.
                                info.setId(obj.getString(sId));
                                info.setName(obj.optString(sName));
                                info.setFile(obj.optString(sFile));
                                info.setCover(obj.optString(sCover));
                                info.setCover2(obj.optString(sCover2));
                                info.setUpdatetime(obj.optString(sUpdateTime));
                                info.setDuration(obj.optInt(sDuration) * 1000);
                                String localPath = PathUtils.getDownloadZip(info.getFile());

                                info.setLocalPath(localPath);
                                mCategoryList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mCategoryList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mCategoryList, type);
                }
            }
        });
    }

    // 封面模板
    public void getCoverTemplate(final String category) {
        // Fetches templatecover entries for category and marks the ones already unpacked on disk.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<CoverTemplateInfo> mInfos = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "templatecover", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseDataJson(String data, String category) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // cover2 is preferred, and cover is used only when cover2 is
                                // empty.
                                String cover = obj.optString(sCover2);
                                if (TextUtils.isEmpty(cover)) {
                                    cover = obj.optString(sCover);
                                }
                                CoverTemplateInfo info = new CoverTemplateInfo(category, obj.optString(sId),
                                        obj.optString(sFile), cover);
                                // A template counts as unpacked when a CoverTemplate directory
                                // exists under a folder in the cover-template path named by the
                                // decimal hashCode of its URL. Otherwise the path is left unset.
                                String path = PathUtils.getFilePath(PathUtils.getRdCoverTemplatePath(),
                                        String.valueOf(info.getUrl().hashCode()));
                                File file = new File(path, "CoverTemplate");
                                if (file.isDirectory()) {
                                    info.setPath(file.getAbsolutePath());
                                }
                                mInfos.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mInfos.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mInfos, category);
                }
            }
        });
    }

    /**
     * Requests one page of the user's disk files from videoapi/disk/files. The page size is sent
     * as the text 2147483647, the value of Integer.MAX_VALUE. Results are tagged with the page
     * number as text.
     */
    public void getDiskFilesUser(final int pageNumber) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<MaterialLibrary> mMaterialList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getDiskFiles(mDataUrl + "videoapi/disk/files", pageNumber + "", "2147483647");
                if (!TextUtils.isEmpty(result)) {
                    onParseMaterialDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseMaterialDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    // This endpoint reports success as 200 and nests the items under data.data;
                    // the total field is read alongside them.
                    if (code == 200) {
                        object = object.optJSONObject(sData);
                        if (object != null) {
                            // 获取数据总数
                            final int total = object.optInt("total");
                            JSONArray dataArr = object.optJSONArray(sData);
                            if (dataArr != null) {
                                int size = dataArr.length();
                                for (int i = 0; i < size; i++) {
                                    if (isRecycled)
                                        break;
                                    object = dataArr.getJSONObject(i);
                                    if (object == null)
                                        continue;
                                    String url = object.optString("url");
                                    // The URL serves as both file and cover. Duration seconds
                                    // become milliseconds, so 4 gives 4000 and a missing value
                                    // gives 0.
                                    MaterialLibrary info = new MaterialLibrary(url, url,
                                            object.optString("fileName"),
                                            object.optInt("duration", 0) * 1000);
                                    mMaterialList.add(info);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMaterialList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMaterialList, pageNumber + "");
                }
            }
        });
    }

    /**
     * Asks bossapi to delete the standing entry with the given id and reports the outcome as a
     * one-item list of Integer codes tagged delIdcard. An empty reply or unparsable JSON is
     * reported as 500. Once the task has started, the receiver always gets a code through onData
     * and never onFailed.
     */
    public void deleteIDCardList(int ids) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<Integer> mList = new ArrayList();

            @Override
            public void onBackground() {
                String result = ModeDataUtils.delStandingFromJson(mDataUrl + "bossapi/digitalHuman/delStanding", ids + "");
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mList.add(500);
                }
            }

            private void onParseDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    mList.add(code);
                } catch (JSONException e) {
                    mList.add(500);
                }
            }

            @Override
            public void onEnd() {
                onSuccessData(mList, "delIdcard");
            }
        });
    }

    /**
     * Sends copyWriting to bossapi/digitalHuman/aiTitle and returns the suggested titles as
     * strings tagged aiTitle. Code 200 means success, and the loop ends early after recycle.
     */
    public void getDigitalHumanAiTitle(String copyWriting) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<String> mList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.aiTitle(mDataUrl + "bossapi/digitalHuman/aiTitle", copyWriting);
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        JSONArray jsonArray = object.optJSONArray(sData);
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size && !isRecycled; i++) {
                                String item = jsonArray.getString(i);
                                if (item != null) {
                                    mList.add(item);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mList, "aiTitle");
                }
            }
        });
    }

    /**
     * 特效数据
     *
     * @param category 种类
     * @param name     分类名称
     */
    public void getEffectsData(final String category, final String name) {
        // Fetches specialeffects for category, merges each entry with the locally stored effects,
        // and reports the merged list under category.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<EffectFilterInfo> mEffectList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "specialeffects", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseEffectsDataJson(result, category, name);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            // Linear search of the stored effects by file URL; the first match wins, and a null
            // list gives null. equals is called on each stored row's file, so stored rows need a
            // non-null file.
            private EffectFilterInfo checkExitEffect(List<EffectFilterInfo> effectList, String file) {
                if (effectList != null) {
                    for (int i = 0, size = effectList.size(); i < size; i++) {
                        EffectFilterInfo child = effectList.get(i);
                        if (child.getFile().equals(file)) {
                            return child;
                        }
                    }
                }
                return null;
            }

            private void onParseEffectsDataJson(String data, String category, String sortName) {
                // 分类 71 的特效时长固定为 1
                boolean fixedDuration = Integer.toString(71).equals(category);
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            // All stored effects are loaded once per reply, so each entry is
                            // matched without a further query.
                            List<EffectFilterInfo> tmpEffectList = EffectData.getInstance().queryAll();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                String effectName = obj.optString(sName);
                                String file = obj.optString(sFile);
                                String cover = obj.optString(sCover);
                                long time = obj.optLong(sUpdateTime);
                                String resourceId = obj.optString(sId);
                                EffectFilterInfo parent = checkExitEffect(tmpEffectList, file);
                                boolean change = false;
                                // A stored entry whose updatetime differs from the server's is
                                // outdated. Its files are deleted and the fresh entry, which has
                                // no local path, replaces the row, so it has to be fetched again.
                                if (parent != null && time != parent.getUpdatetime()) {
                                    FileUtils.deleteAll(parent.getLocalPath());
                                    change = true;
                                }
                                // sortName becomes the effect's sort name, and setNetworkId
                                // records the category with the server id.
                                EffectFilterInfo info = new EffectFilterInfo(effectName, file, cover, time, sortName);
                                info.setNetworkId(category, resourceId);
                                // The id is the hashCode of the file URL, so the same URL always
                                // gets the same id across reloads.
                                info.setId(file.hashCode());
                                if (fixedDuration) {
                                    info.setDuration(1.0f);
                                }
                                // For an up-to-date entry whose files still exist, the local path,
                                // parameter list and repeat parameters are carried over. When
                                // EffectManager has it registered (a non-zero id), the core filter
                                // id is set. If registered info also exists, its colour and
                                // duration are copied; because this happens later, that duration
                                // replaces the fixed 1.0 set for category 71.
                                if (change) {
                                    EffectData.getInstance().replace(info);
                                } else if (parent != null) {
                                    String localPath = parent.getLocalPath();
                                    if (!TextUtils.isEmpty(localPath) && FileUtils.isExist(localPath)) {
                                        info.setLocalPath(parent.getLocalPath());
                                        int registered = EffectManager.getInstance().getRegistered(info.getFile());
                                        info.setParamList(EffectManager.getInstance().getParamList(localPath));
                                        info.setEffectRepeats(EffectManager.getInstance().getRepeatParamList(localPath));
                                        if (registered != 0) {
                                            info.setCoreFilterId(registered);
                                            EffectFilterInfo registerFilterInfo = EffectManager.getInstance()
                                                    .getRegisterFilterInfo(registered);
                                            if (registerFilterInfo != null) {
                                                info.setColor(registerFilterInfo.getColor());
                                                info.setDuration(registerFilterInfo.getDuration());
                                            }
                                        }
                                    }
                                }
                                mEffectList.add(info);
                            }
                            // The whole merged list is written back in one replaceAll call, which
                            // runs only when the reply had at least one entry.
                            EffectData.getInstance().replaceAll(mEffectList);
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mEffectList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mEffectList, category);
                }
            }
        });
    }

    /**
     * 均衡器数据
     *
     * @param context 上下文
     */
    public void getEqualizer(final Context context) {
        // Builds the fixed equalizer presets from bundled asset archives without a request.
        // judgment still runs first, so without a network connection the caller receives the
        // network failure instead of the presets.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<EqualizerResponse> mEqualizerList = new ArrayList<>();
            private String mMsg = null;

            @Override
            public void onBackground() {
                // Names come from the resource array by position, so vemultitrack_eq_list must
                // hold at least 21 entries or indexing throws. Each preset pairs an asset zip
                // path, a name and an id string, and the results are tagged "0".
                String[] names = context.getResources().getStringArray(R.array.vemultitrack_eq_list);
                mEqualizerList.add(new EqualizerResponse("asset://eq/1.zip", names[0], String.valueOf(46743524)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/2.zip", names[1], String.valueOf(47667045)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/3.zip", names[2], String.valueOf(48590566)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/4.zip", names[3], String.valueOf(49514087)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/5.zip", names[4], String.valueOf(50437608)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/6.zip", names[5], String.valueOf(51361129)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/7.zip", names[6], String.valueOf(52284650)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/8.zip", names[7], String.valueOf(53208171)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/9.zip", names[8], String.valueOf(54131692)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/10.zip", names[9], String.valueOf(1448648402)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/11.zip", names[10], String.valueOf(1449571923)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/12.zip", names[11], String.valueOf(1450495444)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/13.zip", names[12], String.valueOf(1451418965)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/14.zip", names[13], String.valueOf(1452342486)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/15.zip", names[14], String.valueOf(1453266007)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/16.zip", names[15], String.valueOf(1454189528)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/17.zip", names[16], String.valueOf(1455113049)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/18.zip", names[17], String.valueOf(1456036570)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/19.zip", names[18], String.valueOf(1456960091)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/20.zip", names[19], String.valueOf(1477277553)));
                mEqualizerList.add(new EqualizerResponse("asset://eq/21.zip", names[20], String.valueOf(1478201074)));
            }

            @Override
            public void onEnd() {
                if (mEqualizerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mEqualizerList, "0");
                }
            }
        });
    }

    /**
     * 滤镜数据
     *
     * @param type     回调标识
     * @param category 种类
     * @param name     分类名称
     */
    public void getFilterData(final String type, final String category, final String name) {
        // Fetches filters for category, merges them with the stored filters, and reports the
        // merged list under the caller's type rather than under the category.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<WebFilterInfo> mFilterList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                // The request type comes from the camera helper's getFilterType rather than from a
                // fixed string.
                String result = ModeDataUtils.getModeData(mDataUrl, com.dalrivio.helper.ModeDataUtils.getFilterType(),
                        category);
                if (!TextUtils.isEmpty(result)) {
                    onParseFilterDataJson(result, category, name);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseFilterDataJson(String data, String category, String sortName) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (!TextUtils.isEmpty(sortName) && sortName.length() > 3) {
                            sortName.substring(0, 1);
                        }
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                String file = obj.optString(sFile);
                                String cover = obj.optString(sCover2);
                                String resourceId = obj.optString(sId);
                                long time = obj.optLong(sUpdateTime);
                                String filterName = obj.optString(sName);
                                // Stored filters are looked up one at a time by file URL through
                                // FilterData.
                                IApiInfo parent = FilterData.getInstance().quweryOne(file);
                                // When updatetime differs, the stored object itself is reused
                                // after its files are deleted. Cover, name, time and network id
                                // are refreshed, and the local path is cleared so it counts as not
                                // downloaded. Its row is deleted before the final replaceAll
                                // writes the list.
                                if (parent != null && time != parent.getUpdatetime()) {
                                    // 资源已更新 删除旧文件
                                    FileUtils.deleteAll(parent.getLocalPath());
                                    parent.setCover(cover);
                                    parent.setName(filterName);
                                    parent.setLocalPath("");
                                    parent.setUpdatetime(time);
                                    parent.setNetworkId(category, resourceId);
                                    mFilterList.add((WebFilterInfo) parent);
                                    FilterData.getInstance().delete(parent.getUrl());
                                } else {
                                    // New filters start with id 0 and an empty local path.
                                    WebFilterInfo info = new WebFilterInfo(0, file, cover, filterName, "", time);
                                    info.setNetworkId(category, resourceId);
                                    // An up-to-date stored filter keeps its object and local path
                                    // only when that path still exists on disk; its time is
                                    // updated first either way. If the files are gone, the freshly
                                    // built info with an empty local path is used instead.
                                    if (parent != null) {
                                        parent.setUpdatetime(time);
                                        String localPath = parent.getLocalPath();
                                        if (!TextUtils.isEmpty(localPath) && FileUtils.isExist(localPath)) {
                                            parent.setCover(cover);
                                            parent.setName(filterName);
                                            parent.setNetworkId(category, resourceId);
                                            mFilterList.add((WebFilterInfo) parent);
                                        } else {
                                            mFilterList.add(info);
                                        }
                                    } else {
                                        mFilterList.add(info);
                                    }
                                }
                            }
                        }
                        // Runs for any code-0 reply, even one whose data array is empty, in which
                        // case it receives an empty list.
                        FilterData.getInstance().replaceAll(mFilterList);
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mFilterList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mFilterList, type);
                }
            }
        });
    }

    /**
     * Fetches items of kind mType for category as Flower objects. An empty response sets no
     * message, and neither does a code-0 reply with no items, so both reach onFailed with null.
     */
    public void getFlower(final String category) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<Flower> mFlowerList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, mType, category);
                if (!TextUtils.isEmpty(result)) {
                    onParseFlowerDataJson(result, category);
                }
            }

            private void onParseFlowerDataJson(String data, String category) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            // optJSONObject returns null for entries that are not objects, so
                            // those entries are skipped instead of ending the parse.
                            for (int i = 0; i < size && !isRecycled; i++) {
                                JSONObject obj = dataArr.optJSONObject(i);
                                if (obj == null)
                                    continue;
                                String file = obj.optString(sFile);
                                String cover = obj.optString(sCover);
                                String id = obj.optString(sId);
                                mFlowerList.add(new Flower(file, cover, category, id));
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mFlowerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mFlowerList, category);
                }
            }
        });
    }

    /**
     * Loads the user's standing list from bossapi/digitalHuman/getStandingList. onEnd always calls
     * onSuccessData with tag idcardList, even with an empty list, so the receiver handles empty
     * and failed loads the same way.
     */
    public void getIDCardList() {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<IDCardInfo> mList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                // Asks for page 1 with Integer.MAX_VALUE as the page size, both sent as text.
                String result = ModeDataUtils.queryIDCardTemplateFromJson(mDataUrl + "bossapi/digitalHuman/getStandingList", "1", Integer.MAX_VALUE + "");
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        // On a success code the list is cleared before it is filled. It returns
                        // early with the list still empty when data is not an object.
                        mList.clear();
                        object = object.optJSONObject(sData);
                        if (object == null)
                            return;
                        // 获取数据总数
                        final int total = object.optInt("total");
                        JSONArray dataArr = object.optJSONArray(sData);
                        int size = dataArr == null ? 0 : dataArr.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                // Each row keeps id, userId, name, intro, deletion status and
                                // creation time. Missing numbers become 0 and a missing boolean
                                // becomes false.
                                object = dataArr.getJSONObject(i);
                                IDCardInfo info = new IDCardInfo();
                                info.setId(object.optInt("id"));
                                info.setUserId(object.optInt("userId"));
                                info.setName(object.optString("name"));
                                info.setIntro(object.optString("intro"));
                                info.setDelStatus(object.optBoolean("delStatus"));
                                info.setCreateTime(object.optString("createTime"));
                                mList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                onSuccessData(mList, "idcardList");
            }
        });
    }

    /**
     * Loads standing templates from bossapi/package/queryStandingList into WordTemplateInfo items
     * tagged idcard. Each item uses the file and coverUrl fields and records the fixed source "1"
     * with the entry's id.
     */
    public void getIDCardTemplate() {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<WordTemplateInfo> mTemplateList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.queryIDCardTemplateFromJson(mDataUrl + "bossapi/package/queryStandingList", "1", Integer.MAX_VALUE + "");
                if (!TextUtils.isEmpty(result)) {
                    onParseSubtitleDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseSubtitleDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        object = object.optJSONObject(sData);
                        if (object == null)
                            return;
                        // 获取数据总数
                        final int total = object.optInt("total");
                        JSONArray dataArr = object.optJSONArray(sData);
                        int size = dataArr == null ? 0 : dataArr.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                object = dataArr.getJSONObject(i);
                                WordTemplateInfo info = new WordTemplateInfo(object.optString(sFile),
                                        object.optString("coverUrl"));
                                info.setTextTemplateSource("1", object.optString("id"));
                                info.setName(object.optString(sName));
                                mTemplateList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mTemplateList, "idcard");
                }
            }
        });
    }

    /**
     * Requests illustrations for the given captions. Returns false without queuing anything when
     * the list is null or empty or judgment stops the call, and true once the task is queued. The
     * result itself arrives later through the callback, tagged illustration.
     */
    public boolean getIllustrationUser(String filePath, final List<WordInfoExt> captionsList) {
        if (captionsList == null || captionsList.isEmpty())
            return false;
        if (judgment())
            return false;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<Illustration> mMaterialList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                // Each caption becomes a ResultText of id, text, start and end. The list is sent
                // as JSON built by Gson, together with filePath.
                List<ResultText> resultTexts = new ArrayList<>();
                for (WordInfoExt info : captionsList) {
                    resultTexts.add(new ResultText(info.getId(),
                            info.getCaption().getText(),
                            info.getStart(),
                            info.getEnd()));
                }
                String result = ModeDataUtils.getIllustration(mDataUrl + "bossapi/ass/illustration",
                        new Gson().toJson(resultTexts), filePath);
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                object = dataArr.getJSONObject(i);
                                if (object == null)
                                    continue;
                                JSONArray images = object.optJSONArray("images");
                                Illustration item = new Illustration();
                                // start and end are mandatory: getInt throws when either is
                                // missing or not numeric. That ends the whole parse, keeps only
                                // earlier items and puts the exception message in mMsg.
                                item.setStart(object.getInt("start"));
                                item.setEnd(object.getInt("end"));
                                item.setContent(object.optString("content"));
                                // Images are optional. When present, each becomes an
                                // Illustration.Image with mId, duration, url, type, definition and
                                // originalResUrl, and its duration is copied unscaled.
                                if (images != null) {
                                    item.setImages(new ArrayList<>());
                                    for (int j = 0, s = images.length(); j < s; j++) {
                                        JSONObject submitStandingSrc = images.optJSONObject(j);
                                        Illustration.Image image = new Illustration.Image();
                                        image.setMid(submitStandingSrc.optString("mId"));
                                        image.setDuration(submitStandingSrc.optInt("duration"));
                                        image.setUrl(submitStandingSrc.optString("url"));
                                        image.setType(submitStandingSrc.optString("type"));
                                        image.setDefinition(submitStandingSrc.optString("definition"));
                                        image.setOriginalResUrl(submitStandingSrc.optString("originalResUrl"));
                                        item.getImages().add(image);
                                    }
                                }
                                mMaterialList.add(item);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMaterialList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMaterialList, "illustration");
                }
            }
        });
        return true;
    }

    /**
     * Searches bossapi/source/searchMaterial for images matching filePath and reports
     * MaterialLibrary items tagged with filePath. The URL serves as both file and cover.
     */
    public void getMaterialUser(String filePath) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<MaterialLibrary> mMaterialList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.searchAppDataFromJson(mDataUrl + "bossapi/source/searchMaterial", "image", filePath);
                if (!TextUtils.isEmpty(result)) {
                    onParseMaterialDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseMaterialDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                object = dataArr.getJSONObject(i);
                                if (object == null)
                                    continue;
                                String url = object.optString("url");
                                MaterialLibrary info = new MaterialLibrary(url, url,
                                        object.optString("fileName"),
                                        object.optInt("duration", 0) * 1000);
                                mMaterialList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMaterialList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMaterialList, filePath);
                }
            }
        });
    }

    /**
     * 素材 [云库]
     */
    public void getMaterial(boolean bSearch, final String category) {
        // Loads cloud_video items for category, through the search request when bSearch is true
        // and the plain listing otherwise. Both replies are parsed the same way.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<MaterialLibrary> mMaterialList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                String result;
                if (bSearch) {
                    result = ModeDataUtils.searchAppData(mDataUrl, "cloud_video", category);
                } else {
                    result = ModeDataUtils.getModeData(mDataUrl, "cloud_video", category);
                }
                if (!TextUtils.isEmpty(result))
                    onParseMaterialDataJson(result);
                else
                    mMsg = mContext.getString(R.string.load_http_failed);
            }

            private void onParseMaterialDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                object = dataArr.getJSONObject(i);
                                if (object == null)
                                    continue;
                                // file and cover are required here: getString throws when either
                                // is missing, which ends the parse with the items collected so
                                // far.
                                String file = object.getString(sFile);
                                String cover = object.getString(sCover);
                                MaterialLibrary info = new MaterialLibrary(file, cover,
                                        object.optString(sName),
                                        object.optInt("duration", 0) * 1000);
                                mMaterialList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMaterialList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMaterialList, category);
                }
            }
        });
    }

    /**
     * Loads bg_matting items for subtype as MediaInfo objects carrying file, cover, subtype and
     * id. Entries that are not objects are skipped, and recycle stops the loop.
     */
    public void getMediaList(final String subtype) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<MediaInfo> mMediaList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "bg_matting", subtype);
                if (!TextUtils.isEmpty(result)) {
                    onParseMediaDataJson(result, subtype);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseMediaDataJson(String object, String subtype) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    int code = jsonObject.getInt(sCode);
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray(sData);
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                JSONObject object1 = jsonArray.optJSONObject(i);
                                if (object1 == null)
                                    continue;
                                String file = object1.optString(sFile);
                                String cover = object1.optString(sCover);
                                String id = object1.optString(sId);
                                MediaInfo info = new MediaInfo(file, cover, subtype, id);
                                mMediaList.add(info);
                            }
                        }
                    } else {
                        mMsg = jsonObject.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMediaList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMediaList, subtype);
                }
            }
        });
    }

    /**
     * 音乐数据 [分页]
     *
     * @param type 类型
     * @param id   分类
     * @param page 页码
     */
    public void getMusic(final String type, final String id, final int page) {
        // Loads one page of music of the given type and category id. Results go only to
        // PageCallBack or SortPageCallBack, together with the page bounds; a callback of another
        // kind receives nothing on success.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final List<WebMusicInfo> mMusicList = new ArrayList<>();
            private int mCurrentPage;
            private int mLastPage;
            private String mMsg;

            @Override
            public void onBackground() {
                // The page number goes with the type and id to the paged mode-data request.
                String result = ModeDataUtils.getModeData(mDataUrl, type, id, page);
                if (!TextUtils.isEmpty(result)) {
                    onParseSoundJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseSoundJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        // Paged replies wrap the items: data is an object holding current_page,
                        // last_page and its own data array. getJSONObject or getInt throws when
                        // any of these is missing, which leaves the list empty.
                        JSONObject pageObj = object.getJSONObject(sData);
                        mCurrentPage = pageObj.getInt(sCurrentPage);
                        mLastPage = pageObj.getInt(sLastPage);
                        JSONArray dataArr = pageObj.getJSONArray(sData);
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject obj = dataArr.getJSONObject(i);
                            WebMusicInfo info = new WebMusicInfo();
                            info.setMusicUrl(obj.optString(sFile));
                            info.setMusicName(obj.optString(sName));
                            info.setId(obj.optLong(sId));
                            int duration = obj.optInt(sDuration) * 1000;
                            // For the audio type a duration of 0 becomes 1000 and 3 seconds stays
                            // 3000. Other types keep the scaled value, including 0.
                            if ("audio".equals(type)) {
                                // 音效时长至少 1 秒
                                info.setDuration(Math.max(1000, duration));
                            } else {
                                info.setDuration(duration);
                            }
                            // The local path is derived from the music URL, and checkExists runs
                            // only after it is set, so it sees the derived path.
                            info.setLocalPath(PathUtils.getMusicPath(info.getMusicUrl()));
                            info.checkExists();
                            mMusicList.add(info);
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mMusicList.size() <= 0) {
                    onFailed(mMsg);
                } else if (mCallBack != null && !isRecycled) {
                    if (mCallBack instanceof PageCallBack)
                        ((PageCallBack) mCallBack).onData(mMusicList, id, mCurrentPage, mLastPage);
                    else if (mCallBack instanceof SortPageCallBack)
                        ((SortPageCallBack) mCallBack).onData(mMusicList, id, mCurrentPage, mLastPage);
                }
            }
        });
    }

    /**
     * 任务集描述列表
     *
     * @param name 名字
     * @param type 类型
     */
    public void getCopywritingMaterList(String name, final String type) {
        // Uses speech_text as the request field.
        getCopywritingMaterList("speech_text", name, type);
    }

    /**
     * Loads text items for the field and name and reports ItemText objects of id, name and file
     * under type. Parse errors, non-zero codes and empty data are only logged or ignored. An empty
     * result therefore reaches onFailed with a null message, unless the request itself returned
     * nothing.
     */
    public void getCopywritingMaterList(String filed, final String name, final String type) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ItemText> mItemTextList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, filed, name);
                if (!TextUtils.isEmpty(result)) {
                    onParseFilterDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseFilterDataJson(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final int code = jsonObject.optInt(sCode);
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray(sData);
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        for (int i = 0, s = jsonArray.length(); i < s; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ItemText itemText = new ItemText(object.optString(sId), object.optString(sName), object.optString(sFile));
                            mItemTextList.add(itemText);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "loadData: " + e.getMessage());
                }
            }

            @Override
            public void onEnd() {
                if (mItemTextList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mItemTextList, type);
                }
            }
        });
    }

    /**
     * Loads animate2 entries for categoryId and passes a fixed comma-separated list of seven names
     * as the extra request argument. The int type is stored in each AnimInfo and, as text, tags
     * the result.
     */
    public void getNewAnim(final String categoryId, final int type) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<AnimInfo> mList = new ArrayList<>();
            private String mMsg;


            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(
                        mDataUrl,
                        "animate2",
                        categoryId,
                        "手绘1,手绘2,手绘3,手绘4,手绘5,手绘6,手绘7");
                if (!TextUtils.isEmpty(result))
                    onParseAnimDataJson(result, categoryId, type);
                else
                    mMsg = mContext.getString(R.string.load_http_failed);
            }

            private void onParseAnimDataJson(String result, String category, int type) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                JSONObject object2 = dataArr.optJSONObject(i);
                                if (object2 == null)
                                    continue;
                                String file = object2.optString(sFile);
                                String name = object2.optString(sName);
                                String cover = object2.optString("cover");
                                // The local file path is derived from the file URL, and downloaded
                                // is true only when that file already exists.
                                String localfile = PathUtils.getAnimPath(file);
                                AnimInfo info = new AnimInfo(name, cover, type, file);
                                info.setLocalFilePath(localfile);
                                info.setNetworkId(category, object2.optString(sId));
                                info.setDownloaded(FileUtils.isExist(localfile));
                                mList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mList, type + "");
                }
            }
        });
    }

    // one key pack package
    public void getOneKeyPackTemplate(final String category) {
        // Loads one-key-pack templates for category from bossapi/package/list. Each entry carries
        // its styles inside jsonInfo, a string holding JSON. That string is parsed separately into
        // title, caption and two keyword styles, plus an optional effect list.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<OneKeyPackTemplateInfo> mTemplateList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.oneKeyPackData(mDataUrl + "bossapi/package/list", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseSubtitleDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseSubtitleDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // coverUrl and name come from the entry itself. url comes from
                                // inside jsonInfo and becomes the template's file.
                                String coverUrl = obj.optString("coverUrl");
                                String name = obj.optString("name");
                                // jsonInfo must be a valid JSON object string. A missing or empty
                                // value makes the JSONObject constructor throw, which ends the
                                // parse with the templates collected so far.
                                JSONObject jsonInfo = new JSONObject(obj.optString("jsonInfo"));
                                String url = jsonInfo.optString("url");
                                OneKeyPackTemplateInfo info = new OneKeyPackTemplateInfo(url, coverUrl);
                                info.setId(obj.optString("id"));
                                info.setName(name);
                                info.setCoverUrl(coverUrl);
                                info.setPackageTypeId(obj.optString("packageTypeId"));
                                // parseStyle receives the template name, the cover URL and the
                                // local path, in that order. The local path is the prefix that its
                                // relativePath values are appended to.
                                info.setTitle(parseStyle(name, coverUrl, info.getLocalPath(), jsonInfo.optJSONObject("title")));
                                info.setCaptions(parseStyle(name, coverUrl, info.getLocalPath(), jsonInfo.optJSONObject("captions")));
                                info.setKeywordStyle(parseKeyword(name, url, coverUrl, info.getLocalPath(), jsonInfo.optJSONObject("keywordStyle")));
                                info.setKeywordStyle2(parseKeyword(name, url, coverUrl, info.getLocalPath(), jsonInfo.optJSONObject("keywordStyle2")));
                                JSONArray effectArray = jsonInfo.optJSONArray("effect");
                                // Effects are optional; each keeps its id, its start and end as
                                // floats, its relative path and its updatetime.
                                if (effectArray != null && effectArray.length() > 0) {
                                    List<OneKeyPackTemplateInfo.Effect> effects = new ArrayList<>();
                                    for (int j = 0; j < effectArray.length(); j++) {
                                        JSONObject effectObj = effectArray.optJSONObject(j);
                                        OneKeyPackTemplateInfo.Effect effect = new OneKeyPackTemplateInfo.Effect();
                                        effect.setId(effectObj.optString("id"));
                                        effect.setStart((float) effectObj.optDouble("start"));
                                        effect.setEnd((float) effectObj.optDouble("end"));
                                        effect.setRelativePath(effectObj.optString("relativePath"));
                                        effect.setUpdatetime(effectObj.optLong("updatetime"));
                                        effects.add(effect);
                                    }
                                    info.setEffects(effects);
                                }
                                mTemplateList.add(info);
                            }
                        } else {
                            // An empty data array still counts as a reply, and a fixed no-data
                            // message is set so onEnd has text for onFailed.
                            mMsg = "暂无数据";
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            // Maps one style object to OneKeyPackStyleInfo. A null object gives null, so a
            // template without that style gets a null field. Missing numeric fields read through
            // optDouble become NaN, and those read through optInt become 0.
            private OneKeyPackStyleInfo parseStyle(String category, String filePath, String coverUrl, JSONObject object) {
                if (object == null)
                    return null;
                OneKeyPackStyleInfo info = new OneKeyPackStyleInfo();
                info.setId(object.optString("id"));
                info.setType(object.optInt("type"));
                // The third parameter is used as a path prefix with no separator added. With a
                // local path ending in a slash and relativePath font/a.ttf, the result is that
                // path followed by font/a.ttf.
                info.setLocalPath(coverUrl + object.optString("relativePath"));
                info.setName(category);
                info.setFile(object.optString("file"));
                info.setCover(filePath);
                info.setBold(object.optBoolean("isBold"));
                info.setItalic(object.optBoolean("isItalic"));
                info.setUnderline(object.optBoolean("isUnderline"));
                info.setColor(object.optString("color"));
                info.setStroke(object.optDouble("stroke"));
                info.setStrokeColor(object.optString("strokeColor"));
                info.setAlpha(object.optDouble("alpha"));
                info.setTextSize(object.optInt("textSize"));

                // Shadow, spacing and align are built only when their objects exist; otherwise
                // those fields stay unset.
                JSONObject shadow = object.optJSONObject("shadow");
                if (shadow != null) {
                    OneKeyPackStyleInfo.Shadow shadowObj = new OneKeyPackStyleInfo.Shadow(
                            shadow.optString("color"),
                            shadow.optInt("radius"),
                            shadow.optInt("distance"),
                            shadow.optInt("angle"),
                            shadow.optDouble("alpha")
                    );
                    info.setShadow(shadowObj);
                }

                JSONObject spacing = object.optJSONObject("spacing");
                if (spacing != null) {
                    OneKeyPackStyleInfo.Spacing spacingObj = new OneKeyPackStyleInfo.Spacing(
                            spacing.optDouble("wordKerning"),
                            spacing.optDouble("lineSpacing")
                    );
                    info.setSpacing(spacingObj);
                }
                JSONObject align = object.optJSONObject("align");
                if (align != null) {
                    OneKeyPackStyleInfo.Align alignObj = new OneKeyPackStyleInfo.Align(
                            align.optInt("orientation"),
                            align.optInt("hor"),
                            align.optInt("ver")
                    );
                    info.setAlign(alignObj);
                }
                JSONObject mask = object.optJSONObject("mask");
                if (mask != null) {
                    String color = mask.optString("color");
                    double alpha = mask.optDouble("alpha");
                    // A mask is kept only with a non-empty colour and an alpha from 0 to 1. A
                    // missing alpha is NaN, which fails both comparisons, so no mask is set.
                    if (!TextUtils.isEmpty(color) && alpha >= 0 && alpha <= 1) {
                        OneKeyPackStyleInfo.Mask maskObj = new OneKeyPackStyleInfo.Mask(color, alpha);
                        info.setMask(maskObj);
                    }
                }

                JSONArray anims = object.optJSONArray("anims");
                if (anims != null && anims.length() > 0) {
                    List<OneKeyPackStyleInfo.Anim> animList = new ArrayList<>();
                    // Each anim path is built the same way as the style's local path: the third
                    // parameter plus the anim's relativePath.
                    for (int i = 0; i < anims.length(); i++) {
                        JSONObject animObj = anims.optJSONObject(i);
                        OneKeyPackStyleInfo.Anim animObj1 = new OneKeyPackStyleInfo.Anim(
                                animObj.optString("id"),
                                animObj.optInt("type"),
                                coverUrl + animObj.optString("relativePath")
                        );
                        animList.add(animObj1);
                    }
                    info.setAnims(animList);
                }
                JSONObject background = object.optJSONObject("background");
                if (background != null) {
                    // Background values are read without checks. Absent numbers become NaN in the
                    // float fields, and an absent mode becomes 0.
                    String color = background.optString("color");
                    int mode = background.optInt("mode");
                    float alpha = (float) background.optDouble("alpha");
                    float radius = (float) background.optDouble("radius");

                    float additionalX = (float) background.optDouble("additionalX");
                    float additionalY = (float) background.optDouble("additionalY");
                    float offSetX = (float) background.optDouble("offSetX");
                    float offSetY = (float) background.optDouble("offSetY");

                    OneKeyPackStyleInfo.Background bg = new OneKeyPackStyleInfo.Background(mode,
                            color, alpha,
                            radius, additionalX, additionalY,
                            offSetX, offSetY);
                    info.setBackground(bg);
                }
                return info;
            }

            // Maps a keyword style object; a null object gives null. category here is the argument
            // of getOneKeyPackTemplate captured by the anonymous class, not a parameter, so all
            // keyword styles of one request share it. The style and its optional music get the
            // local path plus their relative values, and the music duration is read only when
            // musicPath is set.
            private KeywordStyleInfo parseKeyword(String name, String filePath, String coverUrl, String localPath, JSONObject object) {
                if (object == null)
                    return null;
                KeywordStyleInfo info = new KeywordStyleInfo();
                info.setId(object.optString("id"));
                info.setCategory(category);
                info.setName(name);
                info.setFile(filePath);
                info.setCover(coverUrl);

                info.setTextSize(object.optInt("textSize"));
                info.setSx(object.optDouble("sx"));
                info.setSy(object.optDouble("sy"));
                info.setType(object.optInt("type"));
                info.setBold(object.optBoolean("isBold"));
                info.setItalic(object.optBoolean("isItalic"));
                info.setColor(object.optString("color"));
                info.setStroke(object.optInt("stroke"));
                info.setStrokeColor(object.optString("strokeColor"));
                info.setAlpha(object.optDouble("alpha"));
                info.setShadowColor(object.optString("shadowColor"));
                info.setShadowValue(object.optDouble("shadowValue"));

                info.setLocalPath(localPath + object.optString("relativePath"));
                String musicPath = object.optString("musicPath");
                if (!TextUtils.isEmpty(musicPath)) {
                    info.setLocalMusicPath(localPath + musicPath);
                    info.setMusicDuration(object.optInt("musicDuration"));
                }
                return info;
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mTemplateList, category);
                }
            }
        });
    }

    // 获取 一键包分类
    public void getPackCategoryUser() {
        // Loads the one-key-pack categories with a GET to bossapi/package/type and delivers them
        // through onSuccessSort. The callback must implement one of the sort interfaces to receive
        // them.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ISortApi> mList = new ArrayList();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.requestGet(mDataUrl + "bossapi/package/type");
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 200) {
                        JSONArray jsonArray = object.optJSONArray(sData);
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size && !isRecycled; i++) {
                                object = jsonArray.getJSONObject(i);
                                if (object == null)
                                    continue;
                                ISortApi info = new ISortApi();
                                info.setId(object.optString(sId));
                                info.setName(object.optString(sName));
                                info.setNameEn(object.optString(sNameEn));
                                info.setType(object.optString(sType));
                                info.setIcon(object.optString(sIcon));
                                info.setIconChecked(object.optString(sIconChecked));
                                info.setIconUnchecked(object.optString(sIconUnchecked));
                                info.setUpdatetime(object.optString(sUpdateTime));
                                JSONObject extra = object.optJSONObject(sExtra);
                                if (extra != null)
                                    info.setBgColor(extra.optString(sExtraBg));
                                mList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessSort(mList);
                }
            }
        });
    }

    // 遮挡
    public void getShelterFromData(final String category) {
        // Loads effect_faceblock stickers for category and merges them with the stored stickers
        // the same way getStickerData does, updating the sticker cache and the database.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<StyleInfo> mStickerList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "effect_faceblock", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseStickerDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 存在 重名
             *
             * @param styleInfos list
             * @param parent     parent
             * @return 已存在的同名项
             */
            private StyleInfo checkExit(ArrayList<StyleInfo> styleInfos, StyleInfo parent) {
                // Matches by caption, which holds the file URL, and by the custom-API flag. It
                // returns the first stored match, or null.
                if (styleInfos != null) {
                    for (int i = 0, size = styleInfos.size(); i < size; i++) {
                        StyleInfo child = styleInfos.get(i);
                        if (child.caption.equals(parent.caption) && child.isbUseCustomApi() == parent.isbUseCustomApi()) {
                            return child;
                        }
                    }
                }
                return null;
            }

            /**
             * 解析 贴纸 数据
             *
             * @param data 返回值数据
             */
            private void onParseStickerDataJson(String data, String category) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            // 初始化贴纸
                            ArrayList<StyleInfo> tmpStyleInfos = StickerData.getInstance().getAll(true);
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                StyleInfo info = new StyleInfo(true, false);
                                info.code = obj.optString(sName);
                                info.caption = obj.optString("file");
                                // pid is the hashCode of the name and index is the hashCode of the
                                // file URL, so both stay stable for the same server entry.
                                info.pid = info.code.hashCode();
                                String icon = obj.optString(sCover2);
                                if (!TextUtils.isEmpty(icon)) {
                                    info.icon = icon;
                                } else {
                                    info.icon = obj.optString("cover");
                                }
                                info.nTime = obj.optLong(sUpdateTime);
                                info.st = CommonStyleUtils.STYPE.special;
                                info.index = info.caption.hashCode();
                                info.category = category;
                                info.resourceId = obj.optString(sId);
                                StyleInfo child = checkExit(tmpStyleInfos, info);
                                if (child != null) {
                                    if (StickerData.getInstance().checkDelete(info, child)) {
                                        info.isdownloaded = false;
                                    } else {
                                        if (info.isdownloaded = child.isdownloaded) {
                                            info.mlocalpath = child.mlocalpath;
                                            // 检查贴纸是否存在
                                            CommonStyleUtils.checkStyle(new File(info.mlocalpath), info);
                                        }
                                    }
                                }
                                mStickerList.add(info);
                                // Every parsed sticker is also registered in the StickerUtils
                                // cache before the database is replaced with this reply's list.
                                StickerUtils.getInstance().putStyleInfo(info);
                            }
                            StickerData.getInstance().replaceAll(mStickerList);
                            if (tmpStyleInfos != null) {
                                tmpStyleInfos.clear();
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mStickerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mStickerList, category);
                }
            }
        });
    }

    /**
     * 贴纸数据
     *
     * @param lowerCaseChar 二级分类
     */
    public void getStickerAnim(final String category, String lowerCaseChar) {
        // Loads ani_sticker entries for category and passes a fixed list of names as the extra
        // argument. In English mode each item is renamed from the first character of lowerCaseChar
        // and its array position.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<AnimInfo> mStickerAnimList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result;
                // ani_sticker
                String animSticker = "ani_sticker";
                result = ModeDataUtils.getModeData(mDataUrl, animSticker,
                        category, "手绘1,手绘2,手绘3,手绘4,手绘5,手绘6,手绘7");
                if (!TextUtils.isEmpty(result)) {
                    onParseAnimDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseAnimDataJson(String result, String category) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            String prefix = null;
                            // The prefix is computed once per reply, and only in English mode with
                            // a non-empty lowerCaseChar.
                            if (ModeDataUtils.isEn() && !TextUtils.isEmpty(lowerCaseChar) && lowerCaseChar.length() >= 1)
                                prefix = lowerCaseChar.substring(0, 1);
                            for (int i = 0; i < size && !isRecycled; i++) {
                                JSONObject object2 = dataArr.optJSONObject(i);
                                if (object2 == null)
                                    continue;
                                String file = object2.optString(sFile);
                                String name = object2.optString(sName);
                                String cover = object2.optString("cover");
                                String localfile = PathUtils.getAnimPath(file);
                                // 英文环境下以前缀加序号命名
                                if (ModeDataUtils.isEn() && prefix != null)
                                    name = prefix + (i + 1);
                                // Naming uses the array index, not a count of kept items. In
                                // English mode with prefix b, entry 2 is named b3 even if entry 1
                                // was skipped as null.
                                AnimInfo info = new AnimInfo(name, cover, 0, file);
                                info.setLocalFilePath(localfile);
                                // 维护 网络标识
                                info.setNetworkId(category, object2.optString(sId));
                                // 检查 资源是否下载
                                info.setDownloaded(FileUtils.isExist(localfile));
                                mStickerAnimList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mStickerAnimList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mStickerAnimList, category);
                }
            }
        });
    }

    /**
     * 贴纸 资源
     *
     * @param category 种类
     */
    public void getStickerData(final String category) {
        // Loads stickers for category, merges them with the stored stickers, refreshes
        // StickerUtils and the sticker table, and reports the list under category.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<StyleInfo> mStickerList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String sticker = "stickers";
                String result = ModeDataUtils.getModeData(mDataUrl, sticker, category);
                if (!TextUtils.isEmpty(result)) {
                    onParseStickerDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 存在 重名
             *
             * @param styleInfos list
             * @param parent     parent
             * @return 已存在的同名项
             */
            private StyleInfo checkExit(ArrayList<StyleInfo> styleInfos, StyleInfo parent) {
                // Same matching rule as in getShelterFromData: caption, which holds the file URL,
                // plus the custom-API flag.
                if (styleInfos != null) {
                    for (int i = 0, size = styleInfos.size(); i < size; i++) {
                        StyleInfo child = styleInfos.get(i);
                        if (child.caption.equals(parent.caption) && child.isbUseCustomApi() == parent.isbUseCustomApi()) {
                            return child;
                        }
                    }
                }
                return null;
            }

            /**
             * 解析 贴纸 数据
             *
             * @param data 返回值数据
             */
            private void onParseStickerDataJson(String data, String category) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            // 初始化贴纸
                            ArrayList<StyleInfo> tmpStyleInfos = StickerData.getInstance().getAll(true);
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                StyleInfo info = new StyleInfo(true, false);
                                info.code = obj.optString(sName);
                                info.caption = obj.optString("file");
                                info.pid = info.code.hashCode();
                                String icon = obj.optString(sCover2);
                                if (!TextUtils.isEmpty(icon)) {
                                    info.icon = icon;
                                } else {
                                    info.icon = obj.optString("cover");
                                }
                                info.nTime = obj.optLong(sUpdateTime);
                                info.st = CommonStyleUtils.STYPE.special;
                                info.index = info.caption.hashCode();
                                info.category = category;
                                info.resourceId = obj.optString(sId);
                                // Same download-state rules as for face-block stickers. An
                                // outdated stored copy is marked not downloaded; otherwise the
                                // stored flag and path are copied and checked on disk.
                                StyleInfo child = checkExit(tmpStyleInfos, info);
                                if (child != null) {
                                    if (StickerData.getInstance().checkDelete(info, child)) {
                                        info.isdownloaded = false;
                                    } else {
                                        if (info.isdownloaded = child.isdownloaded) {
                                            info.mlocalpath = child.mlocalpath;
                                            // 检查贴纸是否存在
                                            CommonStyleUtils.checkStyle(new File(info.mlocalpath), info);
                                        }
                                    }
                                }
                                mStickerList.add(info);
                                StickerUtils.getInstance().putStyleInfo(info);
                            }
                            StickerData.getInstance().replaceAll(mStickerList);
                            if (tmpStyleInfos != null) {
                                tmpStyleInfos.clear();
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mStickerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mStickerList, category);
                }
            }
        });
    }

    /**
     * 字幕数据
     *
     * @param category 种类
     */
    public void getSubtitle(final String category) {
        // Loads sub_title styles for category, merges them with the stored subtitles, and reports
        // the list under category.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<StyleInfo> mSubtitleList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "sub_title", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseSubtitleDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 存在 重名
             *
             * @param styleInfos list
             * @param parent     parent
             * @return 已存在的同名项
             */
            private StyleInfo checkExit(ArrayList<StyleInfo> styleInfos, StyleInfo parent) {
                if (styleInfos != null) {
                    for (int i = 0, size = styleInfos.size(); i < size; i++) {
                        StyleInfo child = styleInfos.get(i);
                        // Unlike the sticker version, stored rows with an empty caption are
                        // skipped, so an entry never matches a row that has no file.
                        if (!TextUtils.isEmpty(child.caption) && child.caption.equals(parent.caption) && child.isbUseCustomApi() == parent.isbUseCustomApi()) {
                            return child;
                        }
                    }

                }
                return null;
            }

            /**
             * 解析 字幕 数据
             *
             * @param object 返回值数据
             */
            private void onParseSubtitleDataJson(String object, String category) {
                try {
                    JSONObject json = new JSONObject(object);
                    final int code = json.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = json.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            ArrayList<StyleInfo> tmpStyleInfos = SubData.getInstance().getAll(true);
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // Subtitles take pid from the file URL and index from the cover
                                // URL, unlike stickers, whose pid comes from the name.
                                StyleInfo info = new StyleInfo(true, true);
                                info.code = obj.optString(sName);
                                info.caption = obj.optString(sFile);
                                info.icon = obj.optString(sCover);
                                info.pid = info.caption.hashCode();
                                info.index = info.icon.hashCode();
                                info.nTime = obj.optLong(sUpdateTime);
                                info.resourceId = obj.optString(sId);
                                info.category = category;
                                StyleInfo child = checkExit(tmpStyleInfos, info);
                                if (child != null) {
                                    if (SubData.getInstance().checkDelete(info, child)) {
                                        info.isdownloaded = false;
                                    } else {
                                        if (info.isdownloaded = child.isdownloaded) {
                                            info.mlocalpath = child.mlocalpath;
                                            // 检查字幕是否存在
                                            CommonStyleUtils.checkStyle(new File(info.mlocalpath), info);
                                        }
                                    }
                                }
                                mSubtitleList.add(info);
                                SubUtils.getInstance().putStyleInfo(info);
                            }
                            if (tmpStyleInfos != null) {
                                tmpStyleInfos.clear();
                            }
                            // The table is replaced with every style held by SubUtils, not only
                            // this reply's list, so styles of other categories in that cache are
                            // written too.
                            ArrayList<StyleInfo> styleInfos = SubUtils.getInstance().getStyleInfos();
                            SubData.getInstance().replaceAll(styleInfos);
                        }
                    } else {
                        mMsg = json.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mSubtitleList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mSubtitleList, category);
                }
            }
        });
    }

    /**
     * Loads text_template entries for category with false as the extra argument, and records the
     * category and id as each template's source.
     */
    public void getSubtitleTemplate(final String category) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<WordTemplateInfo> mTemplateList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "text_template", category, false);
                if (!TextUtils.isEmpty(result)) {
                    onParseSubtitleDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseSubtitleDataJson(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                WordTemplateInfo info = new WordTemplateInfo(obj.optString(sFile),
                                        obj.optString("cover"));
                                info.setTextTemplateSource(category, obj.optString(sId));
                                info.setName(obj.optString(sName));
                                mTemplateList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mTemplateList, category);
                }
            }
        });
    }

    /**
     * 模板数据
     *
     * @param category 种类
     * @param addr     类型
     * @param isSearch 是否搜索
     * @param pageSize 页码
     */
    public void getTemplate(final String category, final String addr,
                            boolean isSearch,
                            @IntRange(from = 1) int pageSize) {
        // Loads one page of templates of type addr, through search when isSearch is true. pageSize
        // is passed on and is declared to be at least 1. Only PageCallBack and SortPageCallBack
        // receive the result.
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<TemplateShowInfo> mTemplateList = new ArrayList<>();
            int currentPage;
            int lastPage;
            private String mMsg;


            @Override
            public void onBackground() {
                String result;
                if (isSearch) {
                    result = ModeDataUtils.searchAppData(mDataUrl, addr, category, pageSize);
                } else {
                    result = ModeDataUtils.getPageData(mDataUrl, addr, category, pageSize);
                }
                if (!TextUtils.isEmpty(result)) {
                    onParseAEDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseAEDataJson(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt(sCode);
                    if (code == 0) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        JSONArray dataArr;
                        // data may be an object or an array. An object brings current_page,
                        // last_page and a nested data array. An array means an unpaged reply,
                        // reported as page 1 of 1; optJSONObject returns null for an array, which
                        // selects the second branch.
                        if (object != null) {
                            currentPage = object.getInt(sCurrentPage);
                            lastPage = object.getInt(sLastPage);
                            dataArr = object.getJSONArray(sData);
                        } else {
                            currentPage = 1;
                            lastPage = 1;
                            dataArr = jsonObject.optJSONArray(sData);
                        }
                        if (dataArr == null)
                            return;
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject obj = dataArr.getJSONObject(i);
                            TemplateShowInfo info = new TemplateShowInfo();
                            info.setLocal(false);
                            info.setId(obj.optString(sId));
                            info.setName(obj.optString(sName));
                            info.setFile(obj.optString(sFile));
                            info.setCover(obj.optString(sCover));
                            info.setWidth(obj.optInt(sWidth));
                            info.setHeight(obj.optInt(sHeight));
                            // When the preview video was already downloaded, its local path
                            // replaces the URL; otherwise the URL is kept.
                            String video = obj.optString(sVideo);
                            if (!TextUtils.isEmpty(video)) {
                                String p = PathUtils.getDownTemplateVideo(video);
                                if (FileUtils.isExist(p)) {
                                    video = p;
                                }
                            }
                            info.setVideo(video);
                            info.setTextNeed(obj.optInt(sTextNeed));
                            info.setPictureNeed(obj.optInt(sPictureNeed));
                            info.setVideoNeed(obj.optInt(sVideoNeed));
                            mTemplateList.add(info);
                        }
                    } else {
                        mMsg = jsonObject.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else if (mCallBack != null && !isRecycled) {
                    if (mCallBack instanceof PageCallBack)
                        ((PageCallBack) mCallBack).onData(mTemplateList, category, currentPage, lastPage);
                    else if (mCallBack instanceof SortPageCallBack)
                        ((SortPageCallBack) mCallBack).onData(mTemplateList, category, currentPage, lastPage);
                }
            }
        });
    }

    /**
     * Loads templates of the given type for category in one unpaged request and delivers them
     * through onSuccessData, tagged with category. Items are built as in the paged form.
     */
    public void getTemplate(String category, final String type) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<TemplateShowInfo> mTemplateList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, type, category);
                if (!TextUtils.isEmpty(result)) {
                    onParseAEDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseAEDataJson(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt(sCode);
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray(sData);
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                if (isRecycled)
                                    break;
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object == null)
                                    continue;
                                TemplateShowInfo info = new TemplateShowInfo();
                                info.setLocal(false);
                                info.setId(object.optString(sId));
                                info.setName(object.optString(sName));
                                info.setFile(object.optString(sFile));
                                info.setCover(object.optString(sCover));
                                info.setWidth(object.optInt(sWidth));
                                info.setHeight(object.optInt(sHeight));
                                String video = object.optString(sVideo);
                                if (!TextUtils.isEmpty(video)) {
                                    String p = PathUtils.getDownTemplateVideo(video);
                                    if (FileUtils.isExist(p)) {
                                        video = p;
                                    }
                                }
                                info.setVideo(video);
                                info.setTextNeed(object.optInt(sTextNeed));
                                info.setPictureNeed(object.optInt(sPictureNeed));
                                info.setVideoNeed(object.optInt(sVideoNeed));
                                mTemplateList.add(info);
                            }
                        }
                    } else {
                        mMsg = jsonObject.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mTemplateList, category);
                }
            }
        });
    }

    /**
     * 模板 分类列表
     *
     * @param type 类型
     */
    public void getTemplateSort(String type) {
        // Changes mType for this and all later requests of this instance, then loads the
        // categories of that type.
        mType = type;
        getApiSort();
    }

    /**
     * 转场 数据
     *
     * @param context 上下文
     */
    public void getTransition(final Context context, final String category) {
        // Loads transitions for category and merges them with the stored transitions. The built-in
        // name tables are set before the task is queued, so isBuiltIn can use them on the worker.
        if (judgment())
            return;

        mBuiltInName = new String[]{"叠化",
                "闪黑",
                "闪白",
                "上移",
                "下移",
                "左移",
                "右移"
        };
        // The localised names follow the same order as the literal names, so isBuiltIn can return
        // the entry at the matching index.
        mBuiltInNameEn = new String[]{context.getString(R.string.show_style_item_recovery),// 叠化
                context.getString(R.string.show_style_item_flash_black),// 闪黑
                context.getString(R.string.show_style_item_flash_white),// 闪白
                context.getString(R.string.show_style_item_to_up),// 上移
                context.getString(R.string.show_style_item_to_down),// 下移
                context.getString(R.string.show_style_item_to_left),// 左移
                context.getString(R.string.show_style_item_to_right)// 右移
        };
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<TransitionInfo> newStyleInfo = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, "transition", category);
                if (!TextUtils.isEmpty(result)) {
                    onParseTransitionDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            // Finds a stored transition by URL with TextUtils.equals, so null URLs compare without
            // throwing.
            private TransitionInfo checkExit(List<TransitionInfo> iTransitionList, String url) {
                if (iTransitionList != null) {
                    for (int i = 0; i < iTransitionList.size(); i++) {
                        TransitionInfo iTransition = iTransitionList.get(i);
                        if (TextUtils.equals(url, iTransition.getUrl())) {
                            return iTransition;
                        }
                    }
                }
                return null;
            }

            // Returns the localised name when name equals either the literal or the localised form
            // at some index, and null otherwise. If the second literal matches, the second
            // localised string is returned. That string later becomes the URL of the built-in
            // transition.
            private String isBuiltIn(String name) {
                if (mBuiltInName != null && mBuiltInNameEn != null) {
                    for (int i = 0; i < mBuiltInName.length; i++) {
                        if (mBuiltInName[i].equals(name) ||
                                mBuiltInNameEn[i].equals(name)) {
                            return mBuiltInNameEn[i];
                        }
                    }
                }
                return null;
            }

            /**
             * 解析 转场 数据
             *
             * @param data 返回值数据
             */
            private void onParseTransitionDataJson(String data, String category) {
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.getJSONArray(sData);
                        int size = dataArr.length();
                        if (size > 0) {
                            // Stored transitions are loaded once per reply so they can be matched
                            // by URL.
                            List<TransitionInfo> tmpStyleInfos = TransitionData.getInstance().queryAll();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = dataArr.optJSONObject(i);
                                String name = obj.optString(sName);
                                String url = obj.optString(sFile);
                                String cover = obj.optString(sCover);
                                long time = obj.optLong(sUpdateTime);
                                String resourceId = obj.optString(sId);
                                // [has change]
                                boolean change = false;
                                IApiInfo parent = checkExit(tmpStyleInfos, url);
                                // A changed updatetime marks the stored copy as outdated and
                                // deletes its files. The new entry then has no local path and
                                // replaces the stored row.
                                if (parent != null && time != parent.getUpdatetime()) {
                                    change = true;
                                    FileUtils.deleteAll(parent.getLocalPath());// 删除之前转场
                                }
                                String builtIn = isBuiltIn(name);
                                TransitionInfo info;
                                if (change) {
                                    FileUtils.deleteAll(parent.getLocalPath());// 删除之前转场
                                    info = new TransitionInfo(url, cover, name, "", time);
                                    if (!TextUtils.isEmpty(builtIn)) {
                                        info.setBuiltIn();// 内置转场 default
                                        info.setUrl(builtIn);
                                    }
                                    info.setNetworkId(category, resourceId);
                                    newStyleInfo.add(info);

                                    TransitionData.getInstance().replace(info);
                                } else if (parent != null) {
                                    // 有安装
                                    parent.setUpdatetime(time);
                                    // An up-to-date stored transition is refreshed in memory.
                                    // Built-in names take precedence over installed files, so a
                                    // built-in entry never uses a local path.
                                    parent.setCover(cover);
                                    String root = parent.getLocalPath();
                                    if (!TextUtils.isEmpty(builtIn)) {// 内置转场 default
                                        info = new TransitionInfo(url, cover, name, "", time);
                                        info.setBuiltIn();
                                        info.setUrl(builtIn);
                                        info.setNetworkId(category, resourceId);
                                        newStyleInfo.add(info);
                                    } else if (FileUtils.isExist(root)) {// 已安装
                                        info = new TransitionInfo(url, cover, name, root, time);
                                        File file = new File(root);
                                        // The type is detected from the installed files. A
                                        // directory holding any file whose name contains json
                                        // marks the transition as JSON. For a single file, a path
                                        // containing glsl marks it GLSL, and one containing jpg or
                                        // jfif marks it as an image.
                                        if (file.isDirectory()) {
                                            File[] files = file.listFiles();
                                            if (files != null) {
                                                for (File v : files) {
                                                    String tn = v.getName().toLowerCase();
                                                    if (tn.contains("json")) {
                                                        info.setJson();
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            String name2 = root.toLowerCase();
                                            if (name2.contains("glsl")) {
                                                info.setGlsl();
                                            } else if (name2.contains("jpg") || name2.contains("jfif")) {
                                                info.setJpg();
                                            }
                                        }
                                        // The core filter id is looked up from TransitionManager
                                        // by the transition URL, and the network id is recorded
                                        // before the entry is listed.
                                        int filterId = TransitionManager.getInstance().getFilterId(url);
                                        info.setCoreFilterId(filterId);
                                        info.setNetworkId(category, resourceId);
                                        newStyleInfo.add(info);
                                    } else {// 未安装
                                        // The stored row exists but its files are gone, so it is
                                        // replaced with an entry that has no local path.
                                        info = new TransitionInfo(url, cover, name, "", time);
                                        info.setNetworkId(category, resourceId);
                                        newStyleInfo.add(info);
                                        TransitionData.getInstance().replace(info);
                                    }
                                } else {// 未安装
                                    // Entries not stored yet are listed without a local path and
                                    // are not written to the table here.
                                    info = new TransitionInfo(url, cover, name, "", time);
                                    if (!TextUtils.isEmpty(builtIn)) {// 内置转场 default
                                        info.setBuiltIn();
                                        info.setUrl(builtIn);
                                    }
                                    info.setNetworkId(category, resourceId);
                                    newStyleInfo.add(info);
                                }
                            }
                            if (tmpStyleInfos != null) {
                                tmpStyleInfos.clear();
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (newStyleInfo.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(newStyleInfo, category);
                }
            }
        });
    }

    /**
     * Loads word animations of type strType for category and passes a fixed list of names as the
     * extra argument. In English mode items are renamed from lowerCaseChar as in getStickerAnim,
     * with the same array-index numbering.
     */
    public void getWordAnim(String strType, final String category, String lowerCaseChar) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<AnimInfo> mAnimList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result = ModeDataUtils.getModeData(mDataUrl, strType,
                        category, "手写1,手写2,手写3,手写4,手写5,手写6,手写7");
                if (!TextUtils.isEmpty(result)) {
                    onParseAnimDataJson(result, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            private void onParseAnimDataJson(String result, String category) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        JSONArray dataArr = object.optJSONArray(sData);
                        if (dataArr != null) {
                            int size = dataArr.length();
                            for (int i = 0; i < size && !isRecycled; i++) {
                                JSONObject object2 = dataArr.optJSONObject(i);
                                // The prefix is recomputed for every entry here, with the same
                                // result each time.
                                String prefix = null;
                                if (ModeDataUtils.isEn() && !TextUtils.isEmpty(lowerCaseChar) && lowerCaseChar.length() >= 1)
                                    prefix = lowerCaseChar.substring(0, 1);
                                if (object2 == null)
                                    continue;
                                String file = object2.optString(sFile);
                                String name = object2.optString(sName);
                                String cover = object2.optString("cover");
                                String localfile = PathUtils.getAnimPath(file);
                                if (ModeDataUtils.isEn() && prefix != null)
                                    name = prefix + (i + 1);
                                AnimInfo info = new AnimInfo(name, cover, 0, file);
                                info.setLocalFilePath(localfile);
                                info.setNetworkId(category, object2.optString(sId));
                                info.setDownloaded(FileUtils.isExist(localfile));
                                mAnimList.add(info);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (mAnimList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mAnimList, category);
                }
            }
        });
    }

    /**
     * Marks this instance as recycled. Afterwards results and failures are dropped and several
     * parse loops stop early, but requests already queued still make their network call. Nothing
     * resets the flag.
     */
    public void recycle() {
        isRecycled = true;
    }

    /**
     * Submits a standing entry with name and intro to bossapi/digitalHuman/submitStanding. It
     * reports a one-item Integer list tagged submitIdcard, holding the server code, or 500 when
     * the reply is empty or not valid JSON.
     */
    public void submitIDCard(String name, String intro) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<Integer> mList = new ArrayList();

            @Override
            public void onBackground() {
                String result = ModeDataUtils.submitStandingFromJson(mDataUrl + "bossapi/digitalHuman/submitStanding", name, intro);
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mList.add(500);
                }
            }

            private void onParseDataJson(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    mList.add(code);
                } catch (JSONException e) {
                    mList.add(500);
                }
            }

            @Override
            public void onEnd() {
                onSuccessData(mList, "submitIdcard");
            }
        });
    }

    /**
     * Sends no minimum version and passes useLocal through.
     */
    public void getApiSort(boolean useLocal) {
        getApiSort(-1, useLocal);
    }

    /**
     * 类型列表数据
     *
     * @param minVer 最小版本，小于等于 0 时不限制
     */
    public void getApiSort(int minVer) {
        // Passes true as useLocal; a minVer of 0 or below requests without a version argument.
        getApiSort(minVer, true);
    }

    /**
     * Loads the categories of mType from mTypeUrl and delivers them through onSuccessSort. With
     * minVer above 0 the version-taking request is used, so 3 sends 3 and -1 selects the request
     * without a version.
     */
    public void getApiSort(final int minVer, boolean useLocal) {
        if (judgment())
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ISortApi> ISortApiList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                String result;
                if (minVer > 0)
                    result = ModeDataUtils.getModeData(mTypeUrl, mType, minVer, useLocal);
                else
                    result = ModeDataUtils.getModeData(mTypeUrl, mType, useLocal);
                if (!TextUtils.isEmpty(result)) {
                    onParseTypeJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            /**
             * 解析 类型列表
             *
             * @param object 返回值数据
             */
            private void onParseTypeJson(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    int code = jsonObject.getInt(sCode);
                    if (code == 0) {
                        // getJSONArray throws when data is missing, so such a reply ends with the
                        // exception message and no categories.
                        JSONArray jsonArray = jsonObject.getJSONArray(sData);
                        int size = jsonArray.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                ISortApi info = new ISortApi();
                                info.setId(object1.optString(sId));
                                info.setName(object1.optString(sName));
                                info.setNameEn(object1.optString(sNameEn));
                                info.setType(object1.optString(sType));
                                info.setIcon(object1.optString(sIcon));
                                info.setIconChecked(object1.optString(sIconChecked));
                                info.setIconUnchecked(object1.optString(sIconUnchecked));
                                info.setUpdatetime(object1.optString(sUpdateTime));
                                JSONObject extra = object1.optJSONObject(sExtra);
                                if (extra != null)
                                    info.setBgColor(extra.optString(sExtraBg));
                                ISortApiList.add(info);
                            }
                        }
                    } else {
                        mMsg = jsonObject.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                if (ISortApiList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessSort(ISortApiList);
                }
            }
        });
    }

    /**
     * Base receiver whose onFailed gets a readable message or null. A receiver must implement one
     * of the sub-interfaces below to get data, and the model checks them with instanceof.
     */
    public interface CallBack {
        void onFailed(String msg);
    }

    /**
     * Receives only category lists, from getApiSort, getTemplateSort and getPackCategoryUser.
     */
    public interface SortCallBack extends CallBack {
        void onSort(ArrayList<ISortApi> sortList);
    }

    /**
     * Receives raw lists from onSuccessData with the request's tag, so one receiver can serve
     * several requests by checking the type string.
     */
    public interface DataCallBack extends CallBack {
        @SuppressWarnings("rawtypes")
        void onData(List list, String type);
    }

    /**
     * Receives both category lists and data lists. It is checked before DataCallBack, so a data
     * list is delivered once even if both are implemented.
     */
    public interface SortAndDataCallBack<E> extends CallBack {
        void onSort(ArrayList<ISortApi> sortList);

        void onData(List<E> mCategoryList, String category);
    }

    /**
     * Receives paged results from getMusic and the paged getTemplate. Plain lists from
     * onSuccessData never reach it.
     */
    public interface PageCallBack<T> extends CallBack {
        void onData(List<T> mCategoryList, String category, int currentPage, int last);
    }

    /**
     * Receives category lists and paged results, but not the unpaged data lists from
     * onSuccessData.
     */
    public interface SortPageCallBack<T> extends CallBack {
        void onSort(ArrayList<ISortApi> sortList);

        void onData(List<T> mCategoryList, String category, int currentPage, int last);
    }
}
