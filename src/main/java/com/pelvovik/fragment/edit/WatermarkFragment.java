/*
 * Manages the single picture watermark held by the host's param handler. Add and replace both open
 * the system image picker; the picked URI becomes a path, is loaded into a MediaObject, given a
 * show rectangle and a timeline spanning the whole video, and is stored with setWatermark. init
 * keeps the add/replace label and the delete button in step with whether a watermark exists.
 * Changes record at most one undo step per opening of the panel, and the optional
 * OnWatermarkListener is told when to show or drop the preview frame and when the panel closes.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;

/**
 * The picture watermark of the video (edit mode 10): add or replace picks a picture (request
 * 6231 add, 6232 replace; the result comes back through {@link #onActivityResult}); it is placed in
 * the top right corner over the whole video and its frame is then edited on the preview; delete
 * takes it off.
 */
public class WatermarkFragment extends BaseFragment {
    /**
     * The request code is chosen by whether a watermark exists. onActivityResult ignores it, and
     * setWatermark decides between placing and replacing from the stored watermark instead.
     */
    public static final int REQUEST_ADD = 6231;
    public static final int REQUEST_REPLACE = 6232;
    /** Width of a new watermark, part of the preview. */
    private static final float SIZE = 0.25f;

    public interface OnWatermarkListener {
        /** viewUndo: show the watermark's frame on the preview (true) or keep the edit (false). */
        void onChange(boolean viewUndo);

        void onSure();
    }

    public static WatermarkFragment newInstance() {
        return new WatermarkFragment();
    }

    private VideoHandlerListener mListener;
    private OnWatermarkListener mWatermarkListener;
    /**
     * Set by the first saveStep and cleared only in onBackPressed, so all edits made in one
     * opening undo as a single step.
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
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_watermark, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_watermark);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvAdd).setOnClickListener(v -> pick(mListener.getParamHandler().getWatermark() == null ? REQUEST_ADD : REQUEST_REPLACE));
        $(R.id.tvDelete).setOnClickListener(v -> deleteWatermark());
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-syncing when the panel is shown again picks up a watermark that was added or removed
        // while it was hidden.
        if (!hidden) {
            init();
        }
    }

    public void setListener(OnWatermarkListener listener) {
        mWatermarkListener = listener;
    }

    private void init() {
        if (mRoot == null) {
            return;
        }
        boolean has = mListener.getParamHandler().getWatermark() != null;
        ((TextView) $(R.id.tvAdd)).setText(has ? R.string.vemultitrack_pad_replace : R.string.vemultitrack_pad_add_watermark);
        $(R.id.tvDelete).setEnabled(has);
        // Each time init finds a watermark it asks the listener to show its frame, so reopening
        // the panel puts the frame back on the preview.
        if (has && mWatermarkListener != null) {
            mWatermarkListener.onChange(true);
        }
    }

    private void pick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The activity starts the picker, so Android delivers the result to the activity's
        // onActivityResult; this fragment's override runs only when it is called from there.
        requireActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing Intent or a missing URI leaves the watermark untouched and
        // records no step.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A file URI is reduced to its plain path; any other scheme, such as content, is kept as
        // the full URI string.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        setWatermark(path);
    }

    /** The picture at path becomes the watermark (its place is kept when one is replaced). */
    private void setWatermark(String path) {
        MediaObject media;
        try {
            media = new MediaObject(mContext, path);
        } catch (InvalidArgumentException e) {
            onToast(e.getMessage());
            return;
        }
        saveStep();
        CollageInfo old = mListener.getParamHandler().getWatermark();
        RectF rect;
        if (old != null) {
            // On a replace, the old rectangle is copied, so the new picture takes the old place
            // and size even when its shape differs.
            rect = new RectF(old.getMediaObject().getShowRectF());
        } else {
            // If either dimension is unknown (0 or less), the ratio falls back to 1; getAsp falls
            // back to 1 the same way.
            float asp = media.getWidth() > 0 && media.getHeight() > 0 ? media.getWidth() * 1f / media.getHeight() : 1f;
            float previewAsp = mListener.getParamHandler().getAsp() > 0 ? mListener.getParamHandler().getAsp() : 1f;
            // Height is a fraction of the preview. Example: a 2:1 picture (asp 2) with getAsp 1.78
            // gives h = 0.25 / 2 × 1.78 ≈ 0.22, so the rectangle is (0.73, 0.02, 0.98, 0.24).
            float h = SIZE / asp * previewAsp;
            // Margins are 0.02 from the top and right, and the bottom is clamped to 1 so a tall
            // picture cannot run below the preview.
            rect = new RectF(1 - SIZE - 0.02f, 0.02f, 0.98f, Math.min(1, 0.02f + h));
        }
        media.setShowRectF(rect);
        // getDuration is divided by 1000, so the watermark runs from 0 to the video's full length
        // in seconds.
        media.setTimelineRange(0, mListener.getDuration() / 1000f);
        mListener.getParamHandler().setWatermark(new CollageInfo(media, path), true);
        init();
        if (mWatermarkListener != null) {
            mWatermarkListener.onChange(true);
        }
    }

    /** Takes the watermark off. */
    public void deleteWatermark() {
        // Deleting when there is no watermark records no undo step.
        if (mListener.getParamHandler().getWatermark() == null) {
            return;
        }
        saveStep();
        mListener.getParamHandler().setWatermark(null, true);
        init();
        if (mWatermarkListener != null) {
            mWatermarkListener.onChange(false);
        }
    }

    private void saveStep() {
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_watermark), 10);
        }
    }

    @Override
    public int onBackPressed() {
        // Clearing the flag makes the next opening record a new undo step. The listener first
        // drops the frame and is then told the panel is closing.
        mStepSaved = false;
        if (mWatermarkListener != null) {
            mWatermarkListener.onChange(false);
            mWatermarkListener.onSure();
        }
        mListener.onSure(false);
        return -1;
    }
}
