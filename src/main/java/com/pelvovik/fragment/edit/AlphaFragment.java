/*
 * Edits the opacity of one target at a time. That target is a sticker, a PIP collage, or the first
 * media of the current scene when neither is set; each setter clears the other target and re-arms
 * the undo step. Only user drags call apply, which writes progress / 100 to the target and
 * refreshes the editor. Touch start pauses the video and touch release saves the draft once per
 * drag. When no target has an opacity, the mask covers the panel and drags are ignored.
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
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.ui.ExtSeekBar2;

/**
 * Opacity of the selected sticker (mode 3), PIP (mode 5) or clip (mode 1), 0-100 %. The first
 * change of an opening records the undo step.
 */
public class AlphaFragment extends BaseFragment {

    public static AlphaFragment newInstance() {
        return new AlphaFragment();
    }

    private VideoHandlerListener mListener;
    private StickerInfo mStickerInfo;
    private CollageInfo mCollageInfo;
    /**
     * True once an undo step was recorded since the last target change or back press, so a whole
     * editing session undoes as one step.
     */
    private boolean mStepSaved = false;
    private ExtSeekBar2 mSeekBar;
    private TextView mTvValue;
    private View mMask;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_volume_new, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_alpha);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mTvValue = $(R.id.tv_value);
        mMask = $(R.id.mask);
        mSeekBar = $(R.id.sb_volume);
        // A range of 100 makes progress a percentage, e.g. opacity 0.35 shows as 35.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                // setProgress from init reports fromUser false, so showing a target's value
                // neither changes it nor records a step.
                if (fromUser) {
                    apply(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The draft is saved once on release with the current mode rather than on every
                // progress change.
                mListener.getParamHandler().onSaveDraft(getMode());
            }
        });
        // The setters may run before the view exists; in that case their init returns early and
        // this call shows the value.
        init();
        return mRoot;
    }

    public void setSticker(StickerInfo info) {
        mStickerInfo = info;
        mCollageInfo = null;
        mStepSaved = false;
        init();
    }

    public void setPip(CollageInfo info) {
        mCollageInfo = info;
        mStickerInfo = null;
        mStepSaved = false;
        init();
    }

    /** The clip is the target: show its opacity. */
    @Override
    public void switchScene() {
        mStickerInfo = null;
        mCollageInfo = null;
        mStepSaved = false;
        init();
    }

    private int getMode() {
        // Sticker gives 3, PIP gives 5, anything else the clip's 1. The setters clear each other,
        // so at most one target is set.
        return mStickerInfo != null ? 3 : mCollageInfo != null ? 5 : 1;
    }

    private MediaObject getSceneMedia() {
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        // Null when there is no listener, no scene or no media in the scene.
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private float getAlpha() {
        if (mStickerInfo != null) {
            return mStickerInfo.getAlpha();
        } else if (mCollageInfo != null) {
            return mCollageInfo.getAlpha();
        }
        MediaObject media = getSceneMedia();
        // -1 marks "nothing to edit"; init shows the mask for it and apply returns early.
        return media == null ? -1 : media.getAlpha();
    }

    private void init() {
        if (mSeekBar == null) {
            return;
        }
        float alpha = getAlpha();
        mMask.setVisibility(alpha < 0 ? View.VISIBLE : View.GONE);
        if (alpha >= 0) {
            // Math.round turns e.g. 0.456 into 45.6, then 46.
            mSeekBar.setProgress(Math.round(alpha * 100));
            showValue(Math.round(alpha * 100));
        }
    }

    private void showValue(int percent) {
        if (mTvValue != null) {
            mTvValue.setText(getString(R.string.vemultitrack_percent_value, percent));
        }
    }

    private void apply(float alpha) {
        if (getAlpha() < 0) {
            return;
        }
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_alpha), getMode());
        }
        if (mStickerInfo != null) {
            mStickerInfo.setAlpha(alpha);
        } else if (mCollageInfo != null) {
            mCollageInfo.setAlpha(alpha);
            // The PIP's media object is pushed to the editor video so the new opacity is used.
            mListener.getEditorVideo().updatePIPMediaObject(mCollageInfo.getMediaObject());
        } else {
            MediaObject media = getSceneMedia();
            media.setAlpha(alpha);
            // The clip's media is refreshed before the editor refresh.
            media.refresh();
        }
        mListener.getEditor().refresh();
    }

    @Override
    public int onBackPressed() {
        // Cleared so the next session records its own undo step.
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
