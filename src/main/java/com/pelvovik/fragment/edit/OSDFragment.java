/*
 * Creates or edits one mosaic or blur region at a time and pushes each change into the editor
 * through VideoHandlerListener. init runs on view creation, on each showing and on onPadAdd. When
 * no region is current, init builds one, so setCurrentInfo has to come before the panel shows if
 * an existing region is to be edited. mStepSaved allows one undo step per region and opening;
 * setCurrentInfo, onPadAdd and onBackPressed clear it. apply hands the region to the param
 * handler's mask update, then refreshes the preview and the data group.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.DewatermarkObject;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.MOInfo;

/**
 * Mosaic and blur regions (edit mode 9). Opened with no region, it adds one in the middle of the
 * preview from the playhead; the mosaic/blur buttons switch the kind of the region being edited.
 */
public class OSDFragment extends BaseFragment {
    /** Side of a new region, part of the preview. */
    private static final float REGION_SIZE = 0.3f;
    /**
     * Length of a new region on the timeline, in the units of getCurrentPosition. setObject
     * divides by 1000 for the object, so 3000 becomes 3.0.
     */
    private static final int REGION_DURATION = 3000;

    public static OSDFragment newInstance() {
        return new OSDFragment();
    }

    private VideoHandlerListener mListener;
    /**
     * The kind used for new regions and by onType; it starts as mosaic.
     */
    private boolean mMosaic = true;
    private MOInfo mCurrentInfo;
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity has to implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_osd, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_mosaic);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvMosaic).setOnClickListener(v -> onType(true));
        $(R.id.tvBlur).setOnClickListener(v -> onType(false));
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        }
    }

    public void setMosaic(boolean mosaic) {
        mMosaic = mosaic;
        updateButtons();
    }

    /** The region to edit; null adds a new one when the panel shows. */
    public void setCurrentInfo(MOInfo info) {
        mCurrentInfo = info;
        mStepSaved = false;
    }

    /** Add pressed again while the panel is open: another region of this kind. */
    public void onPadAdd(boolean mosaic) {
        mMosaic = mosaic;
        mCurrentInfo = null;
        mStepSaved = false;
        init();
    }

    private void init() {
        // Before onCreateView there is no view to update; onCreateView calls init itself once the
        // view exists.
        if (mRoot == null) {
            return;
        }
        if (mCurrentInfo == null) {
            addRegion();
        }
        updateButtons();
    }

    private void updateButtons() {
        if (mRoot != null) {
            $(R.id.tvMosaic).setSelected(mMosaic);
            $(R.id.tvBlur).setSelected(!mMosaic);
        }
    }

    private void saveStep() {
        // The step is recorded before the first change, so undo returns to the state from before
        // the region was added or changed.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_mosaic), 9);
        }
    }

    private DewatermarkObject.Type getType() {
        return mMosaic ? DewatermarkObject.Type.mosaic : DewatermarkObject.Type.blur;
    }

    private void addRegion() {
        saveStep();
        MOInfo info = new MOInfo();
        float half = REGION_SIZE / 2;
        // With 0.3 the half side is 0.15, so the region runs from 0.35 to 0.65 on both axes,
        // centred in the preview.
        RectF rect = new RectF(0.5f - half, 0.5f - half, 0.5f + half, 0.5f + half);
        info.setShowRectF(rect);
        info.setRectOriginal(rect);
        info.setType(9);
        info.setName(getString(mMosaic ? R.string.vemultitrack_pad_mosaic : R.string.vemultitrack_pad_blurry));
        int start = mListener.getCurrentPosition();
        // The end is clamped to the video's length and kept past the start. Start 10000 with
        // duration 11500 gives min(13000, 11500) = 11500. Start 11500 gives 11500, which is then
        // raised to 11501.
        int end = Math.min(start + REGION_DURATION, mListener.getDuration());
        setObject(info, rect, start, Math.max(end, start + 1));
        mListener.getParamHandler().addMOInfo(info, false);
        mCurrentInfo = info;
        apply();
        // Selects the new region in the editor by its id.
        mListener.onSelectData(info.getId());
    }

    private void setObject(MOInfo info, RectF rect, int start, int end) {
        // A new DewatermarkObject is built on every call, which is how onType changes the kind.
        // The style id stores the kind's ordinal, so onType can tell whether the region already
        // has that kind.
        DewatermarkObject object = new DewatermarkObject(getType());
        object.setShowRectF(rect);
        object.setTimelineRange(start / 1000f, end / 1000f);
        info.setObject(object);
        info.setStyleId(getType().ordinal());
        info.setTimelineRange(start, end);
    }

    /** Switches the region being edited to mosaic or blur. */
    private void onType(boolean mosaic) {
        mMosaic = mosaic;
        updateButtons();
        // With no region, only the buttons change, and the choice applies to the next region
        // added. When the region already has this kind, nothing is recorded.
        if (mCurrentInfo == null || mCurrentInfo.getStyleId() == getType().ordinal()) {
            return;
        }
        saveStep();
        setObject(mCurrentInfo, mCurrentInfo.getShowRectF(), mCurrentInfo.getStart(), mCurrentInfo.getEnd());
        mCurrentInfo.setName(getString(mosaic ? R.string.vemultitrack_pad_mosaic : R.string.vemultitrack_pad_blurry));
        apply();
    }

    private void apply() {
        mListener.getParamHandler().updateMask(mCurrentInfo);
        mListener.onRefresh(false);
        mListener.freshDataGroup();
    }

    @Override
    public int onBackPressed() {
        // Clearing the region means the next showing adds a new one, unless setCurrentInfo is
        // called first.
        mCurrentInfo = null;
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
