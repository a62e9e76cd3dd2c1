/*
 * Shows one switch that turns stabilisation on or off for a target media: the PIP's media when a
 * CollageInfo is set, otherwise the first media of the current scene. init() syncs the switch to
 * the media's shake config with the listener detached, so syncing never runs onSwitch. onSwitch
 * either clears the config right away, or starts an AntiShakeHelper analysis whose callbacks come
 * back through runOnUi. The shared mCancel flag links the panel to a running analysis: switching
 * off or closing sets it, onCancel hands it to the helper, and onSuccess checks it before applying
 * the result.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.AntiShakeHelper;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;

/**
 * Stabilisation of the selected PIP (mode 5) or clip (mode 1). Switching it on analyses the
 * video's shake once (AntiShakeHelper keeps the analysis file per video) and then plays the video
 * steadied by it; switching it off drops it. Each switch records an undo step.
 */
public class ShakeFragment extends BaseFragment {

    public static ShakeFragment newInstance() {
        return new ShakeFragment();
    }

    private VideoHandlerListener mListener;
    private CollageInfo mCollageInfo;
    private Switch mSwShake;
    private TextView mTvState;
    private AntiShakeHelper mHelper;
    /**
     * Set true by switching off or closing. It is returned to the helper from onCancel and checked
     * in onSuccess so a late result is dropped.
     */
    private boolean mCancel = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_shake, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mTvState = $(R.id.tv_shake_state);
        mSwShake = $(R.id.sw_shake);
        // setCollageInfo and switchScene can call init before the view exists, where it returns
        // early; now the view is ready, so it runs again.
        init();
        return mRoot;
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        init();
    }

    /** The clip is the target: show whether it is stabilised. */
    @Override
    public void switchScene() {
        mCollageInfo = null;
        init();
    }

    /**
     * Null when there is no listener, no scene, or the scene holds no media.
     */
    private MediaObject getTarget() {
        if (mCollageInfo != null) {
            return mCollageInfo.getMediaObject();
        }
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        if (mSwShake == null) {
            return;
        }
        MediaObject media = getTarget();
        boolean video = media != null && media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
        // Detached so the setChecked below does not run onSwitch, which would save an undo step or
        // start an analysis.
        mSwShake.setOnCheckedChangeListener(null);
        mSwShake.setEnabled(video);
        // Checked only for a video that already carries a shake config.
        mSwShake.setChecked(video && media.getShakeConfig() != null);
        mTvState.setText(video ? null : getString(R.string.vemultitrack_shake_video_only));
        mSwShake.setOnCheckedChangeListener(this::onSwitch);
    }

    private void onSwitch(CompoundButton button, boolean on) {
        MediaObject media = getTarget();
        if (media == null) {
            return;
        }
        mListener.onVideoPause();
        // 5 for a PIP and 1 for a clip; the same mode goes to the undo step and the draft.
        int mode = mCollageInfo != null ? 5 : 1;
        if (!on) {
            // A still-running analysis now sees the flag in onCancel and onSuccess.
            mCancel = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_shake), mode);
            apply(media, null, mode);
            return;
        }
        mCancel = false;
        // Disabled so a second analysis cannot start; onSuccess and onError enable it again.
        mSwShake.setEnabled(false);
        mHelper = new AntiShakeHelper(new AntiShakeHelper.OnAntiShakeListener() {
            @Override
            public void onSuccess(String path) {
                runOnUi(() -> {
                    mSwShake.setEnabled(true);
                    mTvState.setText(null);
                    // The media may have changed while the analysis ran.
                    if (mCancel || getTarget() != media) {
                        return;
                    }
                    // The undo step is saved only when the result is really applied, so a dropped
                    // result records none.
                    mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_shake), mode);
                    apply(media, new VisualFilterConfig.AntiShake(false, path), mode);
                });
            }

            @Override
            public boolean onCancel(float ratio) {
                // ratio is a fraction; the int cast truncates, so 0.427 shows 42 and 0.999 shows
                // 99.
                runOnUi(() -> mTvState.setText(getString(R.string.vemultitrack_shake_analysing, (int) (ratio * 100))));
                return mCancel;
            }

            @Override
            public void onError(String error) {
                runOnUi(() -> {
                    mSwShake.setEnabled(true);
                    // init resets the switch to the media's real state without firing onSwitch. It
                    // clears the status text first, so the failure text must be set after it.
                    init();
                    mTvState.setText(getString(R.string.vemultitrack_shake_failed, error));
                });
            }
        });
        mHelper.generate(mContext, media);
    }

    private void runOnUi(Runnable runnable) {
        // Callbacks arriving after the fragment is detached or its view is gone are dropped;
        // otherwise they run on the view's UI queue.
        if (mRoot != null && isAdded()) {
            mRoot.post(runnable);
        }
    }

    private void apply(MediaObject media, VisualFilterConfig.AntiShake config, int mode) {
        media.setShakeConfig(config);
        media.refresh();
        // A PIP's media is pushed to the editor's PIP, then the editor refreshes; a clip asks the
        // listener for a full refresh.
        if (mCollageInfo != null) {
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(true);
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        // Also stops a running analysis, which reads this flag in onCancel.
        mCancel = true;
        mListener.onSure(false);
        // -1 as the result of closing; the listener's onSure(false) does the closing.
        return -1;
    }
}
