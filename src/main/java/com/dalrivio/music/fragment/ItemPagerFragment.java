/*
 * Shows one sort of music for a type as a paged list and loads more pages as the user scrolls near
 * the end. Type and sort id come from the arguments. An ItemPagerViewModel owned by this fragment
 * delivers each page's list together with the current and last page numbers. A
 * CollectFragmentViewModel shared through the parent fragment feeds collect changes into
 * refreshLikes. The scroll listener is registered only while resumed, and the loading flag keeps
 * paging to one request at a time.
 */
package com.dalrivio.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.Music;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.Utils;
import com.dalrivio.music.OnSelectionListener;
import com.dalrivio.music.databinding.VemusicFragmentItemPagerBinding;
import com.dalrivio.music.fragment.adapter.SoundAdapter;
import com.dalrivio.music.viewmodel.CollectFragmentViewModel;
import com.dalrivio.music.viewmodel.ItemPagerViewModel;

import java.util.List;

public class ItemPagerFragment extends Fragment {
    public OnSelectionListener listener;
    public VemusicFragmentItemPagerBinding binding;
    public String type;
    public String sortId;
    /**
     * page is the last page requested and pageCount the last page known; both start at 1 and are
     * overwritten from the view model on each delivered list.
     */
    public int page;
    public int pageCount;

    public ItemPagerViewModel viewModel;
    public CollectFragmentViewModel collectViewModel;
    public SoundAdapter adapter;
    /**
     * Set when a next page is requested and cleared only when non-null list data arrives, so
     * scrolling cannot start a second request meanwhile.
     */
    public boolean loading = false;

    public static ItemPagerFragment newInstance(String type, String sortId) {
        Bundle args = new Bundle();
        args.putString("_type", type);
        args.putString("_sortId", sortId);
        ItemPagerFragment fragment = new ItemPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (context instanceof OnSelectionListener) {
            listener = (OnSelectionListener) context;
        }
        if (args != null) {
            type = args.getString("_type");
            sortId = args.getString("_sortId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicFragmentItemPagerBinding.inflate(inflater, container, false);
        // Scoped to this fragment, while the collect view model below is scoped to the parent and
        // shared with the sibling pages.
        viewModel = new ViewModelProvider(this).get(ItemPagerViewModel.class);
        collectViewModel = new ViewModelProvider(requireParentFragment()).get(CollectFragmentViewModel.class);
        viewModel.getListData().observe(getViewLifecycleOwner(), new Observer<List<MusicData>>() {
            @Override
            public void onChanged(List<MusicData> data) {
                if (data != null) {
                    loading = false;
                    // The view model's page numbers replace the local ones, so the foot state in
                    // showList follows what was actually loaded.
                    page = viewModel.getCurrentPage();
                    pageCount = viewModel.getLastPage();
                    showList(data);
                }
            }
        });


        collectViewModel.getCollectList().observe(getViewLifecycleOwner(), new Observer<List<MusicData>>() {
            @Override
            public void onChanged(List<MusicData> musicData) {
                submitData(musicData);
            }
        });

        // Reset to the first page on every new view; page 1 is requested once the adapter is
        // attached.
        page = 1;
        pageCount = 1;
        viewModel.init(type);
        // The adapter gets the shared collect view model, not the page one, plus the type code
        // read after init.
        adapter = new SoundAdapter(getContext(), Glide.with(this), viewModel.getTypeCode(), collectViewModel);

        binding.recyclerView.setAdapter(adapter);
        viewModel.loadPage(sortId, page);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // The adapter is stopped and its checked position reset to -1 before super.onPause.
            // The scroll listener is then removed so no page loads start while paused.
            adapter.onStop();
            adapter.setChecked(-1);
        }
        super.onPause();
        if (binding != null) {
            binding.recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            // Paired with the removal in onPause, so the listener is registered once per resume.
            binding.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setOnItemClickListener(new SoundAdapter.ItemClickListener<MusicData>() {
            @Override
            public void onItemClick(int position, MusicData item) {
                if (listener != null && item != null && item.isDownloaded()) {
                    adapter.recycle();
                    int max = adapter.getMax();
                    int min = adapter.getMin();
                    Music music = item.getMusic();
                    // Same range rule as the other list fragments: a max of -1 takes the duration
                    // as is as the end, otherwise both ends go through Utils.ms2s.
                    if (max == -1) {
                        music.setTimeRange(Utils.ms2s(min), music.getDuration());
                    } else {
                        music.setTimeRange(Utils.ms2s(min), Utils.ms2s(max));
                    }
                    listener.onMusicSelected(item);
                }
            }

            @Override
            public void onPreview(int position) {
                // When the previewed item is the last visible one, scroll to it after a short delay
                int lastVisiblePosition = ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Scrolls only when the previewed item is the last visible one and at least one
                // item exists below it.
                if (position == lastVisiblePosition && (position + 1) < adapter.getItemCount()) {
                    binding.recyclerView.postDelayed(() -> smoothScrollTo(position), 100);
                }
            }

            private void smoothScrollTo(int position) {
                binding.recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    private void showList(List<MusicData> data) {
        // Example: after page 2 of 5 the foot shows LOADING; after page 5 of 5 it shows
        // LOADING_NO.
        if (pageCount > page) {
            adapter.setFootState(SoundAdapter.FootLoading.LOADING);
        } else {
            adapter.setFootState(SoundAdapter.FootLoading.LOADING_NO);
        }
        adapter.setData(data);
    }

    private void submitData(List<MusicData> musicData) {
        if (musicData != null) {
            viewModel.refreshLikes(musicData);
        }
    }

    // Requests the next page once the last visible item comes near the end of the list
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll event and read when the scroll state changes.
        public int lastVisiblePosition;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter == null) {
                return;
            }

            int itemCount = adapter.getItemCount();
            // Example: with 30 items, a last visible position of 21 passes 21 > 20, so if page is
            // 1 and pageCount 3, page 2 is requested. Nothing is requested while loading is true
            // or once page reaches pageCount.
            if (!loading && lastVisiblePosition > itemCount - 10 && lastVisiblePosition <= itemCount && pageCount > page) {
                // Set before the request so later state changes skip until the observer clears it;
                // the foot shows LOADING_ING meanwhile.
                loading = true;
                page++;
                adapter.setFootState(SoundAdapter.FootLoading.LOADING_ING);
                viewModel.loadPage(sortId, page);
            }
        }
    };
}
