/*
 * Edits one highlight/shadow filter for one target, picked in this order: a picture-in-picture
 * media, then the first media of the current clip, else a filter layer on the timeline. The
 * setters choose the target and reset the undo flag, and init() copies the target's existing
 * filter into the two sliders. Releasing a slider runs apply(), which records one undo step per
 * opening and creates the filter or layer when there is none. It then writes both values,
 * refreshes the preview and saves the draft.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adjust (toning): highlights and shadows of the selected clip (edit mode 1), the selected PIP (5)
 * or an adjust layer over the timeline (7; {@link #clear()} starts a new one). Values run -100..100
 * on the sliders, -1..1 on the engine's highlight/shadow filter. The filter tab hands the layer to
 * the filter panel.
 */
public class ToningFragment extends BaseFragment {
    private static final String KEY_FROM_FILTER = "from_filter";
    /**
     * Length of a new layer, in the same units as getCurrentPosition() and getDuration(); apply()
     * cuts it short at the end of the timeline.
     */
    private static final int LAYER_DURATION = 3000;

    /** fromFilter: opened from the filter panel with its layer. */
    public static ToningFragment newInstance(boolean fromFilter) {
        ToningFragment fragment = new ToningFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_FILTER, fromFilter);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;
    private FilterFragment.OnClickFASwitch mOnClickFASwitch;
    private SeekBar mSbLight, mSbShadow;
    private TextView mTvLight, mTvShadow;
    /**
     * Target selectors: getTargetMedia() checks mPipMedia first, then mScene; mFilterInfo counts
     * only when both are unset.
     */
    private MediaObject mPipMedia;
    private FilterInfo mFilterInfo;
    private boolean mScene = false;
    /**
     * Start of a new layer; -1 means the playhead is read when apply() runs.
     */
    private int mPosition;
    /**
     * Ensures only the first apply() after a target is set records an undo step, so one opening
     * undoes as one step.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_toning, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_adjust);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvFilter).setOnClickListener(v -> {
            if (mOnClickFASwitch != null) {
                // Passes the current layer, which is null until apply() has created or been given
                // one.
                mOnClickFASwitch.onFilter(mFilterInfo);
            }
        });
        mTvLight = $(R.id.tvLight);
        mTvShadow = $(R.id.tvShadow);
        mSbLight = initBar(R.id.sbLight, mTvLight);
        mSbShadow = initBar(R.id.sbShadow, mTvShadow);
        // Setters called before the view exists only store the target, because init() returns
        // early; this call shows their values.
        init();
        return mRoot;
    }

    private SeekBar initBar(int id, TextView value) {
        SeekBar bar = $(id);
        // With a range of 0..200, progress 100 is neutral: progress 150 shows +50 and stores 0.5.
        bar.setMax(200);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including init()'s setProgress, so the label always
                // follows the bar.
                value.setText(String.valueOf(progress - 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is changed only on release, so one drag means one engine update and
                // one draft save.
                apply();
            }
        });
        return bar;
    }

    public void setOnClickFASwitch(FilterFragment.OnClickFASwitch onClickFASwitch) {
        mOnClickFASwitch = onClickFASwitch;
    }

    /** Adjusts the selected PIP. */
    public void setPIP(MediaObject media, int position) {
        mPipMedia = media;
        mFilterInfo = null;
        mScene = false;
        mPosition = position;
        mStepSaved = false;
        init();
    }

    /** Adjusts this layer. */
    public void setFilterInfo(FilterInfo info, int position) {
        mFilterInfo = info;
        mPipMedia = null;
        mScene = false;
        mPosition = position;
        mStepSaved = false;
        init();
    }

    /** Adjusts the selected clip. */
    public void setSceneFilter() {
        mScene = true;
        mPipMedia = null;
        mFilterInfo = null;
        mStepSaved = false;
        init();
    }

    /** Back from the filter panel with the layer it edited. */
    public void setFilter(FilterInfo info) {
        // Leaves mScene, mPipMedia, mPosition and the undo flag as they are.
        mFilterInfo = info;
        init();
    }

