/*
 * Sets or clears the transition of the current clip and its length. Sorts and items arrive through
 * SortModel into mSortList and mItems. showItems() lists "none" followed by each item, and init()
 * highlights the item whose name matches the current transition's title and shows the length
 * slider in tenths of a second. Picking an item builds a Transition, first downloading and
 * unzipping it when it is neither built in nor on disk. apply() sets it on the scene with one undo
 * step per opening (mode 11), refreshes and saves the draft.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.models.customfilter.IEffect;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;

import java.util.ArrayList;

/**
 * The transition from the current clip to the next, and its length (0.1 s up to the maximum the
 * editor allows for the two clips). The tabs are the transition sorts of the material server, the
 * choices none and the transitions of the sort shown: a built-in one is the engine's own, another
 * is downloaded, unpacked and registered with the engine.
 */
public class TransitionFragment extends ToolBaseFragment {
    private static final String URL = "url";
    private static final String TYPE_URL = "type_url";
    private static final String MIN_VER = "min_ver";

    /**
     * The URLs and minimum version are read in onViewReady to build the SortModel.
     */
    public static TransitionFragment newInstance(String url, String typeUrl, int minVer) {
        TransitionFragment fragment = new TransitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putInt(MIN_VER, minVer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The longest transition allowed, seconds. */
    private float mMax;
    /**
     * The transition on the clip, replaced by each apply(); null or TRANSITION_NULL means none.
     */
    private Transition mTransition;
    private SortModel mModel;
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();
    /**
     * Item i is choice i + 1, because choice 0 is "none".
     */
    private final ArrayList<TransitionInfo> mItems = new ArrayList<>();

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_transition;
    }

    /** The longest length (seconds) and the transition the clip has now (null: none). */
    public void setMax(float duration, Transition selectTransition) {
        mMax = duration;
        mTransition = selectTransition;
        // A new clip: the next change records a new undo step.
        resetStep();
        refreshView();
    }

    @Override
    protected void onViewReady() {
        Bundle args = requireArguments();
        if (mModel != null) {
            // A recreated view rebuilds the model, so the previous one is recycled first.
            mModel.recycle();
        }
        mModel = new SortModel(mContext, args.getString(TYPE_URL), args.getString(URL), "transition",
                sortCallBack(mSortList, mItems, this::showItems));
        // Sorts are requested only when there is a type URL; otherwise the list holds just "none".
        if (!TextUtils.isEmpty(args.getString(TYPE_URL))) {
            mModel.getApiSort(args.getInt(MIN_VER));
        }
        showItems();
    }

    @Override
    protected void onTab(int index) {
        mItems.clear();
        showItems();
        // The callback copies data into mItems only when its category matches the tab shown, so a
        // late reply for another tab is dropped.
        mModel.getTransition(mContext, mSortList.get(index).getId());
    }

    private void showItems() {
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.vemultitrack_none));
        for (TransitionInfo info : mItems) {
            names.add(info.getName());
        }
        setChoices(names);
        // Restores the highlighted choice after the list changes.
        refreshView();
    }

    @Override
    protected String formatValue(int progress) {
        // Progress is in tenths: 25 shows 2.5 s, and 0 shows 0.1 s.
        return getString(R.string.vemultitrack_seconds_value, Math.max(1, progress) / 10f);
    }

    @Override
    protected void init() {
        Scene scene = mListener.getCurrentScene();
        showMask(scene == null);
        boolean none = mTransition == null || mTransition.getType() == TransitionType.TRANSITION_NULL;
        // -1 highlights nothing when the title matches no item of the tab shown; if several match,
        // the last one wins.
        int selected = none ? 0 : -1;
        for (int i = 0; !none && i < mItems.size(); i++) {
            if (TextUtils.equals(mItems.get(i).getName(), mTransition.getTitle())) {
                selected = i + 1;
            }
        }
        setSelected(selected);
        // For mMax 2.0 the range is 0..20; for mMax 0.03 the range rounds to 0, so it is raised to
        // 1.
        int max = Math.max(1, Math.round(mMax * 10));
        if (none) {
            hideSlider();
        } else {
            // A length above the maximum is clamped: 3.0 s with max 20 shows 20.
            showSlider(max, Math.min(max, Math.round(mTransition.getDuration() * 10)));
        }
    }

    @Override
    protected void onChoice(int index) {
        if (index == 0) {
            apply(null);
            return;
        }
        TransitionInfo info = mItems.get(index - 1);
        // A built-in item or one already on disk is applied at once.
        if (info.isBuiltIn() || FileUtils.isExist(info.getLocalPath())) {
            apply(create(info));
            return;
        }
        String zip = PathUtils.getDownloadZip(info.getUrl());
        new DownLoadUtils(mContext, index, info.getUrl(), zip).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Unpacks into a folder named after the zip without ".zip": ".../a.zip" becomes
                // ".../a".
                String dir = zip.substring(0, zip.length() - ".zip".length());
                if (ZipUtils.unzip(localPath, dir)) {
                    info.setLocalPath(dir);
                    // If the panel has closed by the time the download ends, the path is kept on
                    // the item but nothing is applied.
                    if (isAdded()) {
                        apply(create(info));
                    }
                } else {
                    onToast(R.string.load_http_failed);
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                onToast(R.string.load_http_failed);
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /** The engine's transition for info (a built-in one is the engine's fade), at the length shown. */
    private Transition create(TransitionInfo info) {
        Transition transition;
        if (info.isBuiltIn()) {
            transition = new Transition(TransitionType.TRANSITION_GRAY);
        } else {
            // The engine id is cached on the item after registration; a failed registration leaves
            // 0, so the next pick tries again.
            if (info.getCoreFilterId() <= 0) {
                IEffect effect = AlvaZaHelper.registerEffect(info.getLocalPath());
                info.setCoreFilterId(effect == null ? 0 : effect.getId());
            }
            transition = new Transition(info.getCoreFilterId());
        }
        transition.setTitle(info.getName());
        // Keeps the current length capped at mMax, else uses mMax: with 1.5 s current and mMax
        // 1.0, the length is 1.0.
        transition.setDuration(mTransition != null && mTransition.getDuration() > 0
                ? Math.min(mMax, mTransition.getDuration()) : mMax);
        return transition;
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        // Runs only on release and only when the clip has a transition; the copy gets the new
        // length, so progress 0 gives 0.1 s.
        if (stop && mTransition != null) {
            Transition transition = mTransition.copy();
            transition.setDuration(Math.min(mMax, Math.max(1, progress) / 10f));
            apply(transition);
        }
    }

    private void apply(Transition transition) {
        Scene scene = mListener.getCurrentScene();
        if (scene == null) {
            return;
        }
        // Mode 11 is used for the undo step and the draft.
        saveStep(11);
        scene.setTransition(transition);
        // Stored so init() and create() read the new transition and its length.
        mTransition = transition;
        refreshView();
        mListener.onRefresh(true);
        mListener.getParamHandler().onSaveDraft(11);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            // The model is released with the fragment and set to null so it is not recycled twice.
            mModel.recycle();
            mModel = null;
        }
    }
}
