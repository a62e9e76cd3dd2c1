/*
 * Shows one row of names, skin or face as mIsBeauty says, with the picked one highlighted, and a
 * 0-100 slider holding that strength times 100. Only when the finger lifts does apply write the
 * value into the media's BeautyValue and refresh the preview. Edit mode 5 updates the PIP; any
 * other mode is handled as the clip (1). setMediaObject and setmIsBeauty may come before the view
 * exists: init returns until then, and onCreateView calls it again.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.BeautyValue;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * Face beauty of the selected clip or PIP: the skin strengths (smooth, whiten, ruddy) or the face
 * shape ones, picked from a row; the slider sets the picked strength, 0..1 on the engine.
 */
public class BeautyFragmentNew extends BaseFragment {
    /**
     * Order matters: indexes 0, 1, 2 are the ones get and set map to beauty, whitening and ruddy.
     */
    private static final int[] SKIN = {R.string.vemultitrack_tool_beauty_smooth, R.string.vemultitrack_tool_beauty_whiten,
            R.string.vemultitrack_tool_beauty_ruddy};
    /**
     * Indexes 0-3 map to thin_face, small_face, narrow_face and eye_size in get and set.
     */
    private static final int[] FACE = {R.string.vemultitrack_tool_face_thin, R.string.vemultitrack_tool_face_small,
            R.string.vemultitrack_tool_face_narrow, R.string.vemultitrack_tool_face_eye};

    public static BeautyFragmentNew newInstance() {
        return new BeautyFragmentNew();
    }

    private VideoHandlerListener mListener;
    private MediaObject mMedia;
    private boolean mIsBeauty = true;
    /**
     * Index into SKIN or FACE of the picked strength; reset to 0 whenever the row switches.
     */
    private int mIndex = 0;
    private LinearLayout mLlItems;
    private SeekBar mSbValue;
    private TextView mTvValue;
    /**
     * Whether this opening has recorded its undo step; only the first applied change records one.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_beauty, container, false);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        mTvValue = $(R.id.tvValue);
        mSbValue = $(R.id.sbValue);
        mSbValue.setMax(100);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the number; the media changes in onStopTrackingTouch.
                mTvValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0..100 becomes 0..1 on the engine, e.g. 35 gives 0.35.
                apply(seekBar.getProgress() / 100f);
            }
        });
        init();
        return mRoot;
    }

    public void setMediaObject(MediaObject media) {
        mMedia = media;
        mStepSaved = false;
        init();
    }

    /** true: skin strengths; false: face shape. */
    public void setmIsBeauty(boolean beauty) {
        mIsBeauty = beauty;
        mIndex = 0;
        init();
    }

    private void init() {
        // No view yet; onCreateView calls init again once it exists.
        if (mLlItems == null) {
            return;
        }
        ((TextView) $(R.id.tvTitle)).setText(mIsBeauty ? R.string.vemultitrack_pad_beauty : R.string.vemultitrack_pad_new_beauty);
        mLlItems.removeAllViews();
        int[] names = mIsBeauty ? SKIN : FACE;
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            tv.setText(names[i]);
            tv.setSelected(i == mIndex);
            tv.setOnClickListener(v -> {
                mIndex = index;
                // Rebuilding the row moves the highlight and reloads the slider with the newly
                // picked strength.
                init();
            });
            mLlItems.addView(tv);
        }
        // Without a media the slider is disabled and shows 0, as get returns 0 for a null value.
        mSbValue.setEnabled(mMedia != null);
        mSbValue.setProgress(Math.round(get(mMedia == null ? null : mMedia.getBeautyValue()) * 100));
    }

    private float get(BeautyValue value) {
        if (value == null) {
            return 0;
        }
        if (mIsBeauty) {
            // Any index past the named ones falls to the last field, ruddy or eye_size.
            return mIndex == 0 ? value.beauty : mIndex == 1 ? value.whitening : value.ruddy;
        }
        return mIndex == 0 ? value.thin_face : mIndex == 1 ? value.small_face : mIndex == 2 ? value.narrow_face : value.eye_size;
    }

    private void set(BeautyValue value, float v) {
        if (mIsBeauty) {
            if (mIndex == 0) {
                value.beauty = v;
            } else if (mIndex == 1) {
                value.whitening = v;
            } else {
                value.ruddy = v;
            }
        } else if (mIndex == 0) {
            value.thin_face = v;
        } else if (mIndex == 1) {
            value.small_face = v;
        } else if (mIndex == 2) {
            value.narrow_face = v;
        } else {
            value.eye_size = v;
        }
    }

    private void apply(float v) {
        if (mMedia == null) {
            return;
        }
        // Any edit mode other than 5 is treated as mode 1 for the step, the refresh and the draft.
        int mode = mListener.getParamHandler().getEditMode() == 5 ? 5 : 1;
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(mIsBeauty ? R.string.vemultitrack_pad_beauty : R.string.vemultitrack_pad_new_beauty), mode);
        }
        BeautyValue value = mMedia.getBeautyValue();
        // A media without beauty values gets a fresh BeautyValue, with only the picked strength
        // set here.
        if (value == null) {
            value = new BeautyValue();
        }
        set(value, v);
        mMedia.setBeautyValue(value);
        // A PIP is pushed to the editor's PIP list and the editor refreshed; a clip goes through
        // the listener's refresh.
        if (mode == 5) {
            mListener.getEditorVideo().updatePIPMediaObject(mMedia);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(false);
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        // Reset so the next opening records its own undo step.
        mStepSaved = false;
        mListener.onSure(false);
        // -1 tells the caller the panel has closed itself through onSure.
        return -1;
    }
}
