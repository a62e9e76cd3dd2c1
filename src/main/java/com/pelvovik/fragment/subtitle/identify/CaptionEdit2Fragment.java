/*
 * Second-level screen for editing recognized captions in bulk. It lists the host's captions with
 * multi-select, follows playback through the base class, and either opens a CaptionFragment child
 * to restyle the selected captions or asks the view model to delete them. The view model holds a
 * selection count, a select-all flag and an edit flag as LiveData. Select-all toggles the
 * adapter's selection and sets the edit flag, and the count and the edit flag both enable or
 * disable the style and delete buttons. The back and next buttons both trigger the activity's back
 * press.
 */
package com.pelvovik.fragment.subtitle.identify;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.databinding.VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.identify.adapter.CaptionSelect2Adapter;
import com.pelvovik.fragment.subtitle.identify.vm.ImportantStyleFragmentViewModel;
import com.pelvovik.fragment.subtitle.identify.vm.SortHelper;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.WordBaseExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本识别 编辑2级界面
 *
 */
public class CaptionEdit2Fragment extends BaseRVFragment {

    private ImportantStyleFragmentViewModel mViewModel;

    /**
     * Walks the adapter's selection map. The first key set to true, in the map's iteration order,
     * names the current caption, and every key set to true adds its caption to selectList; the
     * keys index into getSelectList's list.
     */
    private void editWord() {
        List<WordBaseExt> list = mAdapter.getSelectList();
        if (!list.isEmpty()) {
            Map<Integer, Boolean> map = mAdapter.getMap();
            List<WordBaseExt> selectList = new ArrayList<>();
            int position = -1;
            for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                if (entry.getValue()) {
                    if (position == -1) {
                        position = entry.getKey();
                    }
                    selectList.add(list.get(entry.getKey()));
                }
            }
            // A map with no true value means nothing is selected, so nothing opens.
            if (-1 == position) {
                return;
            }
            WordBaseExt currentInfo = list.get(position);

            int realPos = mListener.getCurrentPosition();
            Log.e(TAG, "editWord: " + currentInfo);
            // Seeks only when playback lies outside the current caption's range, again 50 ms past
            // its start.
            if (!(currentInfo.getStart() <= realPos && realPos < currentInfo.getEnd())) {//省去没必要的进度设置
                mListener.onSeekTo(currentInfo.getStart() + 50, true);
            }
            mListener.onSelectData(currentInfo.getId());

            // The style fragment is created on the first tap and reused on later taps, with its
            // dependencies reset each time.
            if (mCaptionFragment == null) {
                mCaptionFragment = CaptionFragment.newInstance(false);
            }
            mCaptionFragment.setListener(mListener);
            mCaptionFragment.setDragHandler(mIdentifyCallback.getEditDragHandler());
            mCaptionFragment.setTextColorpickerView(mIdentifyCallback.getTextColorPickerView());
            // Passes every selected caption so the style edit covers all of them, not just the
            // current one.
            mCaptionFragment.setAllStyle(true, false, selectList);

            //二级菜单
            mCaptionFragment.setCurrentInfo(currentInfo, MenuType.FONT,false);
            // The style screen takes over the same area: the list content is hidden and the style
            // container is shown.
            changeFragment(mBinding.styleLayout.getId(),mCaptionFragment);
            mBinding.mainContent.setVisibility(View.GONE);
            mBinding.styleLayout.setVisibility(View.VISIBLE);

            mBinding.ivNext.setEnabled(true);

        }
    }


    public static CaptionEdit2Fragment newInstance() {
        Bundle args = new Bundle();
        CaptionEdit2Fragment fragment = new CaptionEdit2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CaptionFragment mCaptionFragment;

    @Override
    public FragmentManager getFragmentManagerImp() {
        return getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Loaded before the binding is built, so onViewCreated can hand the list straight to the
        // adapter.
        mWordBaseExts = mListener.getParamHandler().getCaptionList();
        SortHelper.initList(mWordBaseExts, mListener);
        mBinding = VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding.inflate(inflater, container, false);
        rvData = mBinding.rvData;

        //注册监听时候先解注册
        registerPreviewListener();
        // Scoped to this fragment, so the selection state lives as long as the fragment does.
        mViewModel = new ViewModelProvider(this).get(ImportantStyleFragmentViewModel.class);
        // A null or zero count disables both buttons, and any positive count enables them.
        mViewModel.getLiveCount().observe(getViewLifecycleOwner(), integer -> {
            mBinding.tvStyle.setEnabled(integer != null && integer > 0);
            mBinding.tvDelete.setEnabled(integer != null && integer > 0);
        });
        // True swaps the label to the unselect text, selects every row and sets the edit flag;
        // false reverses all three.
        mViewModel.getLiveSelectAll().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean != null && aBoolean) {
                mBinding.ivSelectAll.setText(R.string.vemultitrack_important_select_all_un);
                if (mAdapter != null) {
                    mAdapter.selectAll(true);
                }
                mViewModel.getLiveEdit().setValue(true);
            } else {
                mBinding.ivSelectAll.setText(R.string.vemultitrack_important_select_all);
                if (mAdapter != null) {
                    mAdapter.selectAll(false);
                }
                mViewModel.getLiveEdit().setValue(false);
            }
        });
        // This observer writes the same two buttons as the count observer, so whichever LiveData
        // emits last decides their state.
        mViewModel.getLiveEdit().observe(getViewLifecycleOwner(), b -> {
            if (b != null && b) {//可编辑了
                mBinding.tvStyle.setEnabled(true);
                mBinding.tvDelete.setEnabled(true);
            } else {
                mBinding.tvStyle.setEnabled(false);
                mBinding.tvDelete.setEnabled(false);
            }
        });
        return mBinding.getRoot();
    }

    private VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding mBinding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after the base class has detached its listeners, since the binding must not
        // outlive the view.
        mBinding = null;
    }

    private CaptionSelect2Adapter mAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.tvLeft.setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        mBinding.ivNext.setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        mAdapter = new CaptionSelect2Adapter(getContext());
        mBinding.rvData.setAdapter(mAdapter);
        mAdapter.setRV(mBinding.rvData);
        mAdapter.setOnItemClickListener((OnItemClickListener<WordBaseExt>) (position, bean) -> {
            mListener.onVideoPause();
            // A tap pauses playback, seeks 50 ms into the caption and checks its row.
            mListener.onSeekTo(bean.getStart() + 50, false);
            mAdapter.setChecked(position);
        });
        // Each selection change is pushed to the view model, which recomputes the count and edit
        // state.
        mAdapter.setCallback(map -> {
            mViewModel.refreshEdit(map);
        });
        // -1 starts with no row checked; checkPosition then checks the caption under the current
        // playback time.
        mAdapter.addAll(mWordBaseExts, -1);
        mBinding.rvData.addOnScrollListener(mOnScrollListener);
        //跳转时候自动选中
        checkPosition(mListener.getCurrentPosition());

        //刷新
        mViewModel.refreshCount(0);

        //样式
        mBinding.tvStyle.setOnClickListener(v -> {
            editWord();
        });

        //删除
        mBinding.tvDelete.setOnClickListener(v -> {
            // The view model removes the selected captions from the shared list, and re-adding
            // that list makes the adapter show what remains.
            mViewModel.delete(mAdapter.getMap(), mWordBaseExts);
            mAdapter.addAll(mWordBaseExts, -1);
            mBinding.ivNext.setEnabled(true);
        });

        //全选
        mBinding.ivSelectAll.setOnClickListener(v -> {
            // A null flag counts as false, so the first tap selects every row.
            Boolean b = mViewModel.getLiveSelectAll().getValue();
            boolean is = b != null ? b : false;
            mViewModel.getLiveSelectAll().setValue(!is);
        });


    }

    private CaptionIdentifyCallback mIdentifyCallback;

    public void setCallback(CaptionIdentifyCallback captionIdentifyCallback) {
        mIdentifyCallback = captionIdentifyCallback;
    }
}
