/*
 * Loads the AE template catalogue off the main thread and hands it to MusicAEFragment through
 * LiveData. loadTemplates builds the sort list, optionally led by a 'none' entry. loadGroup yields
 * one group's templates: they are fetched and parsed on first request and cached in groupMap
 * afterwards. Templates whose zip already sits at buildZipPath come back ready to use.
 */
package com.dalrivio.lite.demo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.AETemplateUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAEFragmentViewModel extends ViewModel {
    /**
     * Null when the sort JSON was empty; otherwise the entries in display order.
     */
    public MutableLiveData<ArrayList<ISortApi>> liveSortData = new MutableLiveData<>();

    /**
     * Cache of loaded groups by id, read by the fragment's findGroup and by loadGroup. The 'none'
     * group "0" is added by loadTemplates on its worker thread; parsed groups are added on the
     * main thread.
     */
    public HashMap<String, IGroup> groupMap = new HashMap<>();

    public MutableLiveData<IGroup> groupLiveData = new MutableLiveData<>();


    public MutableLiveData<IGroup> getGroupLiveData() {
        return groupLiveData;
    }

    public HashMap<String, IGroup> getGroupMap() {
        return groupMap;
    }

    /**
     * 异步加载模板
     */
    public void loadTemplatesAsync(AETemplateInfo pendingInfo,boolean addNone) {
        // Runs on the ThreadPoolUtils pool, so the result arrives later through liveSortData.
        ThreadPoolUtils.executeEx(() -> loadTemplates(pendingInfo,addNone));
    }

    /**
     * 同步加载模板
     */
    public void loadTemplates(AETemplateInfo pendingInfo,boolean addNone) {
        // Fetches the mvae2 sort JSON from the configured resource URL; an empty reply posts null,
        // which the fragment ignores.
        String sortDataJson = ModeDataUtils.getSortData(BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl, "mvae2");
        if (!TextUtils.isEmpty(sortDataJson)) {
            ArrayList<ISortApi> datas = new ArrayList<>();

            List<AETemplateInfo> items = new ArrayList<>();
            // The 'none' group holds the pending template, if there is one, so an earlier pick
            // stays reachable from slot 0; each call replaces that group.
            if (pendingInfo != null) {
                items.add(pendingInfo);
            }
            if(addNone) {
                // Entry id "0", with drawable resource ids written as strings.
                datas.add(0,new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));
                groupMap.put("0", new IGroup(items));
            }


            ArrayList apiList = SortModel.parseSortList(sortDataJson, "mvae2");
            if (!apiList.isEmpty()) {
                datas.addAll(apiList);
            }

            // Uses postValue because this runs on a worker thread. With addNone false and no
            // parsed entries the list is empty, which the fragment reports as a load failure.
            liveSortData.postValue(datas);
        } else {
            liveSortData.postValue(null);
        }
    }

    public MutableLiveData<ArrayList<ISortApi>> getLiveSortData() {
        return liveSortData;
    }

    /**
     * Cached groups are posted again so the observer redraws them; uncached ones are fetched on
     * the pool.
     */
    public void loadGroup(String groupId) {
        IGroup group = groupMap.get(groupId);
        if (groupMap.containsKey(groupId)) {
            groupLiveData.postValue(group);
        } else {
            ThreadPoolUtils.executeEx(() -> loadSortData(groupId));
        }
    }


    public void loadSortData(String id) {
        // An empty reply leaves groupLiveData unchanged.
        String groupJson = ModeDataUtils.getCategoryData(BaseSdkEntry.getSdkService().getUIConfig().mAEUrl, "mvae2", id);
        if (!TextUtils.isEmpty(groupJson)) {
            parseGroupJson(groupJson, id);
        }
    }

    /**
     * Needs code 0 and a data array, or nothing is published. Each item must have file, name and
     * cover strings; if one is missing, JSONException is thrown and caught below, so the whole
     * group is dropped.
     */
    public void parseGroupJson(String json, String groupId) {
        JSONArray arr;
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.optInt("code", -1);
            if (code == 0) {
                arr = obj.optJSONArray("data");
                if (arr != null) {
                    int length = arr.length();
                    ArrayList items = new ArrayList();

                    for (int index = 0; index < length; ++index) {
                        JSONObject item = arr.getJSONObject(index);
                        if (item != null) {
                            String url = item.getString("file");
                            String name = item.getString("name");
                            String cover = item.getString("cover");
                            File zipFile =new File(buildZipPath(url));
                            // A zip already on disk is parsed into a ready template. Otherwise, or
                            // when it can't be parsed, a placeholder with no data path is stored,
                            // which the fragment treats as not downloaded.
                            AETemplateInfo info = null;
                            if(zipFile.exists()){
                                try {
                                    info = AETemplateUtils.parseAE(zipFile.getAbsolutePath());
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (info == null) {
                                info = new AETemplateInfo();
                            }
                            info.setUrl(url);
                            info.setName(name);
                            info.setCoverUrl(cover);
                            info.setGroupId(groupId);
                            // First and last entries are flagged; a one-item group gets both
                            // flags.
                            if (index == 0) {
                                info.setStartItem(true);
                            }
                            if (index == length - 1) {
                                info.setEndItem(true);
                            }
                            items.add(info);
                        }
                    }

                    IGroup group = new IGroup(items);
                    // The map write and setValue run together on the main looper, in order with
                    // the fragment's reads of the map.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        groupMap.put(groupId, group);
                        groupLiveData.setValue(group);
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String buildZipPath(String url) {
        // The url's MD5 names the file, so the same url always maps to the same zip in the AE
        // directory.
        return PathUtils.getAEDirectory() + "/" + MD5.getMD5(url) + ".zip";
    }
}
