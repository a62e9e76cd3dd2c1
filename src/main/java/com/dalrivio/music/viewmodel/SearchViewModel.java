/*
 * Runs a combined search and keeps a search history. searchAll builds one flat list of ItemSearch
 * rows on a pool thread and posts it to searchResults. Each section starts with a header row
 * carrying the title, followed by the matching items or a single empty placeholder row. The
 * sections cover remote music, remote effects, the three imported groups and media-store audio.
 * History is stored in the "_search" preferences under "_historyList" as one separator-joined
 * string. loadHistory must have filled history before addHistory runs.
 */
package com.dalrivio.music.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.R;
import com.dalrivio.music.bean.ItemSearch;
import com.dalrivio.music.database.ImportData;
import com.dalrivio.music.utils.AudioUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewModel extends ViewModel {

    public MutableLiveData searchResults = new MutableLiveData();
    public MutableLiveData history = new MutableLiveData();


    public SearchViewModel() {
    }


    public void addHistoryAsync(final Context context,final String name) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                addHistory(context, name);
            }
        });
    }
    public void clearHistoryAsync(final Context context) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                clearHistory(context);
            }
        });
    }

    public MutableLiveData getHistory() {
        return history;
    }

    public MutableLiveData getResults() {
        return searchResults;
    }

    /**
     * Requires history to already hold a list; a repeated name is moved to the end, so the newest
     * search is always last.
     */
    public final void addHistory(Context context, String name) {
        SharedPreferences searchSP = context.getSharedPreferences("_search", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = searchSP.edit();

        // The in-memory list is changed in place and not posted again; only the stored string is
        // rewritten.
        List<String> list = (List<String>) history.getValue();
        if (list.contains(name)) {
            list.remove(name);
        }

        list.add(name);
        Log.e("SearchViewModel", "addHistory: "+name +" >" + list );

        // For example, ["a", "b"] is stored as "a!L%&_b".
        edit.putString("_historyList", joinHistory(list));
        edit.commit();
    }

    public final void clearHistory(Context context) {
        SharedPreferences searchSP = context.getSharedPreferences("_search", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = searchSP.edit();
        // Putting a null set removes the key, and the reload that follows then posts an empty
        // list.
        edit.putStringSet("_historyList", null);
        edit.commit();
        loadHistoryAsync(context);
    }

    public final void loadHistory(Context context) {
        SharedPreferences searchSP = context.getSharedPreferences("_search", Context.MODE_PRIVATE);
        List<String> entries = new ArrayList<>();

        // A missing key gives an empty list, and a stored string without the separator gives
        // exactly one entry.
        String stored = searchSP.getString("_historyList", null);
        if (stored != null) {
            if (stored.contains("!L%&_")) {
                String[] split = stored.split("!L%&_");
                for (String s : split) {
                    entries.add(s);
                }
            } else {
                entries.add(stored);
            }
        }
        history.postValue(entries);
    }

    /**
     * An empty list returns null, which putString treats as removing the key; one entry is stored
     * as is; otherwise entries are joined with the separator.
     */
    public final String joinHistory(List<String> list) {
        int size = list.size();
        if (size == 0) {
            return null;
        }
        if (size == 1) {
            return list.get(0);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(list.get(i));
            if (i < size - 1) {
                stringBuffer.append("!L%&_");
            }
        }
        return stringBuffer.toString();
    }


    public void loadHistoryAsync(final Context context) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                loadHistory(context);
            }
        });
    }

    /**
     * A null or empty list adds a single placeholder row with neither title nor item, so every
     * section shows at least one row after its header.
     */
    public final void appendItems(List<MusicData> data, List<ItemSearch> results, int mode) {
        if (data == null || data.isEmpty()) {
            results.add(new ItemSearch(mode, null, null));
            return;
        }

        for (MusicData datum : data) {
            results.add(new ItemSearch(mode, null, datum));
        }
    }

    /**
     * The header row is added before the network call, so it appears even when the search returns
     * nothing.
     */
    public final void appendSection(Context context, String keyWord, int resText, String type, int mode, List<ItemSearch> results) {

        results.add(new ItemSearch(mode, context.getString(resText), null));

        String data = ModeDataUtils.searchData(SdkEntry.getInstance().getNetWorkConfiguration().mAppDataUrl, type, keyWord);

        if (!TextUtils.isEmpty(data)) {
            List<MusicData> items = parseMusicList(data);
            appendItems( items, results, mode);
        } else {
            results.add(new ItemSearch(mode, null, null));
        }
    }

    /**
     * Accepts both response shapes: a data object that wraps a data array, as in paged results, or
     * a data array given directly.
     */
    public final List<MusicData> parseMusicList(String json) {
        List<MusicData> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // optJSONObject returns null when data is an array, which selects the direct-array
                // branch.
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray jsonArray;
                if (data != null) {
                    jsonArray = data.optJSONArray("data");
                } else {
                    jsonArray = jsonObject.optJSONArray("data");
                }


                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject musicInfo = jsonArray.getJSONObject(i);
                        String remoteUrl = musicInfo.optString("file");
                        String musicName = musicInfo.optString("name");
                        String picUrl = musicInfo.optString("cover");
                        MusicData musicData = new MusicData(remoteUrl, musicName);
                        musicData.setCover(picUrl);
                        int seconds = musicInfo.optInt("duration");
                        // Seconds become milliseconds, for example 12 becomes 12000.
                        long duration = seconds * 1000;
                        musicData.setDuration(duration);
                        musicData.setLocalPath(PathUtils.getMusicPath(musicData.getUrl()));
                        items.add(musicData);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Sections are built one after another in mode order 1 to 6 on a single pool thread, and the
     * list is posted only once at the end.
     */
    public void searchAll(final Context context, final String keyword) {
        ThreadPoolUtils.executeEx(new Runnable() {
            public List<ItemSearch> sections = new ArrayList<>();

            @Override
            public void run() {
                appendSection(context, keyword, R.string.vemusic_title, "music2", 1, sections);
                appendSection(context, keyword, R.string.vemusic_effect, "audio", 2, sections);
                // Imported groups 1, 2 and 3 appear as modes 3, 4 and 5.
                addSection(context, keyword, R.string.vemusic_search_menu_url, 3, ImportData.getInstance().queryAll(1));
                addSection(context, keyword, R.string.vemusic_search_menu_video, 4, ImportData.getInstance().queryAll(2));
                addSection(context, keyword, R.string.vemusic_search_menu_file, 5, ImportData.getInstance().queryAll(3));


                sections.add(new ItemSearch(6, context.getString(R.string.vemusic_music_store), null));
                // Reading the media store here can also schedule the deletion of stale store rows.
                List<MusicData> audioList = (List<MusicData>) AudioUtils.getAudioList(context);
                List<MusicData> list = filterByKeyword(audioList, keyword);
                appendItems(list, sections, 6);


                searchResults.postValue(sections);

            }

            public final void addSection(Context context, String keyword, int res, int type, List<MusicData> data) {
                sections.add(new ItemSearch(type, context.getString(res), null));
                List<MusicData> list = filterByKeyword(data, keyword);
                appendItems(list, sections, type);
            }
        });
    }


    /**
     * The match is a case-sensitive substring test on the name, so an empty keyword keeps every
     * item, and a null list returns null, which appendItems turns into a placeholder row.
     */
    public final List<MusicData> filterByKeyword(List<MusicData> list, String keyword) {
        if (list == null) {
            return null;
        }
        List<MusicData> res = new ArrayList<>();
        for (MusicData musicData : list) {
            if (musicData.getName().contains(keyword)) {
                res.add(musicData);
            }
        }
        return res;
    }
}
