/*
 * Shows the caption entries in a list and lets the user pick, edit, split and reorder them, and
 * opens style, summary and invalid-word screens in a child container. onCreateView loads and sorts
 * the caption list and inflates the layout. onViewCreated wires the buttons and builds the
 * adapter, then after 100 ms installs a global-layout listener that watches the keyboard. When the
 * keyboard shows, the edit toolbar stub is inflated once and its buttons are bound. When it hides,
 * the toolbar collapses and the adapter leaves edit mode. Back presses go first to the keyboard,
 * then to whichever child screen is open.
 */
package com.pelvovik.fragment.subtitle.identify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvovik.R;
import com.pelvovik.databinding.VemultitrackCpEditLayoutBinding;
import com.pelvovik.databinding.VemultitrackFragmentIdentifyCaptionEditLayoutBinding;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.identify.adapter.CaptionSelectAdapter;
import com.pelvovik.fragment.subtitle.identify.vm.CaptionEditFragViewModel;
import com.pelvovik.fragment.subtitle.identify.vm.SortHelper;
import com.pelvovik.listener.CaptionEditInputListener;
import com.pelvovik.listener.KeyboardListener;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.base.lib.utils.InputUtls;

/**
 * 字幕修改
 */
public class CaptionEditFragment extends BaseRVFragment {
    /**
     * Content root of the host activity; the keyboard listener is registered on its view tree
     * observer, so keyboard tracking stays off while this is null.
     */
    private View mTreeView;
    private VemultitrackFragmentIdentifyCaptionEditLayoutBinding mBinding;
    private CaptionEdit2Fragment mStyleFragment;
    private ImportantFragment mImportantFragment;
    private InvalidTagFragment mInvalidTagFragment;
    private VemultitrackCpEditLayoutBinding mEditBinding;
    private View mEditView;
    /**
     * Menu container of the activity (ll_menu_fragment), handed with the tree view to the keyboard
     * listener.
     */
    private View mLlText;
    private CaptionEditFragViewModel mViewModel;
    private CaptionEditInputListener mGlobalLayoutListener;
    private CaptionIdentifyCallback mIdentifyCallback;
    /**
     * True while the keyboard is shown; the back and next handlers use it to close the keyboard
     * before doing anything else.
     */
    private boolean mShowKey = false;

