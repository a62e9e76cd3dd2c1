/*
 * Edits one magnifier effect at a time. Each time the panel shows, init adds a new magnifier if
 * none was set, pushes its centres into the view model, places the lens view in the preview
 * container, and loads its size and outline colour into the controls. Edits from the slider, the
 * offset switch and the colour helper pass through change or enableColor, which record at most one
 * undo step per opening through saveStep before writing. After each edit, refresh redraws the
 * preview, refreshes the data group and saves a draft, and change then re-runs init so the
 * controls follow the model. Hiding or closing the panel removes the lens and recycles the helper.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.AbstractEditActivity;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.magnifier.MagnifierHelper;
import com.pelvovik.ui.edit.MagnifierView;
import com.pelvovik.fragment.edit.magnifier.ColorHelper;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.vm.MagnifierFragmentVM;

/**
 * The magnifier (edit mode 20): a round lens over the preview that shows the part under its centre
 * enlarged. Opened with no magnifier it adds one at the playhead (3 s); the slider sets its size, the
 * colour row its outline, the switch lets the enlarged part come from another place (offset).
 */
public class MagnifierFragment extends BaseFragment {
    /**
     * Length of a newly added magnifier in milliseconds, cut short at the end of the video.
     */
    private static final int DEFAULT_DURATION = 3000;
    private static final int DEFAULT_COLOR = Color.WHITE;

    public static MagnifierFragment newInstance() {
        return new MagnifierFragment();
    }

    private VideoHandlerListener mListener;
    private MagnifierFragmentVM mVM;
    private TextColorpickerView mTextColorpickerView;
    private MagnifierEffectInfo mInfo;
    private ColorHelper mColorHelper;
    private SeekBar mSbValue;
    private MagnifierHelper mMagnifierHelper;
    private MagnifierView mMagnifierView;
    /**
     * True only when the host activity is an AbstractEditActivity, and only then does showLens ask
     * the helper to load a bitmap.
     */
    private boolean mShotFrame = false;
    /**
     * Makes saveStep record at most one undo step per opening. It is cleared by
     * setMagnifierEffectInfo and on close.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment instance, so the same view model is kept across hide and show.
        mVM = new ViewModelProvider(this).get(MagnifierFragmentVM.class);
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_magnifier, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_magnifier);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mColorHelper = new ColorHelper(mContext, mRoot, mListener, mVM, new ColorHelper.Callback() {
            @Override
            public FragmentManager getFragmentManager() {
                return getChildFragmentManager();
            }

            @Override
            public boolean enableColor() {
                // A colour action starts: it is part of this opening's undo step.
                if (mInfo == null) {
                    return false;
                }
                // The step is saved before the colour changes, so undo brings back the previous
                // colour.
                saveStep();
                return true;
            }
        });
        mColorHelper.initView();
        if (mTextColorpickerView != null) {
            mColorHelper.setTextColorpickerView(mTextColorpickerView);
        }
        // The lens over the preview and the offset switch: drags and the switch go to the view model,
        // which writes them into the magnifier.
        mMagnifierHelper = new MagnifierHelper(mVM);
        // The empty runnable still lets change save the undo step, refresh, and re-run init after
        // the switch is toggled.
        mMagnifierHelper.initOffSet(mRoot, enable -> change(() -> {
        }));
        if (getActivity() instanceof AbstractEditActivity) {
            // The same activity is also cast to IShotFrame, which throws if it does not implement
            // that interface.
            mMagnifierHelper.initFloatSegmentView((AbstractEditActivity) getActivity(), (IShotFrame) getActivity());
            mShotFrame = true;
        }
        mSbValue = $(R.id.sbValue);
        mSbValue.setMax(100);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress below 5 is raised to 5, so the size ranges from 0.05 to 1.0. For
                // example, progress 2 gives 0.05 and progress 60 gives 0.6.
                change(() -> mVM.setSize(Math.max(5, seekBar.getProgress()) / 100f));
            }
        });
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        } else {
            // Hiding takes the lens out of the preview and hides the shared colour picker.
            removeLens();
            if (mTextColorpickerView != null) {
                mTextColorpickerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picker may arrive before onCreateView. It is kept here and handed to the colour helper
     * once that helper exists.
     */
    public void setTextColorpickerView(TextColorpickerView view) {
        mTextColorpickerView = view;
        if (mColorHelper != null && view != null) {
            mColorHelper.setTextColorpickerView(view);
        }
    }

