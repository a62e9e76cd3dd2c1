package com.dalrivio.music.viewmodel;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.database.MusicLikeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all items for keyword under owner's type and posts results as the whole list, replacing
 * rather than appending. results must be set before the task runs.
 */
class ItemPagerViewModel$2 extends ThreadPoolUtils.ThreadPoolRunnable {
    public String keyword;
    public List results;
    public ItemPagerViewModel owner;

    @Override
    public void onBackground() {
        String json = ModeDataUtils.getData(SdkEntry.getInstance().getNetWorkConfiguration().mAppDataUrl, this.owner.type, this.keyword);
        if (!TextUtils.isEmpty(json)) {
            onParseSoundJson(json);
        }
        // Posted even when the request returned nothing, so observers still receive results.
        this.owner.listData.postValue(this.results);
    }

    private void onParseSoundJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // In this response "data" is the array itself, not an object holding a nested
                // "data" array as in the paged response.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ArrayList<MusicData> dbLists = MusicLikeData.getInstance().queryAll(this.owner.getTypeCode());
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject musicInfo = jsonArray.getJSONObject(i);
                    String remoteUrl = musicInfo.optString("file");
                    String musicName = musicInfo.optString("name");
                    String picUrl = musicInfo.optString("cover");
                    MusicData musicData = new MusicData(remoteUrl, musicName);
                    musicData.setCover(picUrl);
                    // Seconds become milliseconds, e.g. 30 -> 30000.
                    musicData.setDuration((long) (musicInfo.optInt("duration") * 1000));
                    musicData.setLiked(this.owner.isLiked(remoteUrl, dbLists));
                    musicData.setLocalPath(PathUtils.getMusicPath(musicData.getUrl()));
                    this.results.add(musicData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
