/*
 * Lists special effects from the effect server and applies a choice to the project in edit mode 6.
 * The first onCreateView creates a SortModel that fetches the sorts for the minimum version,
 * requests each sort's effects and appends them to one row. A choice loads the effect package
 * through EffectManager, then apply either retargets mEffectInfo or creates a new global effect at
 * the playhead. apply also copies the package's parameters into it, refreshes the editor, selects
 * the effect and saves a draft. The first change of a session records an undo step; setEffectInfo,
 * onSave and onBackPressed end the session.
 */
package com.pelvovik.fragment.edit;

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

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Special effects from the effect server (edit mode 6). With no effect selected a choice adds a
 * global effect at the playhead (its own length, or 3 s); with one selected it replaces that
 * effect's kind. Effect files are fetched once, then registered with the engine.
 */
public class EffectsFragment extends BaseFragment {
    private static final String KEY_TYPE_URL = "type_url";
    private static final String KEY_DATA_URL = "data_url";
    private static final String KEY_MIN_VER = "min_ver";
    private static final String TYPE = "specialeffects";
    /**
     * Length in ms used when an effect reports no duration of its own.
     */
    private static final int DEFAULT_DURATION = 3000;

    public static EffectsFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_URL, typeUrl);
        bundle.putString(KEY_DATA_URL, dataUrl);
        bundle.putInt(KEY_MIN_VER, minVer);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;
    private SortModel mSortModel;
    /**
     * Effects from every sort gather here in arrival order; the shown code only appends to this
     * list.
     */
    private final List<EffectFilterInfo> mEffects = new ArrayList<>();
    private LinearLayout mLlItems;
    private ExtEffectInfo mEffectInfo;
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_effects, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_effects);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        showItems();
        loadData();
        return mRoot;
    }

    /** The effect to change; null: the next choice adds one. */
    public void setEffectInfo(ExtEffectInfo info) {
        mEffectInfo = info;
        // A new target starts a new session, so its first change records its own undo step.
        mStepSaved = false;
        showItems();
    }

    /** Keeps what was chosen (another panel opens over this one). */
    public void onSave() {
        // The draft is saved only if this session changed something; the flag is reset either way,
        // so the next change records a new step.
        if (mStepSaved) {
            mListener.getParamHandler().onSaveDraft(6);
        }
        mStepSaved = false;
    }

    private void loadData() {
        // One model per fragment: a recreated view does not reload, and if either URL is missing
        // no effects are listed.
        if (mSortModel != null || getArguments() == null) {
            return;
        }
        String typeUrl = getArguments().getString(KEY_TYPE_URL);
        String dataUrl = getArguments().getString(KEY_DATA_URL);
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            return;
        }
        mSortModel = new SortModel(mContext, typeUrl, dataUrl, TYPE, new SortModel.SortAndDataCallBack<EffectFilterInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                // One data request per sort; results arrive independently and each one extends the
                // row.
                for (ISortApi sort : sortList) {
                    mSortModel.getEffectsData(sort.getId(), sort.getName());
                }
            }

            @Override
            public void onData(List<EffectFilterInfo> list, String category) {
                // Appends, so the row grows as each sort's effects arrive.
                mEffects.addAll(list);
                showItems();
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mSortModel.getApiSort(getArguments().getInt(KEY_MIN_VER));
    }

    private void showItems() {
        if (mLlItems == null) {
            return;
        }
        mLlItems.removeAllViews();
        for (EffectFilterInfo info : mEffects) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            tv.setText(info.getName());
            // An effect with core id 0 is never shown as selected.
            tv.setSelected(mEffectInfo != null && info.getCoreFilterId() != 0 && info.getCoreFilterId() == mEffectInfo.getFilterId());
            tv.setOnClickListener(v -> onChoice(info));
            mLlItems.addView(tv);
        }
    }

    private void onChoice(EffectFilterInfo info) {
        // apply runs only after the package has loaded and only if the fragment is still attached;
        // a failed load shows a toast.
        EffectManager.getInstance().load(mContext, info, () -> {
            if (isAdded()) {
                apply(info);
            }
        }, () -> onToast(R.string.load_http_failed));
    }

    /** Adds the effect, or gives the selected effect this kind. */
    private void apply(EffectFilterInfo info) {
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_effects), 6);
        }
        // Changing an existing effect swaps only its kind; its time range stays the same.
        if (mEffectInfo != null) {
            mEffectInfo.setFilterId(info.getCoreFilterId());
            mListener.getParamHandler().onChange(true);
        } else {
            ExtEffectInfo effect = new ExtEffectInfo(info.getCoreFilterId());
            int start = mListener.getCurrentPosition();
            // getDuration is in seconds: 1.5 gives 1500 ms, and 0 or less gives DEFAULT_DURATION.
            int length = info.getDuration() > 0 ? Math.round(info.getDuration() * 1000) : DEFAULT_DURATION;
            // Clipped to the project duration, but always at least 1 ms long, as in the doodle
            // panel.
            int end = Math.min(start + length, mListener.getDuration());
            effect.setLineTime(start, Math.max(end, start + 1));
            effect.setApplyRange(0);
            mListener.getParamHandler().addEffect2(effect, true);
            // The new effect becomes the target, so the next choice in this session changes it
            // instead of adding another.
            mEffectInfo = effect;
        }
        // The package's own parameters, read afresh so that no two effects share them.
        mEffectInfo.setUniformParamList(EffectManager.getInstance().getParamList(info.getLocalPath()));
        mEffectInfo.setEffectRepeats(EffectManager.getInstance().getRepeatParamList(info.getLocalPath()));
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        // The changed or added effect is selected in the editor.
        mListener.onSelectData(mEffectInfo.getId());
        mListener.getParamHandler().onSaveDraft(6);
        showItems();
    }

    @Override
    public int onBackPressed() {
        // Clearing the target means the next opening adds a new effect unless setEffectInfo names
        // one.
        mEffectInfo = null;
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
