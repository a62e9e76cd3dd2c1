/*
 * Shows a paged list of cloud sounds in a RecyclerView, loading pages through SortModel and
 * appending each page to musicList, which is handed whole to the adapter after every page.
 * setSound stores what to load and, once the view exists (adapter non-null), restarts from page 1;
 * before that, the init call in onCreateView uses the stored values. A scroll listener, attached
 * in onResume and removed in onPause, requests the next page when scrolling stops on the last item
 * and pages remain. Tapping an available item sets its track's time range from the adapter's
 * bounds and reports it through OnSelectionListener.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.Music;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.SoundAdapter;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CloudSoundFragment extends BaseFragment {
    private SortModel sortModel;
    private RecyclerView recyclerView;
    private SoundAdapter adapter;
    /**
     * soundCategory goes into the SortModel constructor once per init, while soundId is sent with
     * every loadPage call.
     */
    private String soundId, soundCategory;//获取地址的时候需要的数据
    private String soundType = "audio";
    /**
     * Holds every page loaded so far; onData appends to it and the whole list is passed to
     * adapter.addStyles each time, and it is cleared in init and on cancel.
     */
    private final ArrayList<MusicData> musicList = new ArrayList<>();
    /**
     * currentPage is the last page requested or reported and pageCount the total reported by the
     * model; more pages exist only while pageCount > currentPage.
     */
    private int currentPage, pageCount;
    private boolean canLoadMore = true;
    private OnSelectionListener selectionListener;
    private String typeName;
    private TextView titleView;

    private void initView() {
        titleView = (TextView) $(R.id.tv_name);
        recyclerView = (RecyclerView) $(R.id.rv_music);
        adapter = new SoundAdapter(getContext(), Glide.with(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SoundAdapter.ItemClickListener<MusicData>() {
            private void scrollToItem(int index) {
                recyclerView.smoothScrollToPosition(index);
            }

            @Override
            public void onItemClick(int index, MusicData item) {
                // Items are handled only when a listener is set and the item reports itself
                // available; the adapter's min and max are read after recycle().
                if (selectionListener != null && item != null && item.isAvailable()) {
                    adapter.recycle();
                    int endTime = adapter.getMax();
                    int startTime = adapter.getMin();
                    Music music = item.getMusic();
                    // -1 from getMax means no end was chosen, so the range runs to the track's
                    // full duration. Adapter bounds go through Utils.ms2s, but getDuration
                    // is passed unconverted.
                    if (endTime == -1) {
                        music.setTimeRange(Utils.ms2s(startTime), music.getDuration());
                    } else {
                        music.setTimeRange(Utils.ms2s(startTime), Utils.ms2s(endTime));
                    }
                    selectionListener.onSelected(item);
                }
            }

            @Override
            public void onPreview(int index) {
                // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
                // Previewing the last visible row nudges the list one row further, e.g. previewing
                // index 7 when row 7 is the last visible and there are 20 rows scrolls to 8 after
                // 100 ms.
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (index == lastVisiblePosition) {
                    int nextIndex = index + 1;
                    // Stops at the end: for the last row nextIndex equals the item count, so no
                    // scroll is posted.
                    if (nextIndex < adapter.getItemCount()) {
                        recyclerView.postDelayed(() -> scrollToItem(nextIndex), 100);
                    }
                }
            }
        });

    }

    private void init() {
        // Without a context the mask stays shown and no model is built, so sortModel can remain
        // null, which onDestroy checks for.
        if (getContext() == null) {
            $(R.id.mask).setVisibility(View.VISIBLE);
            return;
        }
        sortModel = new SortModel(new SortModel.PageCallBack<MusicData>() {
            // Footer shows LOADING while pages remain and LOADING_NO otherwise, e.g. page 2 of 3
            // gives LOADING and page 3 of 3 gives LOADING_NO.
            private void updateFooter() {
                if (pageCount > currentPage) {
                    adapter.setFootLoading(SoundAdapter.FootLoading.LOADING);
                } else {
                    adapter.setFootLoading(SoundAdapter.FootLoading.LOADING_NO);
                }
                if (adapter != null) {
                    adapter.addStyles(musicList);
                }
            }

            @Override
            public void onData(List list, String sortName, int page, int pages) {
                // The page numbers reported by the model overwrite the local counters, so later
                // load-more checks use the server's totals.
                currentPage = page;
                pageCount = pages;
                if (list != null) {
                    musicList.addAll(list);
                }
                updateFooter();
                $(R.id.mask).setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                // A failed load keeps the list as it was and only shows the mask.
                $(R.id.mask).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List list) {

            }
        }, null, soundCategory, soundType);

        // Counters and list are reset before the first request so a reload from setSound starts a
        // fresh list instead of appending to the old one.
        currentPage = 1;
        pageCount = 1;
        musicList.clear();
        sortModel.loadPage(soundType, soundId, currentPage);//获取数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vecamera_fragment_edit_cloud_sound, container, false);
        initView();
        init();
        // Set here because titleView only exists after initView; setTypeName called earlier just
        // stores the text.
        titleView.setText(typeName);
        $(R.id.tvCancel).setOnClickListener(v -> {
            // Playback is paused on cancel whether or not a listener is set, but the list is
            // cleared and onComplete sent only with a listener.
            adapter.onPause();
            if (selectionListener != null) {
                musicList.clear();
                selectionListener.onComplete();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (sortModel != null) {
            sortModel.release();
        }
        if (adapter != null) {
            adapter.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Stops playback and clears the checked row with -1; the scroll listener is removed so
            // no page loads while paused, and onResume adds it back.
            adapter.onStop();
            adapter.setChecked(-1);
        }
        super.onPause();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll event and read once scrolling settles, so it holds the last row
        // visible when the list came to rest.
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The last row is reached when lastVisibleItem + 1 equals the item count, e.g. row 19
            // of 20 items.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {//判断到了最后一个item的位置
                if (pageCount > currentPage) {
                    //加载更多
                    currentPage++;
                    adapter.setFootLoading(SoundAdapter.FootLoading.LOADING_ING);
                    sortModel.loadPage(soundType, soundId, currentPage);// 加载更多
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
        if (titleView != null) {
            titleView.setText(this.typeName);
        }
    }

    /**
     * Both counters are reset to 1 before init, which also resets them; the reload runs only once
     * initView has created the adapter.
     */
    public void setSound(String soundId, String soundCategory, String soundType) {
        this.soundId = soundId;
        this.soundCategory = soundCategory;
        this.currentPage = 1;
        this.soundType = soundType;
        this.pageCount = 1;
        if (adapter != null) {
            init();
        }
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * onSelected receives an item whose Music already has its time range set; onComplete is sent
     * when the user cancels.
     */
    public interface OnSelectionListener {
        void onSelected(MusicData item);

        void onComplete();
    }
}
