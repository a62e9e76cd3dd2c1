/*
 * The target is the collage's media when a CollageInfo is set, otherwise the first media of the
 * current scene; with neither, a mask covers the slider. Each user move of the slider applies the
 * blur to the target at once and refreshes the preview, while the draft is saved only when the
 * finger lifts. setCollage and switchScene change the target and clear the step flag, so the next
 * change records a new undo step.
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
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.ExtSeekBar2;

/**
 * Gaussian blur of the selected PIP (mode 5) or clip (mode 1), 0-100 %; 0 removes the blur. The
 * first change of an opening records the undo step.
 */
public class BlurryFragment extends BaseFragment {

    public static BlurryFragment newInstance() {
        return new BlurryFragment();
    }

    private VideoHandlerListener mListener;
    /**
     * PIP being edited; null makes the current clip the target and picks mode 1 over 5 for steps
     * and drafts.
     */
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
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_blurry);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mTvValue = $(R.id.tv_value);
        mMask = $(R.id.mask);
        mSeekBar = $(R.id.sb_volume);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from init arrives with fromUser false, so showing a value never
                // writes it back.
                showValue(progress);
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
                // The draft is saved once per drag rather than on each step of it.
                mListener.getParamHandler().onSaveDraft(mCollageInfo != null ? 5 : 1);
            }
        });
        init();
        return mRoot;
    }

    public void setCollage(CollageInfo info) {
        mCollageInfo = info;
        mStepSaved = false;
        init();
    }

    /** The clip is the target: show its blur. */
    @Override
    public void switchScene() {
        mCollageInfo = null;
        mStepSaved = false;
        init();
    }

    private MediaObject getTarget() {
        if (mCollageInfo != null) {
            return mCollageInfo.getMediaObject();
        }
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        // The scene's first media stands for the clip; a missing or empty scene gives null.
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        if (mSeekBar == null) {
            return;
        }
        MediaObject media = getTarget();
        // The mask covers the controls when there is nothing to blur.
        mMask.setVisibility(media == null ? View.VISIBLE : View.GONE);
        if (media != null) {
            VisualFilterConfig.BlurConfig config = media.getBlurConfig();
            // A missing config shows 0; an intensity of 0.4 shows 40.
            int percent = config == null ? 0 : Math.round(config.getIntensity() * 100);
            mSeekBar.setProgress(percent);
            showValue(percent);
        }
    }

    private void showValue(int percent) {
        if (mTvValue != null) {
            mTvValue.setText(getString(R.string.vemultitrack_percent_value, percent));
        }
    }

    private void apply(float intensity) {
        MediaObject media = getTarget();
        if (media == null) {
            return;
        }
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_blurry), mCollageInfo != null ? 5 : 1);
        }
        // 0 % removes the config instead of keeping a zero-strength blur.
        if (intensity <= 0) {
            media.setBlurConfig(null);
        } else {
            VisualFilterConfig.BlurConfig config = media.getBlurConfig();
            // An existing Gaussian blur is reused; any other blur type is replaced.
            if (config == null || config.getBlurType() != VisualFilterConfig.BlurConfig.BlurType.GAUSSIAN) {
                config = new VisualFilterConfig.BlurConfig(VisualFilterConfig.BlurConfig.BlurType.GAUSSIAN);
            }
            config.setIntensity(intensity);
            media.setBlurConfig(config);
        }
        // The media is refreshed before its owner, the PIP or the current scene, is pushed to the
        // editor.
        media.refresh();
        if (mCollageInfo != null) {
            mListener.getEditorVideo().updatePIPMediaObject(media);
        } else {
            mListener.getEditorVideo().updateScene(mListener.getCurrentScene());
        }
        mListener.getEditor().refresh();
    }

    @Override
    public int onBackPressed() {
        // Reset so the next opening records its own undo step.
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
