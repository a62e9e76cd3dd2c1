/*
 * The host activity must implement VideoHandlerListener. Its param handler holds the effect list
 * that is actually applied. An activity-scoped view model is shared with the editor's bar, which
 * posts delete, redo and undo steps into getDeteStep. The fragment runs each step on the view
 * model, and the view model publishes a new list. The list observer copies that list into the
 * param handler and refreshes the preview. The first real change of each opening saves one editor
 * step, so a whole session undoes as one. Cancel restores the snapshot and deletes that step; save
 * writes the draft. The effect catalogue loads once: categories first, then each category's
 * effects.
 */
package com.pelvovik.activity.lite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite editor's effect panel (full screen): the effects of the effect server; a choice adds it
 * from the playhead (its own length, or 3 s). The editor's bar undoes, redoes and deletes the
 * selected one (ExtEffectFragmentViewModel); save keeps the effects, cancel puts back those the
 * panel opened on.
 */
public class ExtEffectFragment extends BaseFragment {
    /**
     * Resource type asked of the server for both the categories and their effects.
     */
    private static final String TYPE = "specialeffects";
    /**
     * Length in ms given to an effect that has no duration of its own.
     */
    private static final int DEFAULT_DURATION = 3000;
    /** Edit mode of effects (draft saves, steps). */
    private static final int MODE = 6;

    public static ExtEffectFragment newInstance() {
        return new ExtEffectFragment();
    }

