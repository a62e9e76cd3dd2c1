/*
 * Hosts a camera effects picker: a horizontal category strip above a ViewPager2 whose pages each
 * list the effects of one category. onCreateView wires the activity-scoped EffectsViewModel
 * observers and the views, then SortModel loads the categories; onSort puts a like category first,
 * stores the list in the view model and builds the pages. An effect picked on any page comes back
 * to onEffectSelected, which removes the previous effect from RecorderCore, publishes the new one
 * and tells every page which id is checked. Tapping a tab moves the pager, and a page change
 * highlights its tab.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.models.EffectInfo;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.RVSortAdapter;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;
import com.dalrivio.camera.model.EffectFilterInfo;
import com.dalrivio.camera.model.IApiInfo;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.viewmodel.EffectsViewModel;

import java.util.ArrayList;
import java.util.List;

public class EffectsFragment extends BaseFragment {
    public RecyclerView sortRecyclerView;
    public RVSortAdapter sortAdapter;
    public EffectsViewModel viewModel;
    public DataPageAdapter pageAdapter;
    public String typeUrl;
    public String dataUrl;
    /**
     * Effect currently applied to the recorder; it is passed to RecorderCore.removeFilterEffect
     * before a new effect is stored and when none is picked.
     */
    public EffectInfo effectInfo;
    public ImageView sortNoneView;
    public View likeView;
    public ImageView likeImage;
    public TextView likeText;
    public SortModel sortModel;
    /**
     * Category list behind both the tab strip and the pager; the same list object is posted to the
     * view model's sort list, and DataPageAdapter builds one page per entry, so page and tab
     * indexes match.
     */
    public final ArrayList<ISortApi> items = new ArrayList<>();
    public ViewPager2 viewPager;
    public OnClickListener clickCallback;

    /**
     * The two URLs travel in the arguments bundle and are read back in onAttach, so they are set
     * before init runs.
     */
    public static EffectsFragment newInstance(String typeUrl, String dataUrl) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putString("type_url", typeUrl);
        args.putString("data_url", dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        sortModel = new SortModel(new SortModel.SortAndDataCallBack<ISortApi, EffectFilterInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                // Clearing first keeps a repeated callback from stacking categories.
                items.clear();
                // A null or empty result leaves items empty and builds no pages.
                if (sortList != null && sortList.size() > 0) {
                    // The like category always takes index 0, which is why the pager opens on
                    // index 1, the first loaded category.
                    items.add(viewModel.createLikeSortApi());
                    for (int i = 0; i < sortList.size(); i++) {
                        ISortApi sort = sortList.get(i);
                        // Names are trimmed before comparison, so padded names are skipped too.
                        if ("Freeze-Frame".equals(sort.getName().trim()) || "定格".equals(sort.getName().trim())) {
                            continue;
                        }
                        items.add(sort);
                    }
                    viewModel.getSortListLiveData().setValue(items);
                    // For example, four loaded categories with none skipped give five entries, and
                    // the pager opens on the first loaded one.
                    setupPages(1);
                }
            }

            @Override
            public void onData(List<EffectFilterInfo> list, String type) {
            }

            @Override
            public void onSuccess(List<EffectFilterInfo> effectFilterInfoList) {

            }

            @Override
            public void onFailed() {

            }
        }, typeUrl, dataUrl, "specialeffects2");
        sortModel.load();
    }

    private void initView() {
        likeView = $(R.id.likeView);
        likeImage = $(R.id.ivLike);
        likeText = $(R.id.tvLike);
        // The like state is read back from the label text: if it shows the liked string, the tap
        // unlikes by file, otherwise it likes the selected effect.
        likeView.setOnClickListener(v -> {
            IApiInfo info;
            if (likeText.getText().toString().equals(getString(com.dalrivio.common.R.string.vecommon_like_p))) {
                info = viewModel.getSelectedEffectLiveData().getValue();
                if (info != null)
                    viewModel.removeLike(info.getFile());
                setLikeState(false);
            } else {
                setLikeState(true);
                EffectFilterInfo effectFilterInfo = viewModel.getSelectedEffectLiveData().getValue();
                if (effectFilterInfo != null)
                    viewModel.addEffectLike(effectFilterInfo);
            }
        });
        $(R.id.btnTempClose).setOnClickListener(v -> {
            if (null != clickCallback)
                clickCallback.onSure();
        });
        sortNoneView = $(R.id.sort_none);
        sortNoneView.setOnClickListener(v -> onNone());
        $(R.id.fragment).setOnClickListener(v -> { //拦截fragment下的点击事件，防止穿透
        });
        sortRecyclerView = $(R.id.rv_sort);
        viewPager = $(R.id.viewpager);
        sortAdapter = new RVSortAdapter();
        sortRecyclerView.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false, false));
        sortRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener((position, item) -> {
            scrollToSort(position, item);
        });
    }

    public final void setupPages(int initialPosition) {
        // The tab adapter receives the same list plus the position to mark as checked, since the
        // page listener is not yet registered to do it.
        sortAdapter.addAll(viewModel.getSortListLiveData().getValue(), initialPosition);
        pageAdapter = new DataPageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // Removing the callback first stops a rebuilt pager from ending up with two registrations;
        // the delayed registration also means the setCurrentItem jump below does not reach
        // onPageSelected.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.postDelayed(() -> registerPageListener(), 500);
        viewPager.setCurrentItem(initialPosition, false);
        updateOffscreenLimit();
    }

    public final void scrollToSort(int position, Object item) {
        // setCurrentItem without a flag animates, so a tab tap scrolls smoothly to that page.
        sortRecyclerView.smoothScrollToPosition(position);
        viewPager.setCurrentItem(position);
    }

    public androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback pageChangeCallback = new androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Keeps the tab strip in step when the user swipes pages.
            sortAdapter.setChecked(position);
            // 确保当前项在视野中
            sortRecyclerView.scrollToPosition(position);
        }
    };

    public final void registerPageListener() {
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Every page fragment is created up front in the constructor and createFragment hands back
     * those same instances, so fragments.get(i) is the page for items.get(i).
     */
    public class DataPageAdapter extends FragmentStateAdapter {
        public ArrayList<EffectsDataFragment> fragments = new ArrayList<>();

        public DataPageAdapter(@NonNull Fragment fragment) {
            super(fragment);
            for (int i = 0; i < items.size(); i++) {
                fragments.add(createDataFragment(items.get(i)));
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        public void refreshFragments(String id) {
            for (EffectsDataFragment fragment : fragments) {
                fragment.setChecked(id);
            }
        }

        public EffectsDataFragment createDataFragment(ISortApi sort) {
            EffectsDataFragment dataFragment = EffectsDataFragment.newInstance(dataUrl, sort.getId());
            // Each page reports selections back here, so all pages share one applied effect.
            dataFragment.setTempListener((effectInfo, id) -> onEffectSelected(effectInfo, id));
            return dataFragment;
        }

        public final void onEffectSelected(EffectInfo info, String id) {
            // The old effect is removed first; when info is null only the removal and the
            // checked-state refresh happen, and the none button is left as it was.
            RecorderCore.removeFilterEffect(effectInfo);
            if (info != null) {
                sortNoneView.setEnabled(true);
                viewModel.getEffectsLiveData().setValue(info);
                sortNoneView.setBackgroundResource(R.drawable.vecamera_template_none_p);
            }
            effectInfo = info;
            // Every page updates its checked mark, so only the page holding the id shows a
            // selection.
            refreshFragments(id);
        }
    }

    public final void updateOffscreenLimit() {
        // The limit is the page count capped at 3; two pages give 2, ten pages give 3.
        viewPager.setOffscreenPageLimit(Math.min(3, pageAdapter.getItemCount()));
    }


    /**
     * Observer of the selected effect: null hides the like button and shows the none button as
     * inactive; otherwise the like state is looked up by the effect's file.
     */
    public final void updateFilterState(EffectFilterInfo effectFilterInfo) {
        if (effectFilterInfo == null) {
            likeView.setVisibility(View.GONE);
            sortNoneView.setBackgroundResource(R.drawable.vecamera_template_none_n);
        } else {
            sortNoneView.setBackgroundResource(R.drawable.vecamera_template_none_p);
            setLikeState(viewModel.isLiked(effectFilterInfo.getFile()));
            likeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any change to the view model's list reloads the first page, which is the like category.
     */
    public final void onListChanged(List<EffectFilterInfo> list) {
        refreshDataFragment();
    }

    public final void setLikeState(boolean state) {
        likeImage.setImageResource(state ? R.drawable.vecamera_like_p : R.drawable.vecamera_like_n);
        likeText.setText(state ? com.dalrivio.common.R.string.vecommon_like_p : com.dalrivio.common.R.string.vecommon_like);
    }

    /**
     * Index 0 is the like page that onSort puts first.
     */
    public final void refreshDataFragment() {
        if (viewModel.isFirstLike()) {
            pageAdapter.fragments.get(0).initData();
        } else {
            pageAdapter.fragments.get(0).initData();
        }
    }

    public void setCallback(OnClickListener callback) {
        clickCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Reading the arguments here makes typeUrl and dataUrl available before onCreateView calls
        // init.
        if (getArguments() != null) {
            typeUrl = getArguments().getString("type_url");
            dataUrl = getArguments().getString("data_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.vecamera_fragment_effects, container, false);

        // Scoping the view model to the activity shares its state with other fragments of that
        // activity; observers use the view lifecycle, so they stop when the view is destroyed.
        viewModel = new ViewModelProvider(requireActivity()).get(EffectsViewModel.class);
        viewModel.getSelectedEffectLiveData().observe(getViewLifecycleOwner(),
                this::updateFilterState);
        viewModel.getLiveData().observe(getViewLifecycleOwner(),
                this::onListChanged);

        // initView must run first, since onSort, through setupPages, uses the adapter and pager it
        // assigns.
        initView();
        init();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sortModel is only created in init, so it may still be null if the view was never built.
        if (sortModel != null)
            sortModel.release();
    }

    /**
     * Clears the applied effect, both selection live data values and every page's checked mark,
     * then shows the none button as disabled.
     */
    public final void onNone() {
        RecorderCore.removeFilterEffect(effectInfo);
        viewModel.getSelectedEffectLiveData().setValue(null);
        viewModel.getEffectsLiveData().setValue(null);
        sortNoneView.setEnabled(false);
        sortNoneView.setBackgroundResource(R.drawable.vecamera_template_none_n);
        pageAdapter.refreshFragments(null);
    }

    /**
     * Callback fired by the close button; the host decides what closing means.
     */
    public interface OnClickListener {
        void onSure();
    }
}
