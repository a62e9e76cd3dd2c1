/*
 * Shows the uniform parameters of the helper's effect as a list of choices and drives one slider
 * from the selected one. The helper holds each value as a fraction, and the panel shows it as a
 * whole percent: it multiplies by 100 when drawing and divides by 100 when writing. Setting a new
 * helper, picking a choice or calling refresh all redraw through the base class's refreshView.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.UniformParam;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.ToolBaseFragment;
import com.pelvovik.utils.helper.EffectAdjustHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjustable parameters of an effect (its uniforms, through EffectAdjustHelper at the keyframe
 * under the playhead): a choice picks the parameter, the slider sets it (0..100 %). Done hands back
 * to the editor (the helper's onDone).
 */
public class AdjustFragment extends ToolBaseFragment {
    /**
     * Key of the boolean argument that getTitleId reads back to choose the title string.
     */
    private static final String EFFECT = "effect";

    /** effect: the panel adjusts an effect's parameters (its title says so). */
    public static AdjustFragment newInstance(boolean effect) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EFFECT, effect);
        fragment.setArguments(bundle);
        return fragment;
    }

    private EffectAdjustHelper mHelper;
    private final ArrayList<String> mNames = new ArrayList<>();
    /**
     * 0 or less means no limit, and applyMaxHeight then does nothing.
     */
    private int mMaxHeight;

    @Override
    protected int getTitleId() {
        return getArguments() != null && getArguments().getBoolean(EFFECT)
                ? R.string.vemultitrack_pad_effect_adjust : R.string.vemultitrack_pad_adjust;
    }

    public void setEffectAdjustHelper(EffectAdjustHelper helper) {
        mHelper = helper;
        // The helper is stored before the base class's step reset and redraw run, so both of them
        // work on the new effect.
        resetStep();
        refreshView();
    }

    public EffectAdjustHelper getEffectAdjustHelper() {
        return mHelper;
    }

    /** The panel is at most this high (px). */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        applyMaxHeight();
    }

    private void applyMaxHeight() {
        // Before the view exists only the value is kept, and onViewReady applies it once the view
        // is ready.
        if (mRoot == null || mMaxHeight <= 0) {
            return;
        }
        // The check runs after the next layout pass, because getHeight reads 0 until the view has
        // been laid out. The panel is only ever shrunk to the limit and never stretched up to it.
        mRoot.post(() -> {
            ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
            if (lp != null && mRoot.getHeight() > mMaxHeight) {
                lp.height = mMaxHeight;
                mRoot.setLayoutParams(lp);
            }
        });
    }

    /** Shows the values again (the keyframe under the playhead changed). */
    public void refresh() {
        refreshView();
    }

    @Override
    protected void onViewReady() {
        applyMaxHeight();
    }

    @Override
    protected String formatValue(int progress) {
        return getString(R.string.vemultitrack_percent_value, progress);
    }

    @Override
    protected void init() {
        // The names are rebuilt on every init, so a changed helper or effect replaces the old list
        // and does not add to it.
        mNames.clear();
        EffectInfo info = mHelper == null ? null : mHelper.getEffectInfo();
        List<UniformParam> params = info == null ? null : info.getUniformParamList();
        if (params != null) {
            for (UniformParam p : params) {
                mNames.add(p.getParamName());
            }
        }
        setChoices(mNames);
        // With no parameters, the mask is shown and the slider is hidden, and the method returns
        // before mHelper is used, so a null helper stops here.
        showMask(mNames.isEmpty());
        if (mNames.isEmpty()) {
            hideSlider();
            return;
        }
        // A selection left over from an effect with more parameters falls back to the first one.
        // For example, index 3 with only 2 names becomes 0.
        int selected = getSelected() < 0 || getSelected() >= mNames.size() ? 0 : getSelected();
        setSelected(selected);
        // The helper's fraction is shown as a rounded percent: 0.456 becomes 46.
        showSlider(100, Math.round(mHelper.getValue(mNames.get(selected), 0) * 100));
    }

    @Override
    protected void onChoice(int index) {
        refreshView();
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        int index = getSelected();
        // Drops slider events when there is no helper or no valid selection, for example after
        // init found no parameters.
        if (mHelper == null || index < 0 || index >= mNames.size()) {
            return;
        }
        // saveStep runs on every slider event, including the final stop event, before the new
        // value is written.
        saveStep(6);
        // Writes the percent back as a fraction: 46 becomes 0.46.
        mHelper.setValue(mNames.get(index), progress / 100f);
    }

    @Override
    public int onBackPressed() {
        // Back resets the base class's steps first and only then lets the helper finish. The -1
        // goes back to the caller of onBackPressed.
        resetStep();
        if (mHelper != null) {
            mHelper.onDone();
        }
        return -1;
    }
}
