/*
 * Loads the server's font list on a worker thread and publishes it through one LiveData. The list
 * comes either from the full list at a given url or from a search of the configured font url. Both
 * loads post whatever parse returns. Observers therefore see null when the request gave no text or
 * the JSON failed to parse, and a list, possibly empty, otherwise.
 */
package com.dalrivio.publik.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.model.TtfInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The font list of the server: {code:0, data:[{id, name, file, cover}]}.
 */
public class TTFViewModel extends AndroidViewModel {

    private static final String TYPE = "font";
    private final MutableLiveData<ArrayList<TtfInfo>> fonts = new MutableLiveData<>();

    public TTFViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<TtfInfo>> getFonts() {
        return fonts;
    }

    /**
     * Loads the fonts of the url; null is posted on failure.
     */
    public void loadFonts(final String url) {
        ThreadPoolUtils.executeEx(() -> fonts.postValue(parse(ModeDataUtils.getTypeData(url, TYPE))));
    }

    /**
     * Searches the configured font list for the key; null is posted on failure.
     */
    public void loadTtf(final String searchKey) {
        // The font url is read on the calling thread when the search starts, not when the worker
        // runs.
        final String url = BaseSdkEntry.getSdkService().getUIConfig().fontUrl;
        ThreadPoolUtils.executeEx(() -> fonts.postValue(parse(ModeDataUtils.searchData(url, TYPE, searchKey))));
    }

    static ArrayList<TtfInfo> parse(String json) {
        if (json == null) {
            return null;
        }
        ArrayList<TtfInfo> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // As with the bubble items, the array may sit under data or under data.data. With
            // neither, an empty list is returned rather than null.
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TtfInfo info = new TtfInfo();
                info.code = item.optString("id");
                info.name = item.optString("name");
                info.url = item.optString("file");
                info.icon = item.optString("cover");
                list.add(info);
            }
        } catch (Exception e) {
            // Any parse error discards the entries read so far and gives null, the same result as
            // a missing response.
            return null;
        }
        return list;
    }
}
