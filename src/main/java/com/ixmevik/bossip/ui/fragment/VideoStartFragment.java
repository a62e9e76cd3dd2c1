/*
 * Shows a paged three-column grid of video start choices for one video, and posts the picked one
 * to the editor through EventBus. It runs like the end picker: onViewCreated reads videoId and
 * selectedId, sets up the grid, adapter and listeners, then requests page 1. videoStartList
 * appends later pages on a footer click or when the list reaches the bottom. Picking a normal item
 * posts it at once under "updateVideoStart", so no selection is kept here. refresh reloads page 1
 * after a half-second delay.
 */
package com.ixmevik.bossip.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.activity.PreviewActivity;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.adapter.VideoStartAdapter;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.ui.vo.VideoStartVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class VideoStartFragment extends RxFragment {

    private RecyclerView recyclerView;
    private VideoStartAdapter adapter;
    private ImageView loading;
    private View emptyLayout;
    private int selectedId;
    /**
     * Sent with every list request; it is 0 when the argument is missing, while selectedId falls
     * back to -1.
     */
    private int videoId;

    public static VideoStartFragment newInstance(int videoId, int selectedId) {
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", videoId);
        bundle.putInt("selectedId", selectedId);
        VideoStartFragment fragment = new VideoStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests 10 items per page for videoId, and page 1 clears the adapter first. The adapter's
     * page advances only on a 200 reply, so a failed page is requested again by the next footer
     * click or scroll.
     */
    private void videoStartList(int page) {
        if (page == 1) {
            adapter.clearItems();
        }
        // The visible spinner is the guard the scroll listener checks, so scrolling does not start
        // another page while one is loading.
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        map.put("videoId", videoId);
        // The request stream is ended when the fragment is destroyed, so late replies do not touch
        // released views.
        ApiManager.load(ApiManager.getApi(ApiManagerService.class).videoStartList(map)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),new OnResponse<Page<List<VideoStartVO>>>() {
                    @Override
                    public void error(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void success(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        if (rsp.getCode() == 200) {
                            adapter.page = page;
                            Page<List<VideoStartVO>> data = (Page<List<VideoStartVO>>) rsp.getData();
                            // Sets the page count to 20 before reading it back, so the adapter
                            // always receives 20.
                            data.setTotalPages(20);
                            adapter.pageCount = data.getTotalPages();
                            adapter.addItems(data.getData());
                        }
                        // After any reply the empty layout shows if the adapter is empty; the
                        // error path leaves it hidden.
                        emptyLayout.setVisibility(adapter == null || adapter.isListEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_start, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            videoId = getArguments().getInt("videoId");
            selectedId = getArguments().getInt("selectedId", -1);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(l -> {
            // Closing always asks the editor to remove the dialog, since picks are posted
            // immediately and there is nothing to hand back.
            EventBus.getDefault().post("removeDialog", "graphicEditorView");
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        loading = view.findViewById(R.id.loading);
        emptyLayout = view.findViewById(R.id.empty_layout);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Reads the adapter field on every call, so it uses the adapter assigned below.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer row spans the whole grid
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });

        // The adapter gets selectedId before page 1 is requested.
        recyclerView.setAdapter(adapter = new VideoStartAdapter());
        adapter.selectedId = selectedId;
        adapter.setListener(new OnRecyclerItemListener<VideoStartVO>() {
            @Override
            public void onItemClicked(int position, VideoStartVO videoStartVO) {
                // Any id other than -1 is a real choice and is posted at once; the -1 entry
                // instead posts "21" to fireEventToPage.
                if (videoStartVO.getId() != -1) {
                    EventBus.getDefault().post(videoStartVO, "updateVideoStart");
                } else EventBus.getDefault().post("21", "fireEventToPage");
            }

            @Override
            public void onItemClicked(int position, int viewType, VideoStartVO videoStartVO) {
                // Footer clicks load the page after adapter.page; view type 2 opens
                // PreviewActivity with 0 and the item's URL, where the end picker passes 1.
                switch (viewType) {
                    case 1:
                        videoStartList(adapter.page + 1);
                        break;
                    case 2:
                        PreviewActivity.start(requireActivity(), 0, videoStartVO.getUrl());
                        break;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the list cannot scroll further down, the adapter has
                // pages left, and no load is showing.
                if (!recyclerView.canScrollVertically(1)
                        && !adapter.hasNoMore()
                        && loading.getVisibility() != View.VISIBLE) {
                    videoStartList(adapter.page + 1);
                }
            }
        });

        // First load, after every view and listener it uses is in place.
        videoStartList(1);
    }

    public void refresh() {
        if (adapter != null) {
            // Waits 500 ms on the recycler's message queue before reloading page 1; the adapter
            // check skips this before the view exists.
            recyclerView.postDelayed(() -> {
                videoStartList(1);
            }, 500);
        }
    }
}
