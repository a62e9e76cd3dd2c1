/*
 * Fetches one category's items on a worker thread and publishes them through LiveData. init stores
 * the url and data type that loadData needs, so init must run first. loadData copies both, asks
 * ModeDataUtils for the raw JSON and posts the parsed list from the background with postValue.
 * parse makes an AnimInfo for each entry of the animation type and a StyleInfo for any other type,
 * so the class of the list's elements depends on the type.
 */
package com.dalrivio.publik.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.AnimInfo;
import com.dalrivio.publik.model.StyleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The items of one category: bubbles ("sub_title") or subtitle animations ("ani_subtitle"),
 * loaded from the data url given to init.
 */
public class AppDataViewModel extends AndroidViewModel {

    private final MutableLiveData<ArrayList> liveData = new MutableLiveData<>();
    private String url;
    private String dataType;

    public AppDataViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(String url, String dataType) {
        this.url = url;
        this.dataType = dataType;
    }

    public MutableLiveData<ArrayList> getLiveData() {
        return liveData;
    }

    /**
     * Loads the category's items; an empty list is posted on failure.
     */
    public void loadData(final String sortId) {
        // Copied into finals so a later init call does not change a load that is already queued.
        final String url = this.url;
        final String type = dataType;
        ThreadPoolUtils.executeEx(() -> liveData.postValue(parse(ModeDataUtils.getModeData(url, type, sortId), type)));
    }

    /**
     * {code:0, data:[{id, name, cover, file, onlyone}]} as StyleInfo or AnimInfo items.
     */
    static ArrayList parse(String json, String type) {
        ArrayList list = new ArrayList();
        if (json == null) {
            return list;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The item array may sit directly under data or one level deeper, under data.data.
            // When neither exists the loop runs zero times and an empty list is returned.
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if ("ani_subtitle".equals(type)) {
                    list.add(new AnimInfo(item.optString("name"), item.optString("cover"), item.optString("file"),
                            item.optInt("id")));
                } else {
                    StyleInfo info = new StyleInfo();
                    info.pid = item.optInt("id");
                    // The same id is kept twice: as a number in pid and as a string in code.
                    info.code = item.optString("id");
                    info.caption = item.optString("name");
                    info.icon = item.optString("cover");
                    info.url = item.optString("file");
                    // Only the value 1 sets onlyone; a missing field reads as 0 and gives false.
                    info.onlyone = item.optInt("onlyone") == 1;
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // A malformed document stops parsing at that point, and the items already added are
            // still returned.
            e.printStackTrace();
        }
        return list;
    }
}