    public static CaptionEditFragment newInstance() {
        Bundle args = new Bundle();
        CaptionEditFragment fragment = new CaptionEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Installs at most one keyboard listener: any earlier one is removed first, and nothing is
     * installed if either view is missing.
     */
    private void controlKeyboardLayout() {

        removeInputListener();
        if (mTreeView == null || mLlText == null) {
            return;
        }

        // The offset is the menu_height_high dimension in pixels; the float product is truncated
        // by the int cast.
        mGlobalLayoutListener = new CaptionEditInputListener(mTreeView, mLlText,
                (int) (1.0f * getResources().getDimension(R.dimen.menu_height_high)));
        mGlobalLayoutListener.setListener(new KeyboardListener() {
            @Override
            public void onChange() {//绘制变化
                Log.e(TAG, "onChange: " + this);
            }

            @Override
            public void onHide() {//键盘消失
                mShowKey = false;
                Log.e(TAG, "onHide: " + this);
                // Once a ViewStub is inflated, setVisibility is forwarded to the inflated view, so
                // this hides the edit toolbar.
                mBinding.vStubEdit.setVisibility(View.GONE);
                getAdapter().setEdit(false, mAdapter.getChecked());
            }

            @Override
            public void onShow() {//键盘弹出
                Log.e(TAG, "onShow: " + this);
                mShowKey = true;
                // A ViewStub can be inflated only once, so the toolbar's buttons are bound on the
                // first show only; later shows just make the same view visible.
                if (mEditView == null) {
                    mEditView = mBinding.vStubEdit.inflate();
                    initListener();
                } else {
                    mEditView.setVisibility(View.VISIBLE);
                }
            }
        });

        mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    /**
     * Closes the keyboard through the adapter's current EditText and clears the flag even when no
     * EditText exists.
     */
    private void hideInput() {
        final EditText editText = getAdapter().getEditText();
        if (editText != null) {
            InputUtls.hideKeyboard(editText);
        }
        mShowKey = false;
    }

    /**
     * The cast holds because onViewCreated assigns a CaptionSelectAdapter to mAdapter.
     */
    private CaptionSelectAdapter getAdapter() {
        return (CaptionSelectAdapter) mAdapter;
    }

    private void removeInputListener() {
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            // UI is reset and the field nulled, so a second call does nothing.
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }
    }

    /**
     * Reloads the list from the param handler and sorts it with SortHelper; it is re-run after
     * each successful split or move so the adapter gets the changed list.
     */
    private void initDataList() {
        mWordBaseExts = mListener.getParamHandler().getCaptionList();
        SortHelper.initList(mWordBaseExts, mListener);
    }

    /**
     * Split, up and down follow one pattern: they need the EditText being edited, act on the
     * checked row, and refresh the list only when the view model returns true.
     */
    private void initListener() {
        mEditBinding = VemultitrackCpEditLayoutBinding.bind(mEditView);
        mEditBinding.tvSplit.setOnClickListener(view -> {//分割
            final EditText editText = getAdapter().getEditText();
            if (editText == null) {
                return;
            }
            final int position = mAdapter.getChecked();
            if (mViewModel.splitText(editText, mListener, position, mWordBaseExts)) {
                initDataList();
                getAdapter().addAll(mWordBaseExts, position);
            }
        });

        mEditBinding.tvUp.setOnClickListener(view -> {//向上
            final EditText editText = getAdapter().getEditText();
            if (editText == null) {
                return;
            }
            final int position = mAdapter.getChecked();
            if (mViewModel.moveUp(editText, mListener, position, mWordBaseExts)) {
                initDataList();
                // Keeps the moved row checked at its new place; Math.max holds row 0 at 0, e.g.
                // checked 3 becomes 2 and checked 0 stays 0.
                getAdapter().addAll(mWordBaseExts, Math.max(0, position - 1));
            }
        });

        mEditBinding.tvDown.setOnClickListener(view -> {//向下
            Log.e(TAG, "onClick: down " + mAdapter.getChecked());
            final EditText editText = getAdapter().getEditText();
            if (editText == null) {
                return;
            }
            final int position = mAdapter.getChecked();
            if (mViewModel.moveDown(editText, mListener, position, mWordBaseExts)) {
                initDataList();
                getAdapter().addAll(mWordBaseExts, position);
            }
        });

        mEditBinding.ivStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//花字
                Log.e(TAG, "onClick: style " + mAdapter.getChecked());

            }
        });

        mEditBinding.ivCloseInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//关闭
                Log.e(TAG, "onClick: close " + mAdapter.getChecked());
                // Leaves edit mode on the checked row without hiding the keyboard itself.
                mBinding.vStubEdit.setVisibility(View.GONE);
                getAdapter().setEdit(false, mAdapter.getChecked());
            }
        });

    }

    @Override
    public FragmentManager getFragmentManagerImp() {
        return getChildFragmentManager();
    }

    /**
     * Returns -1 when handled here. The order is keyboard, summary, style, invalid-word screen. A
     * child returning 0 is closed; any other status leaves it open.
     */
    @Override
    public int onBackPressed() {
        if (mShowKey) {
            hideInput();
            return -1;
        }

        if (mImportantFragment != null) {
            final int status = mImportantFragment.onBackPressed();
            if (status == 0) {
                hideFragment();
            }
            return -1;
        }

        if (mStyleFragment != null) {
            final int status = mStyleFragment.onBackPressed();
            if (status == 0) {
                hideFragment();
            }
            return -1;
        }

        if (mInvalidTagFragment != null) {
            hideFragment();
            return -1;
        }

        return super.onBackPressed();
    }

    /**
     * Shows the main content again and removes only the first non-null child, in the order
     * summary, style, invalid; commitAllowingStateLoss lets the removal run even after state is
     * saved.
     */
    private void hideFragment() {
        mBinding.flContainer.setVisibility(View.GONE);
        mBinding.mainContent.setVisibility(View.VISIBLE);

        if (mImportantFragment != null) {
            // The field is nulled so the next open builds a new instance.
            getFragmentManagerImp().beginTransaction().remove(mImportantFragment).commitAllowingStateLoss();
            mImportantFragment = null;
            return;
        }

        if (mStyleFragment != null) {
            getFragmentManagerImp().beginTransaction().remove(mStyleFragment).commitAllowingStateLoss();
            mStyleFragment = null;
            return;
        }

        if (mInvalidTagFragment != null) {
            getFragmentManagerImp().beginTransaction().remove(mInvalidTagFragment).commitAllowingStateLoss();
            mInvalidTagFragment = null;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so it survives view recreation.
        mViewModel = new ViewModelProvider(this).get(CaptionEditFragViewModel.class);
        if (getActivity() != null) {
            // Left null when not attached, which keeps controlKeyboardLayout from installing the
            // listener.
            mTreeView = getActivity().findViewById(android.R.id.content);
        }
        // The list is loaded before the adapter is built in onViewCreated, which fills it from
        // mWordBaseExts.
        initDataList();
        mBinding = VemultitrackFragmentIdentifyCaptionEditLayoutBinding.inflate(inflater, container, false);
        rvData = mBinding.rvData;
        registerPreviewListener();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View-bound references are dropped; nulling mEditView makes the next view inflate its own
        // stub.
        mBinding.rvData.removeOnScrollListener(mOnScrollListener);
        removeInputListener();
        mEditView = null;
        mEditBinding = null;
        mBinding = null;
    }

    public void setIdentifyCallback(CaptionIdentifyCallback callback) {
        mIdentifyCallback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reuses the style screen, passes the callback on every open, and swaps the child
        // container in place of the main content.
        mBinding.ivSelect.setOnClickListener(view1 -> {//花字
            if (mStyleFragment == null) {
                mStyleFragment = CaptionEdit2Fragment.newInstance();
            }
            mStyleFragment.setCallback(mIdentifyCallback);
            mBinding.flContainer.setVisibility(View.VISIBLE);
            changeFragment(mBinding.flContainer.getId(), mStyleFragment);
            mBinding.mainContent.setVisibility(View.GONE);
        });

        mBinding.btnImportantSelect.setOnClickListener(view1 -> {//摘要
            if (mImportantFragment == null) {
                mImportantFragment = ImportantFragment.newInstance();
            }
            mImportantFragment.setCallback(mIdentifyCallback);
            mBinding.flContainer.setVisibility(View.VISIBLE);
            changeFragment(mBinding.flContainer.getId(), mImportantFragment);
            mBinding.mainContent.setVisibility(View.GONE);
        });

        // Unlike the other two screens, this one is given no callback.
        mBinding.invalid.setOnClickListener(view1 -> {//无效词过滤

            if (mInvalidTagFragment == null) {
                mInvalidTagFragment = InvalidTagFragment.newInstance();
            }

            mBinding.flContainer.setVisibility(View.VISIBLE);
            changeFragment(mBinding.flContainer.getId(), mInvalidTagFragment);
            mBinding.mainContent.setVisibility(View.GONE);

        });

        // Next first closes the keyboard if it is shown; otherwise it hands control to the
        // activity's back handling.
        mBinding.ivNext.setOnClickListener(view1 -> {//下一步
            if (mShowKey) {
                hideInput();
            } else {
                requireActivity().onBackPressed();
            }
        });

        mAdapter = new CaptionSelectAdapter(getContext(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: " + start + " " + count + " " + after + " " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged: " + start + " " + count + "  " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: " + s);
            }
        });
        mBinding.rvData.setAdapter(mAdapter);
        getAdapter().setRV(mBinding.rvData);

        // Each tap pauses playback and seeks to the item start plus 50. Tapping the checked row
        // again enters edit mode; tapping another row only checks it.
        mAdapter.setOnItemClickListener((OnItemClickListener<WordBaseExt>) (position, item) -> {
            Log.e(TAG, "onViewCreated: " + mAdapter.getChecked() + " " + position + " " + item);
            mListener.onVideoPause();
            mListener.onSeekTo(item.getStart() + 50, false);

            if (mAdapter.getChecked() == position) {//进入编辑
                getAdapter().setEdit(true, position);
                final EditText editText = getAdapter().getEditText();
                Log.e(TAG, "onViewCreated: " + editText);

                if (editText != null) {
                    InputUtls.showInput(editText);
                }

                if (mEditBinding != null) {
                    mEditBinding.tvUp.setEnabled(position > 0);
                    // Down is enabled only while position < itemCount - 2; with 5 items, rows 0 to
                    // 2 can move down but rows 3 and 4 cannot.
                    mEditBinding.tvDown.setEnabled(position < mAdapter.getItemCount() - 2);
                }

            } else {
                mAdapter.setChecked(position);
            }

            //控制列表滚动
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvData.getLayoutManager();
            // Scrolls only when the tapped row is not already the first visible one.
            if (layoutManager.findFirstVisibleItemPosition() != position) {
                rvData.scrollToPosition(position);
            }

        });

        // Delete callback: removes the entry from the list, redraws with no checked row (-1),
        // detaches its caption object, refreshes the editor and drops its stored word info.
        getAdapter().setCallback(pos -> {
            WordBaseExt item = mWordBaseExts.remove(pos);
            getAdapter().addAll(mWordBaseExts, -1);
            item.getCaption().removeListLiteObject();
            mListener.getEditor().refresh();
            mListener.getParamHandler().deleteWordNewInfo(item);
        });

        getAdapter().addAll(mWordBaseExts, -1);
        mBinding.rvData.addOnScrollListener(mOnScrollListener);

        // Starts with the row matching the current playback position.
        checkPosition(mListener.getCurrentPosition());

        mLlText = requireActivity().findViewById(R.id.ll_menu_fragment);
        // Delayed by 100 ms and guarded on mBinding, because the view may be destroyed before the
        // post runs.
        mBinding.getRoot().postDelayed(() -> {
            if (mBinding != null) {
                controlKeyboardLayout();
            }
        }, 100);
    }

}
