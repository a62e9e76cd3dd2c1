/*
 * Presents a row of caption layout options and keeps exactly one of them selected, tracked in
 * mLast. Tapping the already-selected single or vertical option opens a detail panel
 * (TextLayoutHorFragment or TextLayoutVerFragment) in a container whose id comes from the
 * Callback; the other options only change the selection. The panel's LayoutCallback2 passes
 * caption reads, alignment and spacing changes straight to the Callback, and its sure() removes
 * the panel and hides the container again. All transactions go through the parent fragment's child
 * FragmentManager, so this fragment must be nested in another fragment, and setCallback must be
 * called before any panel opens.
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.databinding.VemultitrackFragmentCaptionTextLayoutBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.callback.Callback;
import com.pelvovik.fragment.subtitle.effect.callback.LayoutCallback2;
import com.pelvovik.ui.CaptionLayoutView;
import com.alvaza.models.caption.CaptionItem;

/**
 * Describe:字幕排版选择
 */
public class TextLayoutFragment extends BaseFragment {
    /**
     * The currently selected option view, compared by identity so that a second tap on the same
     * option can be told apart from a change of option.
     */
    private CaptionLayoutView mLast;
    /**
     * Created on the first open of the horizontal panel and reused on later opens; its listener is
     * reassigned on every open.
     */
    private TextLayoutHorFragment mTextLayoutHorFragment;
    /**
     * Same lazy creation and reuse as the horizontal panel, for the vertical option.
     */
    private TextLayoutVerFragment mTextLayoutVerFragment;

    /**
     * Panels are added to and removed from the parent fragment's child manager, not this
     * fragment's own, so getParentFragment() must be non-null whenever this runs.
     */
    private FragmentManager getFragmentManagerImp2() {
        return getParentFragment().getChildFragmentManager();
    }

    private Callback mCallback;

    public static TextLayoutFragment newInstance() {
        Bundle args = new Bundle();
        TextLayoutFragment fragment = new TextLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private VemultitrackFragmentCaptionTextLayoutBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentCaptionTextLayoutBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mBinding and mLast are both rebuilt in onViewCreated, so clearing them here drops
        // references to the destroyed views.
        mBinding = null;
        mLast = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Single is selected by default, so the very first tap on it already counts as a repeat
        // tap and opens the horizontal panel; a first tap on any other option only selects it.
        mLast = mBinding.layoutSingle;
        mBinding.layoutSingle.setOnClickListener(v -> {
            CaptionLayoutView item = (CaptionLayoutView) v;
            // isAction must be read before reset(), which overwrites mLast with this item and
            // would make the comparison always true.
            boolean isAction = mLast == item;
            reset(item);
            if (isAction) {
                if (null == mTextLayoutHorFragment) {
                    mTextLayoutHorFragment = TextLayoutHorFragment.newInstance();
                }
                // Binding a fresh listener on each open keeps the reused panel pointing at this
                // fragment's current mCallback.
                mTextLayoutHorFragment.setListener(new LayoutCallback2() {
                    @Override
                    public CaptionItem getCaptionItem() {
                        return mCallback.getCaptionItem();
                    }

                    @Override
                    public void onAlign(int type, int status, int gravity) {
                        mCallback.onAlign(type, status, gravity);
                    }

                    @Override
                    public void onSpacing(float wordKerning, float lineSpacing) {
                        mCallback.onSpacing(wordKerning, lineSpacing);
                    }

                    @Override
                    public void sure() {
                        // Removes the panel from the same manager that changeFragment used, then
                        // hides the host container so no empty area stays on screen.
                        getFragmentManagerImp2()
                                .beginTransaction()
                                .remove(mTextLayoutHorFragment)
                                .commitAllowingStateLoss();

                        requireActivity().findViewById(mCallback.getContainerId()).setVisibility(View.GONE);
                    }

                });
                // The container must be shown before the replace, because an earlier sure() leaves
                // it GONE.
                requireActivity().findViewById(mCallback.getContainerId()).setVisibility(View.VISIBLE);
                changeFragment(mCallback.getContainerId(), mTextLayoutHorFragment);
            }
        });

        // Double-line, marquee and free layouts have no panel here, so tapping them, even
        // repeatedly, only moves the selection.
        mBinding.layoutDouble.setOnClickListener(v -> reset((CaptionLayoutView) v));

        mBinding.layoutMarquee.setOnClickListener(v -> reset((CaptionLayoutView) v));

        mBinding.layoutVer.setOnClickListener(v -> {
            // Same repeat-tap rule as the single option: a first tap only selects vertical, and a
            // second tap on it opens the vertical panel.
            boolean isAction = mLast == v;
            CaptionLayoutView item = (CaptionLayoutView) v;
            reset(item);
            if (isAction) {
                if (mTextLayoutVerFragment == null) {
                    mTextLayoutVerFragment = TextLayoutVerFragment.newInstance();
                }
                mTextLayoutVerFragment.setListener(new LayoutCallback2() {
                    @Override
                    public CaptionItem getCaptionItem() {
                        return mCallback.getCaptionItem();
                    }

                    @Override
                    public void onAlign(int type, int status, int gravity) {
                        mCallback.onAlign(type, status, gravity);
                    }

                    @Override
                    public void onSpacing(float wordKerning, float lineSpacing) {
                        mCallback.onSpacing(wordKerning, lineSpacing);
                    }

                    @Override
                    public void sure() {
                        getFragmentManagerImp2()
                                .beginTransaction()
                                .remove(mTextLayoutVerFragment)
                                .commitAllowingStateLoss();


                        requireActivity().findViewById(mCallback.getContainerId()).setVisibility(View.GONE);

                    }


                });
                requireActivity().findViewById(mCallback.getContainerId()).setVisibility(View.VISIBLE);
                changeFragment(mCallback.getContainerId(), mTextLayoutVerFragment);
            }
        });

        mBinding.layoutFree.setOnClickListener(v -> reset((CaptionLayoutView) v));

    }

    /**
     * The old selection is cleared only when it is a different view, so a repeat tap keeps the
     * option selected. Example: with single selected, tapping free deselects single, selects free
     * and stores it in mLast.
     */
    private void reset(CaptionLayoutView layoutView) {
        if (mLast != null && mLast != layoutView) {
            mLast.setSelected(false);
        }
        mLast = layoutView;
        mLast.setSelected(true);
    }

    @Override
    public void changeFragment(int containerId, Fragment newFragment) {
        FragmentManager manager = getFragmentManagerImp2();
        FragmentTransaction action = manager.beginTransaction();
        action.replace(containerId, newFragment);
        // Commit the transaction
        action.commitAllowingStateLoss();
    }

}
