/*
 * Edits how long a still picture lasts, either a PIP's media or the current scene's first media,
 * through a slider counted in tenths of a second. init reads the target's duration into the
 * slider, and shows the mask when the target is missing or is not an image. Releasing the slider
 * calls apply, which writes the duration and saves the draft. The undo step is saved once per
 * target; setCollageInfo, switchScene and onBackPressed clear that flag.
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
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.ExtSeekBar2;

/**
 * How long a picture is shown: the selected PIP picture (mode 5) or the selected clip, when it is a
 * picture (mode 1). The slider runs in tenths of a second; the first change of an opening records
 * the undo step.
 */
public class PictureDurationFragment extends BaseFragment {
    /** Slider steps are 0.1 s: 1 = 0.1 s ... 300 = 30 s. */
    private static final int MAX_STEPS = 300;

    public static PictureDurationFragment newInstance() {
        return new PictureDurationFragment();
    }

    private VideoHandlerListener mListener;
    private CollageInfo mCollageInfo;
    private boolean mStepSaved = false;
    private ExtSeekBar2 mSeekBar;
    private TextView mTvValue;
    private View mMask;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_volume_new, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_picture_duration);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mTvValue = $(R.id.tv_value);
        mMask = $(R.id.mask);
        mSeekBar = $(R.id.sb_volume);
        mSeekBar.setMax(MAX_STEPS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown as 1 step, 0.1 s, which is the shortest duration apply
                // writes.
                showValue(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses as soon as a drag starts.
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts steps to seconds: progress 45 gives 4.5 s, and 0 is raised to 1, giving
                // 0.1 s.
                apply(Math.max(1, seekBar.getProgress()) / 10f);
            }
        });
        init();
        return mRoot;
    }

    /** The PIP picture to change; null shows the mask. */
    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        mStepSaved = false;
        init();
    }

    /** The selected clip changed (or the clip is the target): show its duration. */
    @Override
    public void switchScene() {
        mCollageInfo = null;
        mStepSaved = false;
        init();
    }

    /**
     * A PIP comes first. Without one, the target is the current scene's first media, or null when
     * there is no listener, scene or media.
     */
    private MediaObject getTarget() {
        if (mCollageInfo != null) {
            return mCollageInfo.getMediaObject();
        }
        if (mListener == null) {
            return null;
        }
        Scene scene = mListener.getCurrentScene();
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        // mSeekBar is only set in onCreateView, so calls made before the view exists do nothing,
        // and onCreateView then runs init itself.
        if (mSeekBar == null) {
            return;
        }
        MediaObject media = getTarget();
        boolean picture = media != null && media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        mMask.setVisibility(picture ? View.GONE : View.VISIBLE);
        if (picture) {
            // Seconds to steps: 4.56 s gives round(45.6) = 46 steps, shown as 4.6 s. A picture
            // longer than 30 s shows its real value in the text while the slider stops at 300.
            int steps = Math.round(media.getDuration() * 10);
            mSeekBar.setProgress(Math.min(MAX_STEPS, steps));
            showValue(steps);
        }
    }

    private void showValue(int steps) {
        if (mTvValue != null) {
            mTvValue.setText(getString(R.string.vemultitrack_seconds_value, steps / 10f));
        }
    }

    /** Shows the picture for duration seconds, from where it starts now. */
    private void apply(float duration) {
        MediaObject media = getTarget();
        // Nothing is written when the target is missing or is not an image, which are the same
        // cases in which init shows the mask.
        if (media == null || media.getMediaType() != MediaType.MEDIA_IMAGE_TYPE) {
            return;
        }
        // Mode 5 for a PIP and 1 for a clip, passed to both onSaveStep and onSaveDraft.
        int mode = mCollageInfo != null ? 5 : 1;
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_picture_duration), mode);
        }
        if (mCollageInfo != null) {
            // The PIP keeps its timeline start and only its end moves: a picture starting at 2.0 s
            // and set to 3.5 s runs from 2.0 to 5.5 s.
            float start = media.getTimelineFrom();
            mCollageInfo.fixMediaLine(start, start + duration);
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
            mListener.freshDataGroup();
        } else {
            // The intrinsic duration is raised first, so the time range 0..duration never runs
            // past it. It is only ever raised here, never lowered.
            if (media.getIntrinsicDuration() < duration) {
                media.setIntrinsicDuration(duration);
            }
            media.setTimeRange(0, duration);
            mListener.onRefresh(true);
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        mCollageInfo = null;
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