    /** A new adjust layer at the playhead. */
    public void clear() {
        mScene = false;
        mPipMedia = null;
        mFilterInfo = null;
        mPosition = mListener == null ? -1 : mListener.getCurrentPosition(); // -1: not attached yet, the playhead on apply
        mStepSaved = false;
        init();
    }

    /**
     * Returns null in layer mode, and also when the clip is selected but has no media.
     */
    private MediaObject getTargetMedia() {
        if (mPipMedia != null) {
            return mPipMedia;
        }
        if (mScene) {
            Scene scene = mListener.getCurrentScene();
            return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
        }
        return null;
    }

    private VisualFilterConfig.HighLightShadow getCurrent() {
        MediaObject media = getTargetMedia();
        if (media != null) {
            // Takes the first HighLightShadow in the media's filter list; null tells apply() to
            // add one.
            for (VisualFilterConfig c : media.getFilterList()) {
                if (c instanceof VisualFilterConfig.HighLightShadow) {
                    return (VisualFilterConfig.HighLightShadow) c;
                }
            }
            return null;
        }
        if (mFilterInfo != null && mFilterInfo.getConfig() instanceof VisualFilterConfig.HighLightShadow) {
            return (VisualFilterConfig.HighLightShadow) mFilterInfo.getConfig();
        }
        return null;
    }

    private void init() {
        if (mSbLight == null) {
            return;
        }
        VisualFilterConfig.HighLightShadow current = getCurrent();
        // Maps -1..1 to 0..200: a light value of 0.25 gives round(25) + 100 = 125. Without a
        // filter, the slider sits at neutral 100.
        mSbLight.setProgress(current == null ? 100 : Math.round(current.getLightValue() * 100) + 100);
        mSbShadow.setProgress(current == null ? 100 : Math.round(current.getShadowValue() * 100) + 100);
        mTvLight.setText(String.valueOf(mSbLight.getProgress() - 100));
        mTvShadow.setText(String.valueOf(mSbShadow.getProgress() - 100));
    }

    private void apply() {
        // Mode 5 is the PIP, 1 the clip and 7 a layer; a selected clip with no media falls through
        // to 7.
        int mode = getTargetMedia() != null ? (mPipMedia != null ? 5 : 1) : 7;
        if (!mStepSaved) {
            mStepSaved = true;
            // Recorded before anything changes, so the step holds the state from before this edit.
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_adjust), mode);
        }
        VisualFilterConfig.HighLightShadow config = getCurrent();
        MediaObject media = getTargetMedia();
        if (config == null) {
            config = new VisualFilterConfig.HighLightShadow();
            if (media != null) {
                // The filter list is copied, extended and handed back through changeFilterList
                // instead of being changed in place.
                List<VisualFilterConfig> list = new ArrayList<>(media.getFilterList());
                list.add(config);
                media.changeFilterList(list);
            } else {
                FilterInfo layer = new FilterInfo(config);
                layer.setName(getString(R.string.vemultitrack_pad_adjust));
                // A -1 left by clear() before attach becomes the playhead now.
                mPosition = mPosition < 0 ? mListener.getCurrentPosition() : mPosition;
                int end = Math.min(mPosition + LAYER_DURATION, mListener.getDuration());
                // Example: position 5000 with duration 6500 gives end 6500. At position 6500, end
                // would be 6500, so max() makes it 6501 and the layer is never empty.
                layer.setLineTime(mPosition, Math.max(end, mPosition + 1));
                List<FilterInfo> layers = new ArrayList<>(mListener.getParamHandler().getPipSortList().getChildList(FilterInfo.class));
                layers.add(layer);
                // The whole layer list is replaced: the existing FilterInfo children plus the new
                // one.
                mListener.getParamHandler().resetFilterList(layers);
                // Keeping the new layer lets getCurrent() find its config on later releases, so
                // they edit it instead of adding another layer.
                mFilterInfo = layer;
            }
        }
        // Progress 0 gives -1, 100 gives 0 and 200 gives 1.
        config.setLightValue((mSbLight.getProgress() - 100) / 100f);
        config.setShadowValue((mSbShadow.getProgress() - 100) / 100f);
        if (mode == 5) {
            // A PIP is shown through the PIP update and an editor refresh; clips and layers go
            // through onRefresh(true).
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(true);
        }
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        // Clears the flag so the next opening records its own undo step.
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