    private VideoHandlerListener mListener;
    private ExtEffectFragmentViewModel mViewModel;
    private SortModel mSortModel;
    private final List<EffectFilterInfo> mEffects = new ArrayList<>();
    /**
     * Snapshot of the handler's effects at this opening, restored by cancel.
     */
    private final List<ExtEffectInfo> mOpenedOn = new ArrayList<>();
    private LinearLayout mLlItems;
    /**
     * Whether this opening has already saved its editor step.
     */
    private boolean mStepSaved;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host doesn't implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_lite_fragment_choice, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_effects);
        $(R.id.ivClose).setOnClickListener(v -> setCancel(true));
        $(R.id.btnSure).setOnClickListener(v -> setCancel(false));
        mLlItems = $(R.id.llItems);
        // Scoped to the activity so the editor's bar and this panel share one instance.
        mViewModel = new ViewModelProvider(requireActivity()).get(ExtEffectFragmentViewModel.class);
        mViewModel.getDeteStep().observe(getViewLifecycleOwner(), step -> {
            if (step == null) {
                return;
            }
            // The step is cleared before it runs, so LiveData won't replay it to a later observer,
            // such as the one a recreated view registers.
            mViewModel.getDeteStep().setValue(null);
            if (step == ExtEffectFragmentViewModel.STEP_DELETE) {
                mViewModel.delete();
            } else if (step == ExtEffectFragmentViewModel.STEP_REDO) {
                mViewModel.redo();
            } else if (step == ExtEffectFragmentViewModel.STEP_REVOKE) {
                mViewModel.revoke();
            }
        });
        mViewModel.getLiveEffectList().observe(getViewLifecycleOwner(), list -> {
            // Skips lists equal to the handler's own. The copy that init publishes at each opening
            // therefore saves no step and causes no refresh.
            if (list != null && isVisible() && !list.equals(mListener.getParamHandler().getEffectList())) {
                if (!mStepSaved) {
                    mStepSaved = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_effects), MODE);
                }
                mListener.getParamHandler().resetEffectList(list);
                mListener.onRefresh(false);
            }
        });
        opened();
        loadData();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            opened();
        }
    }

    /**
     * Starts a new session: snapshot the handler's effects, reset the view model's history and
     * selection, and redraw. It runs on create, when the panel is shown again, and after each
     * close.
     */
    private void opened() {
        mStepSaved = false;
        mOpenedOn.clear();
        mOpenedOn.addAll(mListener.getParamHandler().getEffectList());
        mViewModel.init(mOpenedOn);
        showItems();
    }

    /** Closes the panel: cancel puts back the effects it opened on, else they are kept. */
    public void setCancel(boolean cancel) {
        if (cancel) {
            // Passes a copy because mOpenedOn is cleared and refilled from the handler in
            // opened(). If the handler held mOpenedOn itself, that clear would empty it.
            mListener.getParamHandler().resetEffectList(new ArrayList<>(mOpenedOn));
            if (mStepSaved) {
                // Removes the step saved at the first change, so a cancelled session leaves no
                // undo entry behind.
                mListener.getParamHandler().onDeleteStep();
            }
        } else if (mStepSaved) {
            // A save with no change writes no draft.
            mListener.getParamHandler().onSaveDraft(MODE);
        }
        // The host keeps the panel shown when it closes: the next opening starts from here.
        opened();
        mListener.onRefresh(false);
        mListener.onSure(false);
    }

    @Override
    public int onBackPressed() {
        setCancel(true);
        return -1;
    }

    private void loadData() {
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // Loads once per fragment instance, since mSortModel is set on the first try. It loads
        // only when the configuration has both the type URL and the effect URL.
        if (mSortModel != null || config == null || TextUtils.isEmpty(config.mResTypeUrl) || TextUtils.isEmpty(config.getEffectUrl())) {
            return;
        }
        mSortModel = new SortModel(mContext, config.mResTypeUrl, config.getEffectUrl(), TYPE, new SortModel.SortAndDataCallBack<EffectFilterInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                for (ISortApi sort : sortList) {
                    // Each category requests its own effects. onData appends them, so rows appear
                    // category by category, in arrival order.
                    mSortModel.getEffectsData(sort.getId(), sort.getName());
                }
            }

            @Override
            public void onData(List<EffectFilterInfo> list, String category) {
                mEffects.addAll(list);
                showItems();
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mSortModel.getApiSort(config.mMinVerEffect);
    }

    private void showItems() {
        // Data can arrive before the view exists. The effects are kept in mEffects and drawn once
        // the view is built.
        if (mLlItems == null) {
            return;
        }
        mLlItems.removeAllViews();
        for (EffectFilterInfo info : mEffects) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            tv.setText(info.getName());
            tv.setOnClickListener(v -> onChoice(info));
            mLlItems.addView(tv);
        }
    }

    private void onChoice(EffectFilterInfo info) {
        EffectManager.getInstance().load(mContext, info, () -> {
            // The load may finish after the fragment is gone. The effect is only added while the
            // fragment is still attached.
            if (isAdded()) {
                add(info);
            }
        }, () -> onToast(R.string.load_http_failed));
    }

    /** A new effect of this kind from the playhead on the clips. */
    private void add(EffectFilterInfo info) {
        ExtEffectInfo effect = new ExtEffectInfo(info.getCoreFilterId());
        int start = mListener.getCurrentPosition();
        // The duration is read in seconds and turned into ms, and the end is capped at the total
        // length. At playhead 5000 with a 1.5 s effect, the effect spans 5000–6500. At playhead
        // 9000 in a 10000 ms video with the default length, it spans 9000–10000.
        int length = info.getDuration() > 0 ? Math.round(info.getDuration() * 1000) : DEFAULT_DURATION;
        int end = Math.min(start + length, mListener.getDuration());
        // Keeps the effect at least 1 ms long even when added at the very end. With playhead 10000
        // of 10000, the span becomes 10000–10001.
        effect.setLineTime(start, Math.max(end, start + 1));
        effect.setApplyRange(0);
        effect.setUniformParamList(EffectManager.getInstance().getParamList(info.getLocalPath()));
        effect.setEffectRepeats(EffectManager.getInstance().getRepeatParamList(info.getLocalPath()));
        // The view model records the undo step and selects the new effect. Its list observer then
        // applies the result to the handler.
        mViewModel.add(effect);
    }
}
