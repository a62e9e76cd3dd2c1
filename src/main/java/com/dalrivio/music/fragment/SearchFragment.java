/*
 * Runs a keyword search with a history of past keywords and lets the user pick a downloaded
 * result. A SearchViewModel supplies two live lists: history keywords, rendered as clickable tags,
 * and search results, fed into a SearchSoundAdapter. A search starts from the keyboard's search
 * action or from a tag. It swaps the history layout for the results layout, shows the host's
 * loading indicator and records the keyword. The indicator is hidden when non-null results arrive.
 */
package com.dalrivio.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.alvaza.Music;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.Utils;
import com.dalrivio.listener.ILoading;
import com.dalrivio.music.OnSelectionListener;
import com.dalrivio.music.bean.ItemSearch;
import com.dalrivio.music.databinding.VemusicFragmentSearchBinding;
import com.dalrivio.music.databinding.VemusicSearchTagBinding;
import com.dalrivio.music.fragment.adapter.SearchSoundAdapter;
import com.dalrivio.music.viewmodel.SearchViewModel;

import java.util.List;

public class SearchFragment extends Fragment {
    /**
     * Set only when the host context implements ILoading.
     */
    public ILoading loading;
    public OnSelectionListener listener;
    public VemusicFragmentSearchBinding binding;
    public SearchViewModel viewModel;
    public SearchSoundAdapter adapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ILoading) {
            this.loading = (ILoading) context;
        }
        // Unlike loading, this cast is unconditional, so a host that does not implement
        // OnSelectionListener makes onAttach throw ClassCastException.
        this.listener = (OnSelectionListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicFragmentSearchBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Both observers are tied to the view lifecycle and stop delivering after onDestroyView.
        viewModel.getHistory().observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> data) {
                showTags(data);
            }
        });

        viewModel.getResults().observe(getViewLifecycleOwner(), new Observer<List<ItemSearch>>() {
            @Override
            public void onChanged(List<ItemSearch> itemSearches) {
                showResults(itemSearches);
            }
        });

        adapter = new SearchSoundAdapter(getContext(), Glide.with(this));
        binding.rvResult.setAdapter(adapter);
        return binding.getRoot();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // History loading starts once the view exists; its result reaches showTags through the
        // observer set in onCreateView.
        viewModel.loadHistoryAsync(getContext());

        binding.btnBack.setOnClickListener(v -> requireActivity().onBackPressed());
        // Clearing runs through the view model; the tags change only when the history live data
        // emits.
        binding.btnClearHistory.setOnClickListener(v -> viewModel.clearHistoryAsync(getContext()));

        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        adapter.setOnItemClickListener(new SearchSoundAdapter.ItemClickListener<ItemSearch>() {
            @Override
            public void onItemClick(int position, ItemSearch item) {
                // A result without MusicData, or one not downloaded, is ignored.
                if (listener != null && item != null && item.getMusicData() != null) {
                    MusicData data = item.getMusicData();
                    if (data.isDownloaded()) {
                        adapter.recycle();
                        int max = adapter.getMax();
                        int min = adapter.getMin();
                        Music music = data.getMusic();
                        // Same rule as the list fragments: a max of -1 keeps the duration as is as
                        // the end, otherwise both ends go through Utils.ms2s.
                        if (max == -1) {
                            music.setTimeRange(Utils.ms2s(min), music.getDuration());
                        } else {
                            music.setTimeRange(Utils.ms2s(min), Utils.ms2s(max));
                        }
                        listener.onMusicSelected(data);
                    }
                }
            }

            @Override
            public void onPreview(int position) {
                // When the previewed item is the last visible one, scroll to it after a short delay
                int lastVisiblePosition = ((LinearLayoutManager) binding.rvResult.getLayoutManager()).findLastVisibleItemPosition();
                if (position == lastVisiblePosition && (position + 1) < adapter.getItemCount()) {
                    binding.rvResult.postDelayed(() -> smoothScrollTo(position), 100);
                }
            }

            private void smoothScrollTo(int position) {
                // Guards against the view being destroyed during the 100 ms delay.
                if (binding == null) {
                    return;
                }
                binding.rvResult.smoothScrollToPosition(position);
            }
        });
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; returning false for other actions leaves them to the
        // text field's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchFromInput();
            return true;
        }
        return false;
    }

    public final void searchFromInput() {
        String keyword = binding.etSearch.getText().toString();
        // Empty input starts no search and leaves both layouts as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        search(keyword);
    }

    public final void search(String keyword) {
        // The indicator stays up until showResults receives a non-null list.
        loading.showLoading();
        binding.historyLayout.setVisibility(View.GONE);
        binding.searchResultLayout.setVisibility(View.VISIBLE);
        viewModel.searchAll(getContext(), keyword);
        // The keyword is added to history right after the search starts, whether or not results
        // come back.
        viewModel.addHistoryAsync(getContext(), keyword);
    }

    public final void showResults(List<ItemSearch> data) {
        // A null list leaves the indicator showing and the adapter untouched.
        if (data != null) {
            loading.hideLoading();
            adapter.setItems(data);
        }
    }

    private void showTags(List<String> data) {
        if (data != null) {
            // Old tags are removed first, so each history update redraws the full set instead of
            // appending to it.
            if (binding.tagContainer.getChildCount() > 0) {
                binding.tagContainer.removeAllViews();
            }
            // Newest history entries come first
            for (int i = data.size() - 1; i >= 0; i--) {
                // Inflating with attachToParent true adds each tag to the container here. Example:
                // history [a, b, c] yields tags c, b, a.
                VemusicSearchTagBinding tagBinding = VemusicSearchTagBinding.inflate(getLayoutInflater(), binding.tagContainer, true);
                String text = data.get(i);
                tagBinding.tvTag.setText(text);
                tagBinding.tvTag.setOnClickListener(v -> onTagClicked(text, v));
            }
        }
    }

    public final void onTagClicked(String text, View v) {
        // Puts the tag text into the field so the field matches the search that runs.
        binding.etSearch.setText(text);
        search(text);
    }
}
