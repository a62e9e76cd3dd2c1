/*
 * Shows one page of selectable subtitle styles or subtitle animations in a RecyclerView, one page
 * per sort entry. The host calls setup and setSelectionListener before the view is created.
 * onCreateView then gets a view model keyed to this page, observes it and starts the load through
 * init. Each delivered list flows through applyData into whichever adapter init built, and is
 * reported back through onData with the page index.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.StyleAdapter;
import com.dalrivio.publik.fragment.subtitle.adapter.SubtitleAnimAdapter;
import com.dalrivio.publik.model.AnimInfo;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.publik.vm.AppDataViewModel;

import java.util.ArrayList;
import java.util.List;

public class DataSelectionFragment extends BaseFragment {
    public static DataSelectionFragment newInstance() {
        return new DataSelectionFragment();
    }

    /**
     * Pager index handed back in onData so the host can tell which page delivered data.
     */
    public int index = 0;
    /**
     * Picks the adapter: "sub_title" builds a four-column style grid and "ani_subtitle" a
     * horizontal animation strip. Any other value builds neither.
     */
    public String dataType;
    public String group;
    public StyleAdapter styleAdapter;
    public SubtitleAnimAdapter animAdapter;
    public ISortApi sortApi;
    public RecyclerView recyclerView;
    public OnSelectionListener listener;
    public AppDataViewModel viewModel;
    /**
     * Last list delivered by the view model; it is cleared and refilled on every applyData call.
     */
    public ArrayList dataList = new ArrayList();

    /**
     * Needs dataType, sortApi and viewModel already set, so it runs at the end of onCreateView.
     * The style adapter is rebuilt each time, while an existing animation adapter is reused.
     */
    private void init() {
        recyclerView = (RecyclerView) $(R.id.rv_data);
        if ("sub_title".equals(dataType)) {
            styleAdapter = new StyleAdapter(Glide.with(this), activity, true);
            styleAdapter.setOnItemClickListener((view, obj) -> {
                if (listener != null) listener.onItemSelected(view, obj, sortApi);
            });
            recyclerView.setLayoutManager(createGridLayoutManager(4));
            recyclerView.setAdapter(styleAdapter);
            // Loading starts only after the adapter is attached, because applyData chooses its
            // path by which adapter is non-null.
            viewModel.loadData(sortApi.getId());
        } else if ("ani_subtitle".equals(dataType)) {
            if (animAdapter == null) {
                animAdapter = new SubtitleAnimAdapter(getContext(), Glide.with(this));
                animAdapter.setOnItemClickListener((view, obj) -> {
                    if (listener != null) listener.onItemSelected(view, obj, sortApi);
                });
            }
            recyclerView.setLayoutManager(createLinearLayoutManager(RecyclerView.HORIZONTAL));
            recyclerView.setAdapter(animAdapter);

            viewModel.loadData(sortApi.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_data_selection, container, false);

        // The view model is shared through the grandparent fragment when there is one
        Fragment fragment = getParentFragment();

        final ViewModelProvider viewModelProvider;
        // getParentFragment must not be null here, so this fragment has to be nested inside
        // another fragment.
        if (fragment.getParentFragment() != null) {
            viewModelProvider = new ViewModelProvider(fragment.getParentFragment().getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()));
        } else {
            viewModelProvider = new ViewModelProvider(fragment.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()));
        }

        // The key joins data type, sort name and sort id, for example sub_title_Basic_12, so each
        // page keeps its own view model inside the shared store.
        viewModel = viewModelProvider.get(dataType + "_" + sortApi.getName() + "_" + sortApi.getId(), AppDataViewModel.class);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), sortApiArrayList -> applyData(sortApiArrayList));

        // The view model is initialised before init() because init() calls loadData on it.
        viewModel.init(group, dataType);
        init();
        return rootView;
    }

    public final void applyData(Object obj) {
        // Elements must be StyleInfo on a style page or AnimInfo on an animation page, or the
        // casts below throw ClassCastException.
        ArrayList list = (ArrayList) obj;
        dataList.clear();
        // A null or empty list still clears dataList but leaves the list stored on the sort
        // unchanged.
        if (list != null && list.size() > 0) {
            sortApi.setDataList(list);
            dataList.addAll(list);
        }
        if (styleAdapter != null) {
            ArrayList<StyleInfo> data = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                data.add((StyleInfo) dataList.get(i));
            }
            styleAdapter.addAll(data, -1);
        } else if (animAdapter != null) {
            List<AnimInfo> data = new ArrayList<>();
            // A fixed none entry goes first, so adapter position p maps to dataList index p-1.
            data.add(new AnimInfo(getString(R.string.anim_none), Integer.toString(R.drawable.vepub_none)));

            String sortName = sortApi.getName();
            String sName = null;
            // In rename mode each item is renamed to the first character of the sort name plus its
            // 1-based index: a sort named Fade gives F1, F2, F3.
            if (ModeDataUtils.isRenameMode() && !TextUtils.isEmpty(sortName) && sortName.length() >= 1) {
                sName = sortName.substring(0, 1);
            }

            for (int i = 0; i < dataList.size(); i++) {
                AnimInfo animInfo = (AnimInfo) dataList.get(i);
                if (ModeDataUtils.isRenameMode() && sName != null) {
                    animInfo.update(sName + (i + 1));
                }
                data.add(animInfo);
            }
            animAdapter.setData(data);
        }
        // The listener is told even when the list is empty.
        if (listener != null) listener.onData(index, dataList);
    }

    public void onDown(int position) {
        if (styleAdapter != null) {
            styleAdapter.startDown(position);
        } else if (animAdapter != null) {
            animAdapter.startDown(position);
        }
    }

    /**
     * Checks the position only when id equals this page's sort id; any other id, or null, passes
     * -1 and clears the check on this page.
     */
    public void checkItemById(String id, int position) {
        if (styleAdapter != null) {
            int check = -1;
            if (id != null && id.equals(sortApi.getId())) {
                check = position;
            }
            styleAdapter.setCheckItem(check);
            scrollToPosition(styleAdapter.getChecked());
        } else if (animAdapter != null) {
            int check = -1;
            if (id != null && id.equals(sortApi.getId())) {
                check = position;
            }
            animAdapter.setChecked(check);
            scrollToPosition(animAdapter.getChecked());
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * On an animation page the leading none entry makes dataList.size() the last adapter position.
     */
    public void scrollToPositionLast() {
        // With an empty list this scrolls to -1 on a style page.
        scrollToPosition(animAdapter != null ? dataList.size() : dataList.size() - 1);
    }

    /**
     * Unlike checkItemById, this looks the id up among the adapter's items.
     */
    public void setCheckItem(String id) {
        if (styleAdapter != null) {
            styleAdapter.setCheckItem(styleAdapter.getPosition(id));
            scrollToPosition(styleAdapter.getChecked());
        } else if (animAdapter != null) {
            animAdapter.setChecked(animAdapter.getPosition(id));
            scrollToPosition(animAdapter.getChecked());
        }
    }

    /**
     * Must run before onCreateView, which reads dataType and sortApi to build the view model key.
     */
    public void setup(String dataType, String group, ISortApi sortApi, int index) {
        this.dataType = dataType;
        this.group = group;
        this.sortApi = sortApi;
        this.index = index;
    }

    public void setSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when no adapter was built, as with an unrecognised dataType or before the view
     * exists.
     */
    public int getPosition(String id) {
        if (styleAdapter != null) {
            return styleAdapter.getPosition(id);
        } else if (animAdapter != null) {
            return animAdapter.getPosition(id);
        }
        return -1;
    }

    public interface OnSelectionListener<E> {
        void onItemSelected(int position, E e, ISortApi sortApi);

        void onData(int pagerIndex, ArrayList list);
    }
}
