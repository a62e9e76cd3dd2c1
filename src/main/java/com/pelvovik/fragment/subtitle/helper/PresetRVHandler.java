/*
 * Binds the preset caption style list to a RecyclerView and reports the tapped style through
 * Callback. The constructor only stores the view and callback; init must run before setChecked or
 * setLastCheck, because init creates the adapter those two forward to.
 */
package com.pelvovik.fragment.subtitle.helper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.adapter.PresetAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.PresetStyle;

import java.util.ArrayList;

public class PresetRVHandler {
    private PresetAdapter presetAdapter;
    private RecyclerView mRvPreset;
    private Callback mCallback;
    private ArrayList<PresetStyle> mPresetStyles;

    public interface Callback {
        void onResult(PresetStyle presetStyle);
    }

    public PresetRVHandler(RecyclerView rv, Callback callback) {
        mRvPreset = rv;
        mCallback = callback;
    }

    public void init(Fragment fragment, boolean isOnKey, int categoryPosition) {
        presetAdapter = new PresetAdapter(Glide.with(fragment));
        mRvPreset.setAdapter(presetAdapter);
        presetAdapter.setOnItemClickListener((OnItemClickListener<PresetStyle>) (position, bean) -> mCallback.onResult(bean));
        mPresetStyles = PresetHandler.initPresetList(isOnKey);
        // Initial checked index: in one-key mode the category position is clamped to at least 0,
        // so -1 gives 0; otherwise it moves down by one, so 3 checks item 2 and 0 passes -1.
        presetAdapter.addAll(mPresetStyles, isOnKey ? Math.max(0, categoryPosition) : categoryPosition - 1);

    }

    public void setChecked(int position) {
        presetAdapter.setChecked(position);
    }

    public void setLastCheck(int position) {
        presetAdapter.setLastCheck(position);
    }
}
