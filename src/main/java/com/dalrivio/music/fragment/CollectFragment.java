/*
 * Shows the collected music list for one type inside a pager page and reports a picked, downloaded
 * item to the host. The type comes from the arguments. The list comes from a
 * CollectFragmentViewModel shared through the parent fragment, and each change to it is pushed
 * whole into a SoundAdapter. Clicking a downloaded item sets its play range from the adapter's min
 * and max, then calls the host's OnSelectionListener.
 */
package com.dalrivio.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.alvaza.Music;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.Utils;
import com.dalrivio.music.OnSelectionListener;
import com.dalrivio.music.databinding.VemusicFragmentItemPagerBinding;
import com.dalrivio.music.fragment.adapter.SoundAdapter;
import com.dalrivio.music.viewmodel.CollectFragmentViewModel;

import java.util.List;

public class CollectFragment extends Fragment {
    /**
     * Set only when the host context implements OnSelectionListener; while it stays null, item
     * clicks are ignored.
     */
    public OnSelectionListener listener;
    /**
     * Valid only between onCreateView and onDestroyView; null outside that span.
     */
    public VemusicFragmentItemPagerBinding binding;
    public String type;
    public CollectFragmentViewModel viewModel;
    public SoundAdapter adapter;

    /**
     * The type travels in the arguments Bundle under "_type" and is read back in onAttach, so it
     * survives the system recreating the fragment.
     */
    public static CollectFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("_type", type);
        CollectFragment fragment = new CollectFragment();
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
        // Without arguments, type stays null and is passed as is to viewModel.init.
        if (args != null) {
            type = args.getString("_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicFragmentItemPagerBinding.inflate(inflater, container, false);
        // Scoped to the parent fragment, so sibling pages under the same parent, ItemPagerFragment
        // included, get this same view model instance and see the same collect list.
        viewModel = new ViewModelProvider(requireParentFragment()).get(CollectFragmentViewModel.class);
        // The observer is tied to the view lifecycle, so it stops delivering after onDestroyView;
        // null lists are skipped.
        viewModel.getCollectList().observe(getViewLifecycleOwner(), new Observer<List<MusicData>>() {
            @Override
            public void onChanged(List<MusicData> musicData) {
                Log.e("ItemPagerFragment", "onCreateView:>  " + musicData);
                if (musicData != null) {
                    submitList(musicData);
                }
            }
        });
        // Called before the adapter is built, because the adapter takes its type id from the view
        // model.
        viewModel.init(type);
        adapter = new SoundAdapter(getContext(), Glide.with(this), viewModel.getTypeId(), viewModel);
        binding.recyclerView.setAdapter(adapter);

        viewModel.setKeyword("");
        return binding.getRoot();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the views can be freed while the fragment itself lives on; the
        // delayed scroll below checks for this null.
        binding = null;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setOnItemClickListener(new SoundAdapter.ItemClickListener<MusicData>() {
            @Override
            public void onItemClick(int position, MusicData item) {
                // Acts only when a host listener exists and the item is downloaded; any other
                // click does nothing.
                if (listener != null && item != null && item.isDownloaded()) {
                    adapter.recycle();
                    int max = adapter.getMax();
                    int min = adapter.getMin();
                    Music music = item.getMusic();
                    // When max is -1, the end falls back to music.getDuration() taken as is;
                    // otherwise both min and max pass through Utils.ms2s.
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
                // Example: with 20 items and item 7 last visible, previewing 7 schedules a scroll;
                // previewing 19 while 19 is last visible does not, since 20 < 20 fails.
                if (position == lastVisiblePosition && (position + 1) < adapter.getItemCount()) {
                    binding.recyclerView.postDelayed(() -> smoothScrollTo(position), 100);
                }
            }

            private void smoothScrollTo(int position) {
                // The view may be destroyed during the 100 ms delay, so a null binding ends the
                // call.
                if (binding == null) {
                    return;
                }
                binding.recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Foot state LOADING_NO is set before the data, since the collect list is shown whole with no
     * further pages to load.
     */
    public final void submitList(List<MusicData> data) {
        adapter.setFootState(SoundAdapter.FootLoading.LOADING_NO);
        adapter.setData(data);
    }
}
