/*
 * Lets the user mark important words in the caption list. The captions come from the listener's
 * parameter handler, are prepared by SortHelper and are shared by reference with the view model
 * and the list adapter. The view model drives the screen through three LiveData streams: a count
 * that updates the label and buttons, a check index that selects a row, and an auto flag that
 * reloads the list after automatic identification. Tapping a row pauses playback, checks the row
 * and seeks to it. The style button opens a CaptionFragment in the child container, and back
 * navigation closes that editor before anything else.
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
import com.pelvovik.databinding.VemultitrackFragmentIdentifyImportantSelectBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.identify.adapter.important.ImportantSelectAdapter;
import com.pelvovik.fragment.subtitle.identify.vm.ImportantFragmentViewModel;
import com.pelvovik.fragment.subtitle.identify.vm.SortHelper;
import com.pelvovik.listener.ILoading;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.camera.ui.dialog.AlertDialog;

public class ImportantFragment extends BaseRVFragment {

    /**
     * Builds the fragment with an empty argument bundle; its data comes from mListener when the
     * view is created.
     */
    public static ImportantFragment newInstance() {

        Bundle args = new Bundle();
        ImportantFragment fragment = new ImportantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CaptionIdentifyCallback mIdentifyCallback;
    private VemultitrackFragmentIdentifyImportantSelectBinding mBinding;
    private ImportantFragmentViewModel mViewModel;
    /**
     * When true, the next count update shows the auto-result text instead of the plain word count;
     * the count observer resets it after one use.
     */
    private boolean isAutoResult = false;

    @NonNull
    @Override
    public FragmentManager getFragmentManagerImp() {
        return getChildFragmentManager();
    }

    /**
     * Returns -1 when the press is handled here and 0 to leave it to the parent fragment. It is
     * handled here either by closing the style editor or, when there is no parent, by confirming
     * through mListener with false.
     */
    @Override
    public int onBackPressed() {
        mListener.onVideoPause();
        if (mBinding != null && mBinding.childFragment.getVisibility() == View.VISIBLE) {
            remove();
            return -1;
        } else if (getParentFragment() != null) {
            return 0;
        } else {
            mListener.onSure(false);
            return -1;
        }
    }

    /**
     * Does the same as onBackPressed for the title bar buttons. Because no caller reads a return
     * value here, it calls the parent's onBackPressed itself when the parent is a BaseFragment.
     */
    private void exit() {
        mListener.onVideoPause();
        if (mBinding != null && mBinding.childFragment.getVisibility() == View.VISIBLE) {
            remove();
        } else if (getParentFragment() != null) {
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
        // The list is held by reference, so style changes made through the adapter or
        // CaptionFragment show up both in mWordBaseExts and in the view model.
        mWordBaseExts = mListener.getParamHandler().getCaptionList();
        SortHelper.initList(mWordBaseExts, mListener);
        mBinding = VemultitrackFragmentIdentifyImportantSelectBinding.inflate(inflater, container, false);
        rvData = mBinding.rvData;
        registerPreviewListener();
        mViewModel = new ViewModelProvider(this).get(ImportantFragmentViewModel.class);
        mViewModel.setWordBaseExts(mWordBaseExts);
        // Each count update ends any loading dialog that autoIdentifyImportant started, then
        // refreshes the label and the clear and style buttons.
        mViewModel.getLiveCount().observe(getViewLifecycleOwner(), integer -> {
            if (requireActivity() instanceof ILoading)
                ((ILoading) requireActivity()).hideLoading();
            mBinding.tvCount.setText(getString(isAutoResult ? R.string.vemultitrack_important_menu_important_auto_result : R.string.vemultitrack_important_word_count, integer));
            isAutoResult = false;
            checkState();
        });
        mViewModel.getLiveCheckIndex().observe(getViewLifecycleOwner(), index -> {
            if (index != null) {
                checkItem(index);
            }
        });
        // After automatic identification the list is reloaded with -1 in place of a checked index.
        // The flag is then set back to false, so a replayed true does not reload again when the
        // observer resubscribes.
        mViewModel.getLiveAuto().observe(getViewLifecycleOwner(), aBoolean -> {
            if (Boolean.TRUE.equals(aBoolean)) {
                getAdapter().addAll(mWordBaseExts, -1);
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

    /**
     * Runs from the count observer, so a count has already been posted. With zero marked words
     * both the style and clear buttons are disabled.
     */
    private void checkState() {
        int count = mViewModel.getLiveCount().getValue();
        mBinding.tvStyle.setEnabled(count > 0);
        mBinding.tvClear.setEnabled(count > 0);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.tvLeft.setOnClickListener(v -> exit());
        mBinding.tvRight.setOnClickListener(v -> exit());
        // The row callback gets the row index and its item. The seek target is 50 past the
        // caption's start, e.g. a start of 1200 gives 1250. The second onSeekTo argument is false
        // here but true in editWord.
        mAdapter = new ImportantSelectAdapter(mViewModel, (index, ext) -> {
            mListener.onVideoPause();
            Log.e(TAG, "onViewCreated: " + this);
            checkItem(index);
            ext.refresh(false);
            mViewModel.checkHotKey();
            mListener.onSeekTo(mWordBaseExts.get(index).getStart() + 50, false);
        });
        mBinding.rvData.setAdapter(getAdapter());
        getAdapter().setRV(mBinding.rvData);
        getAdapter().addAll(mWordBaseExts, -1);
        // Set at this point so the first count update after opening uses the auto-result text.
        isAutoResult = true;
        mViewModel.checkHotKey();
        // Re-enables the right button, strips the styles, then reloads the list while keeping the
        // current checked row.
        mBinding.tvClear.setOnClickListener(v -> {
            mBinding.tvRight.setEnabled(true);
            mListener.onVideoPause();
            // drop the text styles of every caption that has any
            for (WordBaseExt ext : mWordBaseExts) {
                CaptionItem item = ext.getCaptionItem();
                if (item.getTextStyles() != null && !item.getTextStyles().isEmpty()) {
                    ext.getCaptionItem().setTextStyles(null);
                    ext.refresh(false);
                }
            }
            mViewModel.checkHotKey();
            getAdapter().addAll(mWordBaseExts, mAdapter.getChecked());
            checkState();
        });
        mBinding.tvStyle.setOnClickListener(v -> {
            mListener.onVideoPause();
            editWord();
        });
        mBinding.rvData.addOnScrollListener(mOnScrollListener);
        // Passes the playback position to the view model 50 ms after the view is set up.
        mBinding.getRoot().postDelayed(() -> {
            mViewModel.setProgress(mListener.getCurrentPosition());
        }, 50);
        // If words are already marked, automatic identification waits for confirmation in a
        // dialog; otherwise it starts at once. isAutoResult is set before either path, so the
        // resulting count uses the auto-result text.
        mBinding.tvAutoImportant.setOnClickListener(v -> {
            isAutoResult = true;
            Integer value = mViewModel.getLiveCount().getValue();
            if (value != null
                    && value > 0) {
                AlertDialog alert = AlertDialog.showAlert(getContext(), getString(R.string.vemultitrack_important_menu_important_auto_title),
                        getString(R.string.vemultitrack_important_menu_important_auto_msg), getString(R.string.sure));
                alert.setPositiveButton((dialog, which) -> {
                    autoIdentifyImportant();
                });
            } else {
                autoIdentifyImportant();
            }
        });
    }

    public void setCallback(CaptionIdentifyCallback callback) {
        mIdentifyCallback = callback;
    }


    private CaptionFragment mCaptionFragment;

    /**
     * Opens the style editor for the checked row and does nothing when no row is checked or the
     * list is empty. It seeks only when the playhead lies outside [start, end); e.g. a caption
     * from 1000 to 2000 at position 2000 seeks to 1050. One CaptionFragment is reused and is given
     * the listener, the drag handler and color picker from mIdentifyCallback, and all captions.
     * For that reason setCallback must have been called first.
     */
    private void editWord() {
        int index = mAdapter.getChecked();
        if (index < 0) return;
        WordBaseExt ext = getAdapter().getItem(index);
        if (mWordBaseExts.isEmpty())
            return;
        int currentPosition = mListener.getCurrentPosition();
        if (ext.getStart() > currentPosition || currentPosition >= ext.getEnd()) {
            mListener.onSeekTo(ext.getStart() + 50, true);
        }
        mListener.onSelectData(ext.getId());
        if (mCaptionFragment == null) {
            mCaptionFragment = CaptionFragment.newInstance(false);
        }
        mCaptionFragment.setListener(mListener);
        Log.e(TAG, "editWord: " + mIdentifyCallback);
        mCaptionFragment.setDragHandler(mIdentifyCallback.getEditDragHandler());
        mCaptionFragment.setTextColorpickerView(mIdentifyCallback.getTextColorPickerView());
        mCaptionFragment.setAllStyle(true, true, mWordBaseExts);
        mCaptionFragment.setCurrentInfo(ext, MenuType.FONT, false);
        changeFragment(mBinding.childFragment.getId(), mCaptionFragment);
        mBinding.childFragment.setVisibility(View.VISIBLE);
    }


    /**
     * Only starts the view model's work and shows the loading dialog; the count observer hides the
     * dialog when the result arrives.
     */
    private void autoIdentifyImportant() {
        mViewModel.processAutoImportant();
        if (requireActivity() instanceof ILoading)
            ((ILoading) requireActivity()).showLoading(getString(R.string.vemultitrack_file_Identifying));
    }

    /**
     * commitAllowingStateLoss lets the editor close even after the fragment state has been saved.
     * Callers reach this only while the child container is visible, which editWord sets after
     * creating mCaptionFragment.
     */
    private void remove() {
        getChildFragmentManager().beginTransaction().remove(mCaptionFragment).commitAllowingStateLoss();
        mBinding.childFragment.setVisibility(View.GONE);
    }

    /**
     * The cast holds once onViewCreated has assigned an ImportantSelectAdapter to mAdapter.
     */
    private ImportantSelectAdapter getAdapter() {
        return (ImportantSelectAdapter) mAdapter;
    }

    public interface Callback {
        void sure();
    }

}
