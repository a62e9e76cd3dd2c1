/*
 * Lets the user switch one media object's fit mode between keeping its aspect ratio and expanding
 * to fill. The target is the PIP media passed to setMediaObject, or else the first media of the
 * host's current scene, and init mirrors that target's mode on the two buttons. The first apply
 * after a retarget records an undo step; every apply then sets the mode, refreshes the PIP or the
 * whole preview and saves a draft. Closing drops the PIP target and hands control back to the host
 * through onSure(false).
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * Panorama (VR) view of the selected clip (mode 1) or PIP (mode 5): the 2:1 picture is either
 * shown whole or spread to fill the frame, the fit modes of the engine.
 */
public class VRFragment extends BaseFragment {

    public static VRFragment newInstance() {
        return new VRFragment();
    }

    /**
     * The host activity, cast in onAttach, so a host that does not implement VideoHandlerListener
     * fails there with a ClassCastException.
     */
    private VideoHandlerListener mListener;
    /**
     * When non-null, the panel edits this PIP media and reports mode 5; when null, it edits the
     * scene's first media and reports mode 1.
     */
    private MediaObject mPipMedia;
    /**
     * Keeps each editing session to one undo step; it is cleared whenever the target changes or
     * the panel closes.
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
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_vr, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_panorama);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvFit).setOnClickListener(v -> apply(AspectRatioFitMode.KEEP_ASPECTRATIO));
        $(R.id.tvFill).setOnClickListener(v -> apply(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING));
        // init runs only after mRoot is set, because it returns early while mRoot is null; that
        // early return is what lets the setters be called before the view exists.
        init();
        return mRoot;
    }

    @Override
    public void switchScene() {
        // A new scene drops any PIP target, so the panel falls back to the new scene's first
        // media.
        mPipMedia = null;
        mStepSaved = false;
        init();
    }

    public void setMediaObject(MediaObject media) {
        mPipMedia = media;
        mStepSaved = false;
        init();
    }

    /**
     * The PIP target wins. Otherwise the result is null when there is no listener, no current
     * scene or a scene with no media.
     */
    private MediaObject getTarget() {
        if (mPipMedia != null) {
            return mPipMedia;
        }
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        if (mRoot == null) {
            return;
        }
        MediaObject media = getTarget();
        AspectRatioFitMode mode = media == null ? null : media.getAspectRatioFitMode();
        // Fit is selected only for KEEP_ASPECTRATIO, and fill for any other non-null mode; with no
        // target or a null mode, neither button is selected.
        $(R.id.tvFit).setSelected(mode == AspectRatioFitMode.KEEP_ASPECTRATIO);
        $(R.id.tvFill).setSelected(mode != null && mode != AspectRatioFitMode.KEEP_ASPECTRATIO);
    }

    private void apply(AspectRatioFitMode fitMode) {
        MediaObject media = getTarget();
        if (media == null) {
            return;
        }
        // The same number is passed to both onSaveStep and onSaveDraft, so the undo step and the
        // draft name the same edit mode.
        int mode = mPipMedia != null ? 5 : 1;
        // The step is saved before the mode changes, so undo brings back the mode that was there
        // before the first click.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_panorama), mode);
        }
        media.setAspectRatioFitMode(fitMode);
        // A PIP change is pushed into the editor's PIP object and then the editor is refreshed; a
        // scene change asks the host for a full refresh instead.
        if (mPipMedia != null) {
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(true);
        }
        mListener.getParamHandler().onSaveDraft(mode);
        // Re-reading the mode moves the selection to the button just clicked.
        init();
    }

    @Override
    public int onBackPressed() {
        mPipMedia = null;
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
