/*
 * Lists captions with their invalid parts and deletes those parts. The captions come from the
 * listener's parameter handler through SortHelper, and the view model loads the rows and counts
 * the invalid words. The count stream updates the label and enables delete only when there is
 * something to delete; a check-index stream selects a row, and an auto flag reloads the list.
 * Deleting asks in a dialog whether to also rebuild the scene list, then reloads the rows and
 * selects a row again.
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
import com.pelvovik.databinding.VemultitrackFragmentInvalidTagSelectBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.identify.adapter.invalid.InvalidTagSelectAdapter;
import com.pelvovik.fragment.subtitle.identify.vm.InvalidPart;
import com.pelvovik.fragment.subtitle.identify.vm.InvalidTagFragmentViewModel;
import com.pelvovik.fragment.subtitle.identify.vm.SortHelper;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.ui.dialog.ClearAlertDialog;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class InvalidTagFragment extends BaseRVFragment {

    public static InvalidTagFragment newInstance() {

        Bundle args = new Bundle();
        InvalidTagFragment fragment = new InvalidTagFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private VemultitrackFragmentInvalidTagSelectBinding mBinding;
    private boolean isAutoResult = false;
    private InvalidTagFragmentViewModel mViewModel;

    @NonNull
    @Override
    public FragmentManager getFragmentManagerImp() {
        return getChildFragmentManager();
    }

    /**
     * There is no child editor to close here. It returns 0 to leave the press to the parent
     * fragment, and -1 after confirming through mListener with false when there is no parent.
     */
    @Override
    public int onBackPressed() {
        mListener.onVideoPause();
        if (getParentFragment() != null) {
            return 0;
        } else {
            mListener.onSure(false);
            return -1;
        }
    }

    private void exit() {
        mListener.onVideoPause();
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof BaseFragment) {
                ((BaseFragment) getParentFragment()).onBackPressed();
            }
        } else {
            mListener.onSure(false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWordBaseExts = mListener.getParamHandler().getCaptionList();
        SortHelper.initList(mWordBaseExts, mListener);
        mBinding = VemultitrackFragmentInvalidTagSelectBinding.inflate(inflater, container, false);
        rvData = mBinding.rvData;
        mViewModel = new ViewModelProvider(this).get(InvalidTagFragmentViewModel.class);
        mViewModel.setWordBaseExts(mWordBaseExts);
        // A null count is shown as 0. Each update ends any loading dialog, resets isAutoResult and
        // enables delete only for a positive count.
        mViewModel.getLiveInvalidCount().observe(getViewLifecycleOwner(), integer -> {
            if (requireActivity() instanceof ILoading)
                ((ILoading) requireActivity()).hideLoading();
            mBinding.tvCount.setText(getString(isAutoResult ? R.string.vemultitrack_invalid_word_auto_count : R.string.vemultitrack_invalid_word_count,
                    integer != null ? integer : 0));
            isAutoResult = false;
            mBinding.tvDelete.setEnabled(integer != null && integer > 0);
        });
        registerPreviewListener();
        mViewModel.getLiveCheckIndex().observe(getViewLifecycleOwner(), index -> {
            if (index != null) {
                checkItem(index);
            }
        });
        // Reloads the rows from the view model rather than from mWordBaseExts, and clears the flag
        // so that a replayed true does not reload again.
        mViewModel.getLiveAuto().observe(getViewLifecycleOwner(), aBoolean -> {
            if (Boolean.TRUE.equals(aBoolean)) {
                getAdapter().addAll(mViewModel.loadAll(getContext()), -1);
                updateMediaPlayerProgress();
                mViewModel.getLiveAuto().setValue(false);
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden + " " + this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.tvLeft.setOnClickListener(v -> exit());
        mBinding.tvRight.setOnClickListener(v -> exit());
        // The first callback handles a row tap: it checks the row, refreshes it and seeks to 50
        // past the caption's start. The second callback recounts invalid words over the adapter's
        // current rows and enables delete.
        mAdapter = new InvalidTagSelectAdapter((index, ext) -> {
            Log.e(TAG, "onViewCreated: " + index + " ," + ext.mInvalidList);
            mListener.onVideoPause();
            checkItem(index);
            ext.refresh(false);
            mListener.onSeekTo(mWordBaseExts.get(index).getStart() + 50, false);
        }, () -> {
            mViewModel.countInvalidWord(getAdapter().getList());
            mBinding.tvDelete.setEnabled(true);
        });
        mBinding.rvData.setAdapter(getAdapter());
        getAdapter().setRV(mBinding.rvData);
        reLoadList();
        mBinding.tvDelete.setOnClickListener(v -> {
            mListener.onVideoPause();
            // Both dialog buttons delete. The positive one also rebuilds the scene list, and the
            // negative one takes the caption-only path.
            ClearAlertDialog alert = ClearAlertDialog.showAlert(getContext(), "",
                    getString(R.string.vemultitrack_invalid_clear_alert_title),
                    getString(R.string.vemultitrack_invalid_clear_alert_sure),
                    getString(R.string.vemultitrack_invalid_clear_alert_neg));
            alert.setPositiveButton((dialog, which) -> {
                removeInvalid(true);
            });
            alert.setNegativeButton((dialog, which) -> {
                removeInvalid(false);
            });
        });
        // Passes the playback position to the view model 50 ms after the view is set up.
        mBinding.getRoot().postDelayed(() -> {
            mViewModel.setProgress(mListener.getCurrentPosition());
        }, 50);
        mBinding.tvAutoInvalid.setOnClickListener(v -> {
            reLoadList();
        });
        rvData.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Each reload loads the rows again, shows them with -1 in place of a checked index and
     * recounts them. isAutoResult is set before the count is posted, so the label uses the auto
     * text.
     */
    private void reLoadList() {
        List<Object> list = mViewModel.loadAll(getContext());
        getAdapter().addAll(list, -1);
        isAutoResult = true;
        mViewModel.countInvalidWord(list);
    }

    /**
     * The checked index is read before clearing so the view model can return the row to select
     * afterwards. A negative result is clamped, e.g. -1 becomes 0.
     */
    private void removeInvalid(boolean hasHidden) {
        int index = getAdapter().getChecked();

        List<Object> oldList = getAdapter().getList();
        int newit;
        if (hasHidden) {
            ArrayList<InvalidPart> lists = new ArrayList<>();
            newit = mViewModel.clearInvalid2(mListener.getSceneList(), oldList, mListener.getParamHandler(), mWordBaseExts,
                    mListener.getEditor(), mListener.getEditorVideo(), index, lists);
            List<Scene> list = new ArrayList<>();

            // rebuild the scene list from the split parts, or the untouched scene
            for (int i = 0, len = lists.size(); i < len; i++) {
                InvalidPart part = lists.get(i);
                // For example, a part A split into A1 and A2, followed by an unsplit part B, gives
                // [A1, A2, B].
                if (part.splitedList != null && !part.splitedList.isEmpty()) {
                    list.addAll(part.splitedList);
                } else if (part.mScene != null) {
                    list.add(part.mScene);
                }
            }
            mListener.onRefresh(true);
            // The scene list is cleared and refilled in place, so the list object that mListener
            // hands out stays the same. The activity must implement IVideoSpeed for the cast below
            // to succeed.
            mListener.getSceneList().clear();
            mListener.getSceneList().addAll(list);
            ((IVideoSpeed) requireActivity()).refreshNailLine();
        } else {//仅删除不要的字幕
            newit = mViewModel.clearInvalid(oldList, mListener.getParamHandler(), mWordBaseExts, mListener.getEditor(), mListener.getEditorVideo(), index);
        }
        reLoadList();
        checkItem(Math.max(0, newit));
    }

    /**
     * The cast holds once onViewCreated has assigned an InvalidTagSelectAdapter to mAdapter.
     */
    private InvalidTagSelectAdapter getAdapter() {
        return (InvalidTagSelectAdapter) mAdapter;
    }

    public interface Callback {
        void sure();
    }

}