    /** The magnifier to edit; null adds one when the panel shows. */
    public void setMagnifierEffectInfo(MagnifierEffectInfo info) {
        mInfo = info;
        mStepSaved = false;
    }

    private void init() {
        // Before onCreateView nothing is built yet, and onCreateView calls init itself.
        if (mVM == null) {
            return;
        }
        // add sets mInfo, so the lines after this never see null.
        if (mInfo == null) {
            add();
        }
        mVM.getLiveData().setValue(mInfo);
        mVM.updateCenter(mInfo.getCenter());
        mVM.updateMaskCenter(mInfo.getDstCenter());
        showLens();
        // The stored size maps back to slider progress, so 0.35 shows as 35.
        mSbValue.setProgress(Math.round(mInfo.getSize() * 100));
        mColorHelper.setColor(mInfo.getOutlineColor());
    }

    /** The lens of the magnifier over the preview, at its place. */
    private void showLens() {
        FrameLayout container = mListener.getContainer();
        // The lens view is created once per showing, sized to the container. Later calls only move
        // its centres.
        if (mMagnifierView == null && container != null) {
            mMagnifierView = mMagnifierHelper.init(mContext, container.getWidth(), container.getHeight(), mInfo.isEnableOffset());
            container.addView(mMagnifierView);
        }
        if (mMagnifierView != null) {
            mMagnifierHelper.init(mInfo.getCenter(), mInfo.getDstCenter());
        }
        if (mShotFrame) {
            mMagnifierHelper.loadBitmap();
        }
    }

    private void removeLens() {
        if (mMagnifierView != null && mMagnifierView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMagnifierView.getParent()).removeView(mMagnifierView);
        }
        mMagnifierView = null;
        if (mMagnifierHelper != null) {
            mMagnifierHelper.recycle();
        }
    }

    private void saveStep() {
        if (!mStepSaved) {
            mStepSaved = true;
            // 20 is this panel's edit mode, and refresh uses the same value for draft saves.
            mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_magnifier), 20);
        }
    }

    /** A magnifier at the playhead, in the middle of the preview. */
    private void add() {
        saveStep();
        MagnifierEffectInfo info = new MagnifierEffectInfo(mVM.getCoreId());
        int start = mListener.getCurrentPosition();
        // A playhead at 9000 ms in a 10000 ms video gives end 10000, which is a 1 s magnifier. At
        // the very end, where start equals the duration, end is raised to start + 1 so the span is
        // never empty.
        int end = Math.min(start + DEFAULT_DURATION, mListener.getDuration());
        // The range is given in seconds, so 9000 ms becomes 9.0.
        info.setTimelineRange(start / 1000f, Math.max(end, start + 1) / 1000f);
        info.setSize(mVM.getSize());
        info.setOutlineColor(DEFAULT_COLOR);
        mListener.getParamHandler().getMagnifierEffectInfos().add(info);
        // The new magnifier is registered in both the effect list and the sort list.
        mListener.getParamHandler().getPipSortList().addEffectGlobal(info);
        mListener.getParamHandler().onChange(true);
        mInfo = info;
        refresh();
    }

    private void change(Runnable change) {
        if (mInfo == null) {
            return;
        }
        saveStep();
        change.run();
        refresh();
        // Re-running init reloads the controls and moves the lens to the updated centres.
        init();
    }

    private void refresh() {
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(20);
    }

    @Override
    public int onBackPressed() {
        // A false result means the colour helper handled back itself, so the panel stays open.
        if (mColorHelper != null && !mColorHelper.onBackPressed()) {
            return 1;
        }
        if (mColorHelper != null) {
            mColorHelper.hideExtractorView();
        }
        removeLens();
        // With mInfo cleared, the next showing adds a new magnifier unless setMagnifierEffectInfo
        // is called first.
        mInfo = null;
        mStepSaved = false;
        if (mTextColorpickerView != null) {
            mTextColorpickerView.setVisibility(View.GONE);
        }
        mListener.onSure(false);
        return -1;
    }
}
