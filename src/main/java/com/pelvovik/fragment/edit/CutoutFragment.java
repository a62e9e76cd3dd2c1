/*
 * Sets the chroma key colour of one MediaObject from the eyedropper or the none button. setObject
 * chooses the media and redraws the swatch. apply writes the colour, saves an undo step before the
 * first change of a session, refreshes either the PIP layer or the main preview, and saves a draft
 * after each change. The colour 0 means no key. Closing resets the session and hides the
 * eyedropper.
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

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * Chroma key (cutout) of the selected clip or PIP: the eyedropper over the frame picks the colour
 * that becomes transparent ({@link #setColor(int)}); none gives the colour back.
 */
public class CutoutFragment extends BaseFragment {

    /** Shows (false) or hides (true) the editor's eyedropper. */
    public interface IHideColorCallback {
        void onHide(boolean hide);
    }

    public static CutoutFragment newInstance() {
        return new CutoutFragment();
    }

    private VideoHandlerListener mListener;
    private IHideColorCallback mHideColorCallback;
    private MediaObject mMedia;
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener; any other host throws
        // ClassCastException here.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_cutout, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_cutout);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvStraw).setOnClickListener(v -> {
            if (mHideColorCallback != null) {
                mHideColorCallback.onHide(false);
            }
        });
        // 0 is the no-key value: init marks none as selected exactly when the media's key is 0.
        $(R.id.tvNone).setOnClickListener(v -> apply(0));
        init();
        return mRoot;
    }

    public void setIHideColorCallback(IHideColorCallback callback) {
        mHideColorCallback = callback;
    }

    /** The media to key. */
    public void setObject(MediaObject media) {
        mMedia = media;
        // A new media starts a new session, so its first change records its own undo step.
        mStepSaved = false;
        init();
    }

    /** The colour picked with the eyedropper becomes transparent. */
    public void setColor(int color) {
        apply(color);
    }

    private void init() {
        // setObject can be called before the view exists; onCreateView calls init again once mRoot
        // is set.
        if (mRoot == null) {
            return;
        }
        View colorView = $(R.id.vColor);
        int color = mMedia == null ? 0 : mMedia.getChromaKey();
        colorView.setBackgroundColor(color);
        $(R.id.tvNone).setSelected(color == 0);
    }

    private void apply(int color) {
        if (mMedia == null) {
            return;
        }
        // Edit mode 5 is kept as 5; any other edit mode is saved and refreshed as mode 1.
        int mode = mListener.getParamHandler().getEditMode() == 5 ? 5 : 1;
        // Only the first change since setObject or closing records a step, so several eyedropper
        // picks undo together.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_cutout), mode);
        }
        mMedia.setChromaKey(color);
        // In mode 5 the PIP object on the editor video is updated and the editor refreshed;
        // otherwise the listener refreshes the preview.
        if (mode == 5) {
            mListener.getEditorVideo().updatePIPMediaObject(mMedia);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(false);
        }
        mListener.getParamHandler().onSaveDraft(mode);
        init();
    }

    @Override
    public int onBackPressed() {
        // Resetting here makes the next opening record a fresh undo step.
        mStepSaved = false;
        if (mHideColorCallback != null) {
            mHideColorCallback.onHide(true);
        }
        mListener.onSure(false);
        return -1;
    }
}
