/*
 * Picks a random soundtrack suggestion for a piece of text and delivers it with a local file path.
 * The first init fetches the list on a background thread from a configured server, parses it into
 * the shared mList, then picks an entry. Later calls reuse the cached list and send no new
 * request. callResult either returns a file already on disk or downloads it, passing the list
 * position as the download id so downFinished can find the entry again. Access to mList is guarded
 * by synchronizing on the list itself.
 */
package com.pelvovik.utils.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.MusicSceneInfo;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.random.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐
 */
public class MusicHelper {
    /**
     * Replaced on every init call, so only the latest caller gets results, including results from
     * downloads that are still running.
     */
    private Callback mCallback;
    private Context mContext;
    private final List<MusicSceneInfo> mList = new ArrayList<>();

    public interface Callback {
        void onResult(MusicSceneInfo info);
    }

    /**
     * Position -1 stands for no entry and is ignored.
     */
    private void callResult(int position) {
        if (position == -1) {
            return;
        }
        MusicSceneInfo info = mList.get(position);
        if (info == null) {
            return;
        }
        String localPath = info.getLocalPath();
        // Without a stored path, a target path is derived from the URL; with one, the file is
        // reused if the entry is flagged as existing or the file is found.
        if (TextUtils.isEmpty(localPath)) {
            localPath = PathUtils.getMusicPath(info.getUrl());
        } else {
            if (info.isExist() || FileUtils.isExist(mContext, info.getLocalPath())) {
                if (mCallback != null) {
                    mCallback.onResult(info);
                }
                return;
            }
        }
        // The position doubles as the download id, and Finished casts it back to int. Cancel,
        // failure and progress are ignored, so a failed download never reaches the callback.
        new DownLoadUtils(mContext, position, info.getUrl(), localPath).DownFile(new IDownListener() {
            @Override
            public void Canceled(long id) {

            }

            @Override
            public void Finished(long id, String localPath) {
                downFinished((int) id, localPath);
            }

            @Override
            public void onFailed(long id, int reason) {

            }

            @Override
            public void onProgress(long id, int progress) {

            }
        });
    }

    /**
     * The bounds check drops ids that no longer match an entry.
     */
    private void downFinished(int position, String localPath) {
        synchronized (mList) {
            if (position >= 0 && position < mList.size()) {
                MusicSceneInfo info = mList.get(position);
                info.setLocalPath(localPath);
                info.setExist(true);
                if (mCallback != null) {
                    mCallback.onResult(info);
                }
            }
        }
    }


    public void init(Context context, String text, Callback callback) {
        mContext = context;
        mCallback = callback;
        synchronized (mList) {
            if (!mList.isEmpty()) {
                // A cached list skips the network request; nextInt(size) gives an index from 0 to
                // size-1.
                callResult(Random.Default.nextInt(mList.size()));
                return;
            }
        }

        UIConfiguration mUIConfig = SdkEntry.getSdkService().getUIConfig();
        // Without a UI configuration or base URL nothing is fetched and the callback is not
        // called.
        if (mUIConfig == null || TextUtils.isEmpty(mUIConfig.ixmeVikUrl))
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                String mMusicDataJson = ModeDataUtils.soundtrackFromJson(mUIConfig.ixmeVikUrl
                        + "bossapi/subtitle/soundtrack", "", text);
                if (!TextUtils.isEmpty(mMusicDataJson)) {
                    synchronized (mList) {
                        onParseDataJson(mMusicDataJson);
                    }
                }
            }

            // Runs under the mList lock. A missing code or any code other than 200 leaves the
            // cached list as it was. Only a 200 response clears it, so a 200 with absent or empty
            // data leaves it empty.
            private void onParseDataJson(String mMusicDataJson) {
                try {
                    JSONObject entityData = new JSONObject(mMusicDataJson);
                    if (entityData.getInt("code") != 200) {
                        return;
                    }
                    mList.clear();
                    JSONArray data = entityData.optJSONArray("data");
                    int length = data == null ? 0 : data.length();
                    if (length <= 0) {
                        return;
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject item = data.getJSONObject(i);
                        MusicSceneInfo info = new MusicSceneInfo();
                        info.setScene(item.optString("scene"));
                        info.setStyle(item.optString("style"));
                        info.setValue(item.optString("value"));
                        info.setName(item.optString("name"));
                        info.setUrl(item.optString("url"));
                        mList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                synchronized (mList) {
                    // An empty list maps to -1, which callResult ignores.
                    callResult(mList.isEmpty() ? -1 : Random.Default.nextInt(mList.size()));
                }
            }
        });
    }
}
