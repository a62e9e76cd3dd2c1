package com.dalrivio.helper;

import com.dalrivio.bean.ISortApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server's answers.
 */
public class JsonHelper {
    /**
     * The categories of a type: {code:0, data:[{id, name}, ...]} (the array may also sit under
     * data.data). A code other than 0 or a broken answer gives the sorts read so far.
     */
    public static List<ISortApi> parseSortList(String json, String type) {
        List<ISortApi> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt("code", -1) != 0) {
                return list;
            }
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new ISortApi(item.optString("id"), item.optString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
