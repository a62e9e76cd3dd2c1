/*
 * Lists an original entry and six fixed ratios as selectable rows, marking the one that matches
 * the param handler's current aspect value. A tap calls apply, which stores the value in the param
 * handler and on the listener, saves the draft and rebuilds the rows to move the mark. The undo
 * step is recorded once per showing, because onHiddenChanged and onBackPressed clear the flag.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * The proportion (aspect ratio) of the video: original (0, as the first clip) or a fixed ratio;
 * the editor lays the clips out again for it.
 */
public class ProportionFragment extends BaseFragment {
    /**
     * NAMES and RATIOS are parallel arrays: entry i of NAMES labels entry i of RATIOS, so the two
     * change together.
     */
    private static final String[] NAMES = {"1:1", "16:9", "9:16", "4:3", "3:4", "2.35:1"};
    private static final float[] RATIOS = {1f, 16 / 9f, 9 / 16f, 4 / 3f, 3 / 4f, 2.35f};

    public static ProportionFragment newInstance() {
        return new ProportionFragment();
    }

    private VideoHandlerListener mListener;
    private LinearLayout mLlItems;
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_proportion, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_proportion);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        showItems();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mStepSaved = false;
            showItems();
        }
    }

    private void showItems() {
        mLlItems.removeAllViews();
        // A value of 0 marks the original proportion.
        float asp = mListener.getParamHandler().getAsp();
        addChoice(getString(R.string.vemultitrack_tool_original), asp == 0, 0);
        for (int i = 0; i < RATIOS.length; i++) {
            // Float ratios are compared with a tolerance: 16/9 is 1.7777…, so any stored value
            // within 0.001 of it still checks the 16:9 row.
            addChoice(NAMES[i], Math.abs(asp - RATIOS[i]) < 0.001f, RATIOS[i]);
        }
    }

    private void addChoice(String name, boolean checked, float asp) {
        // Each row is inflated against mLlItems without being attached, and addView attaches it
        // once its text, state and click handler are set.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        tv.setSelected(checked);
        tv.setOnClickListener(v -> apply(asp));
        mLlItems.addView(tv);
    }

    /** The video takes the ratio (0: the first clip's). */
    private void apply(float asp) {
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_proportion), 8);
        }
        mListener.getParamHandler().setAsp(asp);
        mListener.setAsp(asp);
        mListener.getParamHandler().onSaveDraft(8);
        // The rows are rebuilt so the mark moves to the value just stored.
        showItems();
    }

    @Override
    public int onBackPressed() {
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
