/*
 * Trims when the text or sticker held as the edit item in the shared view model starts and ends,
 * using two seek bars whose progress is milliseconds of the whole video. init reads the item and
 * sets the bars each time the panel is created or shown again. Each user move runs onRange, which
 * keeps the span at least MIN_DURATION, saves one undo step on the first move, writes the range
 * into the item and refreshes the preview. Closing saves a draft only if a step was saved.
 */
package com.pelvovik.activity.lite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.lite.model.EditLiteActivityViewModel;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.IPip;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.DateTimeUtils;

/**
 * How long the text or sticker under edit shows: its start and end (0.1 s steps over the whole
 * video); each move is shown at once, done closes the panel.
 */
public class TrimDurationFragment extends BaseFragment {
    /** Shortest span, ms. */
    private static final int MIN_DURATION = 100;

    public static TrimDurationFragment newInstance() {
        return new TrimDurationFragment();
    }

    private VideoHandlerListener mListener;
    private IPip mItem;
    private SeekBar mSbStart, mSbEnd;
    private TextView mTvRange;
    /**
     * True after the first move since the panel was last opened. It keeps the undo steps to one
     * per opening and tells onBackPressed that a draft is due.
     */
    private boolean mStepSaved;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_lite_fragment_duration, container, false);
        mSbStart = $(R.id.sbStart);
        mSbEnd = $(R.id.sbEnd);
        mTvRange = $(R.id.tvRange);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls made by init and onRange also reach this listener, with
                // fromUser false. Skipping them stops onRange from running again on its own
                // corrections.
                if (fromUser) {
                    onRange(seekBar == mSbStart);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSbStart.setOnSeekBarChangeListener(listener);
        mSbEnd.setOnSeekBarChangeListener(listener);
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The panel is kept and shown again, so the edit item is read afresh, as it may have
        // changed while the panel was hidden.
        if (!hidden) {
            init();
        }
    }

    private void init() {
        Object item = new ViewModelProvider(requireActivity()).get(EditLiteActivityViewModel.class).getLiveEditItem().getValue();
        mItem = item instanceof IPip ? (IPip) item : null;
        mStepSaved = false;
        // A duration below 100 ms, or 0, still gives bars of max 100, so there is room for the
        // minimum span.
        int duration = Math.max(mListener.getDuration(), MIN_DURATION);
        mSbStart.setMax(duration);
        mSbEnd.setMax(duration);
        if (mItem != null) {
            // SeekBar clamps progress to 0..max, so an item ending after the video shows at the
            // end of the bar.
            mSbStart.setProgress(mItem.getStart());
            mSbEnd.setProgress(mItem.getEnd());
        }
        showRange();
    }

    /** Moves start or end, keeping at least MIN_DURATION between them. */
    private void onRange(boolean start) {
        if (mItem == null) {
            return;
        }
        int from = mSbStart.getProgress(), to = mSbEnd.getProgress();
        // Example: with end at 5050, dragging start to 5000 pushes start back to 4950. With start
        // at 5000, dragging end to 5050 pushes end to 5100, capped at the bar's max.
        if (to - from < MIN_DURATION) {
            if (start) {
                from = Math.max(0, to - MIN_DURATION);
                mSbStart.setProgress(from);
            } else {
                to = Math.min(mSbEnd.getMax(), from + MIN_DURATION);
                mSbEnd.setProgress(to);
            }
        }
        // Mode 31 is used for stickers and 3 for texts, matching the modes deleteEdit passes in
        // the view model.
        int mode = mItem instanceof StickerInfo ? 31 : 3;
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_lite_duration), mode);
        }
        // An IPip that is neither a sticker nor a WordBaseExt keeps its range, though the step is
        // still saved.
        if (mItem instanceof StickerInfo) {
            ((StickerInfo) mItem).setTimelineRange(from, to);
        } else if (mItem instanceof WordBaseExt) {
            ((WordBaseExt) mItem).setTimeline(from, to);
        }
        showRange();
        mListener.onRefresh(false);
    }

    private void showRange() {
        mTvRange.setText(getString(R.string.vemultitrack_lite_duration_range,
                DateTimeUtils.stringForMillisecondTime(mSbStart.getProgress(), true, true),
                DateTimeUtils.stringForMillisecondTime(mSbEnd.getProgress(), true, true)));
    }

    @Override
    public int onBackPressed() {
        // If nothing moved there is no step, so no draft is written.
        if (mStepSaved && mItem != null) {
            mListener.getParamHandler().onSaveDraft(mItem instanceof StickerInfo ? 31 : 3);
        }
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
