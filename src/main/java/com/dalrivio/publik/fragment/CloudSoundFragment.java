/*
 * Lists one category of server music in a ListView and hands a picked piece on as an
 * AudioMusicInfo. onCreateView builds the list over the shared sounds array and loads page 1.
 * loadPage fetches and parses JSON on a worker thread, then posts the result to the main thread,
 * where the list and its empty label are updated. A tap uses the local file if it already exists;
 * otherwise it downloads the piece to the path PathUtils gives for the url, then calls the
 * selection listener with the local path.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.AudioMusicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One sort of cloud music: its first page of pieces; a tap downloads the piece (once) and hands it
 * to the selection listener.
 */
public class CloudSoundFragment extends BaseV4Fragment {

    /** One piece of the list: name, file url, length (ms). */
    public static class Sound {
        public final String name;
        public final String url;
        /**
         * Milliseconds: the server's duration in seconds times 1000.
         */
        public final int duration;

        public Sound(String name, String url, int duration) {
            this.name = name;
            this.url = url;
            this.duration = duration;
        }

        /**
         * ArrayAdapter with simple_list_item_1 shows each item's toString, so each row shows the
         * name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public String category;
    public String dataUrl;
    public String type;
    public SoundSelectionFragment.OnSelectionListener selectionListener;
    /**
     * Changed only on the main thread. The worker builds its own list and posts it, so the adapter
     * never sees a half-filled array.
     */
    public final ArrayList<Sound> sounds = new ArrayList<>();
    public ArrayAdapter<Sound> adapter;
    /**
     * Moves worker results back to the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** category: the sort's id; dataUrl: the music server; type: its data type. */
    public void setSound(String category, String dataUrl, String type) {
        this.category = category;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    public void setOnSelectionListener(SoundSelectionFragment.OnSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_cloud_sound, container, false);
        ListView listView = $(R.id.lvCloudSound);
        // The adapter works on sounds itself, so later changes to sounds appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, sounds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onSoundClick(sounds.get(position)));
        loadPage(1);
        return rootView;
    }

    /** Reads a page of the sort from the server on a worker thread. */
    public void loadPage(final int page) {
        // Without a server url nothing loads, and the list stays empty.
        if (TextUtils.isEmpty(dataUrl)) {
            return;
        }
        ThreadPoolUtils.executeEx(() -> {
            ArrayList<Sound> list = new ArrayList<>();
            try {
                // The response may nest the array as data.data or give it directly under data;
                // both shapes are accepted. A missing duration counts as 0, so 2.5 s becomes 2500
                // ms, and the cast drops any fraction below a millisecond.
                JSONObject object = new JSONObject(ModeDataUtils.getMusicPageData(dataUrl, type, category, page));
                JSONObject data = object.optJSONObject("data");
                JSONArray array = data != null ? data.optJSONArray("data") : object.optJSONArray("data");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new Sound(item.optString("name"), item.optString("file"),
                            (int) (item.optDouble("duration", 0) * 1000)));
                }
            } catch (Exception e) {
                // Any failure, whether network or bad JSON, shows one toast and leaves the list as
                // it was.
                e.printStackTrace();
                handler.post(() -> onToast(R.string.load_http_failed));
                return;
            }
            handler.post(() -> {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    sounds.clear();
                }
                sounds.addAll(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty label is updated only while rootView is set; the data is updated
                // either way.
                if (rootView != null) {
                    ((TextView) $(R.id.tvCloudSoundEmpty)).setVisibility(sounds.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        });
    }

    public void onSoundClick(final Sound sound) {
        // The local path depends only on the url, so a file downloaded once is reused on the next
        // tap without the network.
        final String local = PathUtils.getMusicPath(sound.url);
        if (new File(local).exists()) {
            select(sound, local);
            return;
        }
        // The url's hashCode serves as the download id.
        new DownLoadUtils(getContext(), sound.url.hashCode(), sound.url, local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                select(sound, localPath);
            }

            @Override
            public void onFailed(long id, int reason) {
                // A failed download only shows a toast, and nothing is selected.
                onToast(R.string.load_http_failed);
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /**
     * Takes the resource id directly and checks for a context, so a callback that arrives after
     * detach shows nothing.
     */
    private void onToast(int resId) {
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), resId, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands over the local file, the name, 0 and the piece's length twice. Nothing happens without
     * a listener.
     */
    private void select(Sound sound, String localPath) {
        if (selectionListener != null) {
            selectionListener.onSoundSelected(new AudioMusicInfo(localPath, sound.name, 0, sound.duration, sound.duration));
        }
    }
}
