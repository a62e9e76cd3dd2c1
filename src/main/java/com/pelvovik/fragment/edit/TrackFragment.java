/*
 * Turns motion tracking on or off for one ITracker item and keeps a rectangle of that item's shown
 * region, 0..1 of the preview. setTracker picks the item, resets the undo flag, rereads the
 * rectangle and syncs the switch. A hand toggle records one undo step per opening under the
 * current edit mode, sets the flag, rereads the rectangle, refreshes the preview and saves the
 * draft.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.ui.TrackView;

/**
 * Motion tracking of the selected item: the switch turns the item's tracking on and off; the track
 * frame shows the region followed, the item's place (0..1 of the preview).
 */
public class TrackFragment extends BaseFragment {

    public static TrackFragment newInstance() {
        return new TrackFragment();
    }

    private VideoHandlerListener mListener;
    private ITracker mTracker;
    private TrackView mTrackView;
    private CompoundButton mSwTrack;
    /**
     * Defaults to the whole preview. getTrackViewRectF returns this same instance, so callers see
     * later updates.
     */
    private final RectF mItemRectF = new RectF(0, 0, 1, 1);
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_track, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_track);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mTrackView = $(R.id.trackView);
        mSwTrack = $(R.id.swTrack);
        mSwTrack.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // init() raises this flag around setChecked, so a programmatic check is not treated as
            // a user toggle.
            if (!mIsRestoreSelection) {
                onTrack(isChecked);
            }
        });
        // Shows the tracker if setTracker ran before the view existed.
        init();
        return mRoot;
    }

    public void setTracker(ITracker tracker) {
        mTracker = tracker;
        mStepSaved = false;
        updateItemRectF();
        init();
    }

    public TrackView getTackView() {
        return mTrackView;
    }

    /** Where the tracked item is, 0..1 of the preview. */
    public RectF getTrackViewRectF() {
        return mItemRectF;
    }

    /** Reads the item's place again (after it moved). */
    public void updateItemRectF() {
        RectF rect = null;
        // Only StickerInfo and WordBaseExt supply a shown rectangle; any other tracker keeps the
        // full frame.
        if (mTracker instanceof StickerInfo) {
            rect = ((StickerInfo) mTracker).getShowRectF();
        } else if (mTracker instanceof WordBaseExt) {
            rect = ((WordBaseExt) mTracker).getShowRectF();
        }
        // A null rectangle, or one with zero width or height, falls back to 0,0,1,1.
        if (rect != null && !rect.isEmpty()) {
            mItemRectF.set(rect);
        } else {
            mItemRectF.set(0, 0, 1, 1);
        }
        if (mTrackView != null) {
            mTrackView.invalidate();
        }
    }

    private void init() {
        if (mSwTrack == null) {
            return;
        }
        mIsRestoreSelection = true;
        // The switch is disabled while no item is set, so it cannot fire onTrack with nothing to
        // change.
        mSwTrack.setEnabled(mTracker != null);
        mSwTrack.setChecked(mTracker != null && mTracker.isEnableTracking());
        mIsRestoreSelection = false;
    }

    private void onTrack(boolean enable) {
        if (mTracker == null) {
            return;
        }
        // The undo step and the draft use the edit mode in effect when the switch is toggled.
        int mode = mListener.getParamHandler().getEditMode();
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_track), mode);
        }
        mTracker.setEnableTracking(enable);
        // The rectangle is read again after the flag changes, so the track view matches the item.
        updateItemRectF();
        mListener.onRefresh(false);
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
