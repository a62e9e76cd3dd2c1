/*
 * Shows one category of effects in a five-column staggered grid. The ae_type_url and sort_id
 * arguments are read in onAttach; the "_like" sort loads liked effects from EffectsViewModel on a
 * background thread, and any other sort loads through AESortModel. Both paths replace effectList
 * and call syncChecked, which finds the shared selected effect in a copy of the list, hands list
 * and index to the adapter and toggles the empty prompt. Choosing an item builds an EffectInfo,
 * records the item as selected in the view model and passes both on to the OnTempListener.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.EffectInfo;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.EffectsDataAdapter;
import com.dalrivio.camera.model.AESortModel;
import com.dalrivio.camera.model.EffectFilterInfo;
import com.dalrivio.camera.model.EffectManager;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.viewmodel.EffectsViewModel;

import java.util.ArrayList;
import java.util.List;

public class EffectsDataFragment extends BaseFragment {
    private EffectsDataAdapter adapter;
    private String aeTypeUrl = null;
    private String sortId;
    /**
     * Replaced, never appended, by each load; syncChecked works on a copy so later changes do not
     * affect a pass in progress.
     */
    private ArrayList<EffectFilterInfo> effectList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AESortModel aeSortModel;
    private EffectsViewModel viewModel;
    private OnTempListener tempListener;

    public static EffectsDataFragment newInstance(String aeTypeUrl, String sortId) {
        EffectsDataFragment fragment = new EffectsDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ae_type_url", aeTypeUrl);
        bundle.putString("sort_id", sortId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (null != bundle) {
            aeTypeUrl = bundle.getString("ae_type_url");
            sortId = bundle.getString("sort_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vecamera_fragment_recorder_temp, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(EffectsViewModel.class);
        initRecycler();
        initData();
        return rootView;
    }


    private void initRecycler() {
        recyclerView = (RecyclerView) $(R.id.rv_data);
        // Five vertical columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        adapter = new EffectsDataAdapter(context, Glide.with(this));
        adapter.setOnCallBack(new EffectsDataAdapter.OnCallBack() {
            @Override
            public void onItemSelected(int position, EffectFilterInfo item) {
                // Without a listener nothing happens, not even recording the selection in the view
                // model.
                if (tempListener != null) {
                    // The effect id is looked up from the item's file, which is also what the
                    // listener receives as url.
                    int effectId = EffectManager.getInstance().getEffectId(item.getFile());
                    EffectInfo effectInfo = new EffectInfo(effectId);
                    // Items that do not repeat are marked to run once.
                    effectInfo.setOnce(!item.isRepeat(), true);
                    // Zero or negative durations fall back to 3, e.g. an item duration of 0
                    // becomes 3 and 5 stays 5.
                    if (item.getDuration() <= 0) {
                        effectInfo.setDuration(3);
                    } else {
                        effectInfo.setDuration(item.getDuration());
                    }
                    effectInfo.setUniformParamList(item.getAllParamList());
                    effectInfo.setTimelineRange(0, 0);
                    // Recording the selection in the activity-scoped view model lets syncChecked
                    // mark the same file as checked when a list is loaded or reloaded.
                    viewModel.getSelectedEffectLiveData().setValue(item);
                    tempListener.onEffectSelected(effectInfo, item.getFile());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, item) -> onItemClicked(position));
    }

    private void onItemClicked(int position) {
    }

    public void initData() {
        // The "_like" sort id selects the liked list instead of a server category.
        if ("_like".equals(sortId)) {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                // Filled in onBackground and copied into effectList in onEnd, so effectList is
                // only touched in onEnd.
                List results = new ArrayList();

                @Override
                public void onBackground() {
                    // A null result leaves results empty, which ends with the prompt shown.
                    List likes = viewModel.getLikes();
                    if (likes != null) {
                        results.addAll(likes);
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    effectList.clear();
                    effectList.addAll(results);
                    syncChecked();
                }
            });

        } else {
            aeSortModel = new AESortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList sortList) {

                }

                @Override
                public void onData(List items, String sortName) {
                    // A null result leaves the previous list and adapter untouched, while an empty
                    // list clears them and shows the prompt.
                    if (null != items) {
                        effectList.clear();
                        effectList.addAll(items);
                        syncChecked();
                    }
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(List list) {

                }
            }, null, aeTypeUrl, "specialeffects2");
            aeSortModel.loadData(sortId);
        }
    }

    /**
     * Forwarded only after onCreateView has created the adapter; earlier calls are dropped.
     */
    public void setChecked(String file) {
        if (adapter != null) {
            adapter.setChecked(file);
        }
    }

    private void syncChecked() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // These fields are set when the runnable is built, on the calling thread, so the
            // selection and list snapshot are taken before the background search runs.
            EffectFilterInfo selected = viewModel.getSelectedEffectLiveData().getValue();
            ArrayList<EffectFilterInfo> items = new ArrayList<>(effectList);
            int index = -1;

            @Override
            public void onBackground() {
                for (int i = 0; i < items.size(); i++) {
                    // Matches by file with TextUtils.equals and keeps the first hit; index stays
                    // -1 when nothing is selected or no item shares its file.
                    if (selected != null && TextUtils.equals(selected.getFile(), items.get(i).getFile())) {
                        index = i;
                        break;
                    }
                }

            }

            @Override
            public void onEnd() {
                // The adapter receives -1 when no item matches the current selection.
                adapter.addAll(items, index);
                if (items.size() > 0) {
                    $(R.id.tv_prompt).setVisibility(View.GONE);
                } else {
                    $(R.id.tv_prompt).setVisibility(View.VISIBLE);
                }

            }
        });

    }

    public void setTempListener(OnTempListener tempListener) {
        this.tempListener = tempListener;
    }

    public interface OnTempListener {
        void onEffectSelected(EffectInfo effectInfo, String url);
    }
}
