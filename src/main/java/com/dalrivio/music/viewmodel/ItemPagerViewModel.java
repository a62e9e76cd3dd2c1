/*
 * Holds a paged remote list of items for one category type, with each item's liked flag taken from
 * MusicLikeData. loadPage fetches one page on a pool thread and parses its JSON. It updates
 * currentPage and lastPage, then posts a copy of the current list with the new items appended, so
 * successive pages accumulate. init resets the paging and clears the list. refreshLikes re-marks
 * the loaded items against a given list. KeywordItemsLoader fetches keyword results for its owner
 * and posts them as the whole list.
 */
package com.dalrivio.music.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.NetWorkConfiguration;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.database.MusicLikeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemPagerViewModel extends ViewModel {

    /**
     * Holds a List of MusicData, or null after init until the first page arrives.
     */
    public MutableLiveData listData = new MutableLiveData();

    public int currentPage;
    public int lastPage;
    public String type;


    /**
     * Each loaded item takes the liked flag of the entry with the same URL in data, so items
     * absent from data become unliked; this uses setValue and so must run on the main thread.
     */
    public void refreshLikes(List data){
        List<MusicData> list = (List<MusicData>) listData.getValue();
        if (list != null) {
            for (MusicData musicData : list) {
                musicData.setLiked(isLiked(musicData.getUrl(),data));
            }
            // The same list instance is set again after being changed in place so that observers
            // are notified.
            listData.setValue(list);
        }
    }


    public int getLastPage() {
        return lastPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public MutableLiveData getListData() {
        return listData;
    }

    public void init(String type){
        this.type = type;
        this.currentPage = 1;
        this.lastPage =  1;
        // The list is cleared only when it holds something, which avoids a needless notification
        // on a fresh model.
        if (listData.getValue() != null){
            listData.setValue(null);
        }
    }

    public int getTypeCode(){
        return "music2".equals(type) ? 1 : "audio".equals(type) ? 2 :0;
    }

    /**
     * The first entry with an equal URL decides, and its own liked flag is returned rather than
     * mere presence; with no match the result is false.
     */
    public final boolean isLiked(String path, List<MusicData> data) {
        for (MusicData datum : data) {
            if (TextUtils.equals(path, datum.getUrl())) {
                return datum.isLiked();
            }
        }
        return false;
    }

    public void loadPage(final String tag, final int page){

        // items belongs to this one runnable, so concurrent page loads do not share a buffer.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            public final List<MusicData> items = new ArrayList<>();
            @Override
            public void onBackground() {
                String url;
                NetWorkConfiguration configuration = SdkEntry.getInstance().getNetWorkConfiguration();
                // "audio" uses the sound endpoint; every other type uses the music endpoint.
                if ("audio".equals(type)) {
                    url = ModeDataUtils.getSoundPageData(configuration.mAppDataUrl, type, tag, page);
                } else {
                    url = ModeDataUtils.getMusicPageData(configuration.mAppDataUrl, type, tag, page);
                }
                // The returned string is parsed as the JSON response body, and an empty result
                // adds nothing but still re-posts the list.
                if (!TextUtils.isEmpty(url)) {
                    onParseSoundJson(url);
                }
                // A copy is made so that the list already held by observers is not mutated; for
                // example, 20 existing items plus a 20-item page posts a new 40-item list.
                List<MusicData> oldList = (List<MusicData>) listData.getValue();
                if (oldList == null) {
                    oldList = new ArrayList<>();
                } else {
                    oldList = new ArrayList<MusicData>(oldList);
                }
                oldList.addAll(items);
                listData.postValue(oldList);
            }

            private void onParseSoundJson(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing code throws and is caught below; a non-zero code yields no items.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        // These page counters are written on the pool thread and read through
                        // getCurrentPage and getLastPage.
                        currentPage = data.getInt("current_page");
                        lastPage = data.getInt("last_page");

                        JSONArray jsonArray = data.getJSONArray("data");


                        // Liked rows are read once per page and matched by URL for each item.
                        ArrayList<MusicData> dbLists = MusicLikeData.getInstance().queryAll(getTypeCode());

                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject musicInfo = jsonArray.getJSONObject(i);
                            String remoteUrl = musicInfo.optString("file");
                            String musicName = musicInfo.optString("name");
                            String picUrl = musicInfo.optString("cover");
                            MusicData musicData = new MusicData(remoteUrl, musicName);
                            musicData.setCover(picUrl);
                            int seconds = musicInfo.optInt("duration");
                            // Seconds become milliseconds, so 95 becomes 95000, and a missing
                            // duration gives 0.
                            long duration = seconds * 1000;
                            musicData.setDuration(duration);

                            musicData.setLiked(isLiked(remoteUrl,dbLists));
                            musicData.setLocalPath(PathUtils.getMusicPath(musicData.getUrl()));
                            items.add(musicData);

                        }
                    }
                } catch (JSONException e) {
                    // Items parsed before a failing entry stay in items and are still appended.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * owner, keyword and results have to be assigned before the loader runs, and results must be a
     * mutable list because items are added to it and it is posted as is.
     */
    static class KeywordItemsLoader extends ThreadPoolUtils.ThreadPoolRunnable {
        public String keyword;
        public List results;
        public ItemPagerViewModel owner;

        @Override
        public void onBackground() {
            String json = ModeDataUtils.getData(SdkEntry.getInstance().getNetWorkConfiguration().mAppDataUrl, this.owner.type, this.keyword);
            if (!TextUtils.isEmpty(json)) {
                onParseSoundJson(json);
            }
            // Unlike loadPage, this replaces the whole list with the results, and it posts even
            // when the response was empty or failed to parse.
            this.owner.listData.postValue(this.results);
        }

        private void onParseSoundJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // Here data is the array itself, whereas the paged response nests the array
                    // inside a data object.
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
}
