/*
 * Shows a paged three-column grid of video end choices fetched from the server, lets the user pick
 * one, and reports the pick to the editor through EventBus. onViewCreated wires the views, adapter
 * and listeners, then requests page 1. videoEndList appends each later page, which is asked for by
 * the footer cell or by scrolling to the bottom; the visible loading view doubles as the in-flight
 * flag. The picked item is kept in selectedItem and posted under the "updateVideoEnd" tag by the
 * add button, or by the close button once something is picked. refresh does nothing until the view
 * exists, because it needs the adapter.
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
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.activity.PreviewActivity;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.adapter.VideoEndAdapter;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.ui.vo.VideoEndVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class VideoEndFragment extends RxFragment {

    private RecyclerView recyclerView;
    private VideoEndAdapter adapter;
    private ImageView loading;
    private View emptyLayout;
    private View addBtn;
    /**
     * Read from the "selectedId" argument, falling back to -1 when the key is missing, and handed
     * to the adapter before the first load; it stays 0 if the fragment has no arguments at all.
     */
    private int selectedId;
    /**
     * Last item picked in the grid, excluding the id -2 entry; null until the user picks one, and
     * that decides what the close button posts.
     */
    private VideoEndVO selectedItem;

    /**
     * Stores selectedId in the arguments so the fragment can read it back in onViewCreated,
     * including after Android re-creates it.
     */
    public static VideoEndFragment newInstance(int selectedId) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedId", selectedId);
        VideoEndFragment fragment = new VideoEndFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests one page of 20 items, and page 1 empties the adapter first so a refresh replaces
     * the list instead of appending to it. adapter.page moves only on a 200 reply: after a failed
     * request for page 2 the adapter still reports page 1, so the next footer click or scroll asks
     * for page 2 again.
     */
    private void videoEndList(int page) {
        if (page == 1) {
            adapter.clearItems();
        }
        // The visible spinner is what the scroll listener checks, so scrolling does not start a
        // second page while one is loading.
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", 20);
        // bindUntilEvent(DESTROY) ends the request stream when the fragment is destroyed, so a
        // late reply does not reach these views.
        ApiManager.load( ApiManager.getApi(ApiManagerService.class).videoEndList(map)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),new OnResponse<Page<List<VideoEndVO>>>() {
                    @Override
                    public void error(Rsp rsp) {
                        // On error only the spinner is hidden; the empty layout stays hidden from
                        // the start of the call and the list keeps what it had.
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void success(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        if (rsp.getCode() == 200) {
                            adapter.page = page;
                            Page<List<VideoEndVO>> data = (Page<List<VideoEndVO>>) rsp.getData();
                            // The page count is set to 20 before it is read back, so the adapter
                            // gets 20 pages whatever the response holds.
                            data.setTotalPages(20);
                            adapter.pageCount = data.getTotalPages();
                            adapter.addItems(data.getData());
                        }
                        // Runs after any reply, non-200 included: the empty layout shows whenever
                        // the adapter holds nothing at that point.
                        emptyLayout.setVisibility(adapter == null || adapter.isListEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_end, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter together with the view; the next onViewCreated builds a fresh
        // adapter.
        adapter.clearItems();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            selectedId = getArguments().getInt("selectedId", -1);
        }
        // With nothing picked, closing asks the editor to remove the dialog; once an item is
        // picked, closing posts it under updateVideoEnd just as the add button does. Either way
        // the close is recorded.
        view.findViewById(R.id.iv_close).setOnClickListener(l -> {
            if (selectedItem == null) {
                EventBus.getDefault().post("removeDialog", "graphicEditorView");
            } else EventBus.getDefault().post(selectedItem, "updateVideoEnd");
            MyApplication.addRecordFunction("createVideoCloseVideoEnd", "关闭片尾");
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        loading = view.findViewById(R.id.loading);
        emptyLayout = view.findViewById(R.id.empty_layout);
        addBtn = view.findViewById(R.id.btn_add);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // The lookup reads the adapter field each time it is called, so it uses the adapter
        // assigned below rather than one captured now.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer row spans the whole grid
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });

        // selectedId reaches the new adapter before hasSelection is checked and before page 1 is
        // requested.
        recyclerView.setAdapter(adapter = new VideoEndAdapter());
        adapter.selectedId = selectedId;
        // The add button is visible only while the adapter reports a selection.
        addBtn.setVisibility(adapter.hasSelection() ? View.VISIBLE : View.GONE);
        adapter.setListener(new OnRecyclerItemListener<VideoEndVO>() {
            @Override
            public void onItemClicked(int position, VideoEndVO videoEndVO) {
                // The id -2 entry is not a choice: clicking it posts "30" to fireEventToPage and
                // leaves selectedItem and the add button unchanged.
                if (videoEndVO.getId() == -2) {
                    EventBus.getDefault().post("30", "fireEventToPage");
                } else {
                    selectedItem = videoEndVO;
                    addBtn.setVisibility(adapter.hasSelection() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onItemClicked(int position, int viewType, VideoEndVO videoEndVO) {
                // View type 1 is the footer and requests the page after adapter.page; view type 2
                // opens PreviewActivity with 1 and the item's URL.
                switch (viewType) {
                    case 1:
                        videoEndList(adapter.page + 1);
                        break;
                    case 2:
                        PreviewActivity.start(requireActivity(), 1, videoEndVO.getUrl());
                        break;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the list cannot scroll further down, the adapter
                // still has pages and no page is already loading.
                if (!recyclerView.canScrollVertically(1)
                        && loading.getVisibility() != View.VISIBLE
                        && !adapter.hasNoMore()) {
                    videoEndList(adapter.page + 1);
                }
            }
        });
        // Posts the picked item under updateVideoEnd and records the choice with its id; before
        // any pick it does nothing.
        addBtn.setOnClickListener(l -> {
            if (selectedItem != null) {
                EventBus.getDefault().post(selectedItem, "updateVideoEnd");
                MyApplication.addRecordFunction("createVideoSelectVideoEnd", "选择片尾" + selectedItem.getId());
            }
        });
        // The first load comes last because videoEndList touches the adapter, spinner and empty
        // layout, which are all set up only above.
        videoEndList(1);
    }

    /**
     * Reloads from page 1; the adapter check skips the call before onViewCreated, while the views
     * it touches are still null.
     */
    public void refresh() {
        if (adapter != null) {
            videoEndList(1);
        }
    }
}
