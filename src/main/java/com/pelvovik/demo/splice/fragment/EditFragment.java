/*
 * Shows the cell-edit buttons and passes each tap to the host activity, which supplies the medium
 * under edit. Sound and repeat are toggled here, directly on that medium; then the host is told to
 * refresh and the panel reads the medium again so the buttons' selected state follows it.
 */
package com.pelvovik.demo.splice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvovik.databinding.VemultitrackFragmentSpliceEditBinding;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

/**
 * The panel of the splice cell under edit: replace, trim (videos), mirror left-right and
 * top-bottom, turn, the video's own sound and repeat, done.
 */
public class EditFragment extends Fragment {

    /** The splice screen's side of the cell panel. */
    public interface EditCallback {
        /** The medium of the cell under edit. */
        MediaObject getCurrent();

        /** The medium's sound or repeat changed. */
        void onMediaRefresh();

        void onTrim();

        void onReplace();

        void onMirrorH();

        void onMirrorV();

        void onRotate();

        /** Closes the panel. */
        void onEditSure();
    }

    private VemultitrackFragmentSpliceEditBinding mBinding;
    private EditCallback mCallback;

    public static EditFragment newInstance() {
        return new EditFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement EditCallback; otherwise this cast throws
        // ClassCastException on attach.
        mCallback = (EditCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentSpliceEditBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.btnSure.setOnClickListener(v -> mCallback.onEditSure());
        mBinding.replace.setOnClickListener(v -> mCallback.onReplace());
        mBinding.btnTrim.setOnClickListener(v -> mCallback.onTrim());
        mBinding.lr.setOnClickListener(v -> mCallback.onMirrorH());
        mBinding.tb.setOnClickListener(v -> mCallback.onMirrorV());
        mBinding.rotate.setOnClickListener(v -> mCallback.onRotate());
        mBinding.btnOriginalVoice.setOnClickListener(v -> {
            // These buttons are visible only when initUI found a video, so a medium is expected
            // here.
            MediaObject media = mCallback.getCurrent();
            // Any sound above 0 turns it off and 0 turns it back on at full: 40 becomes 0, and 0
            // becomes 100, so an earlier partial level is not restored.
            media.setMixFactor(media.getMixFactor() > 0 ? 0 : 100);
            mCallback.onMediaRefresh();
            initUI();
        });
        mBinding.btnRepeat.setOnClickListener(v -> {
            MediaObject media = mCallback.getCurrent();
            media.enableRepeat(!media.isRepeat());
            mCallback.onMediaRefresh();
            initUI();
        });
        initUI();
    }

    /** Shows the cell under edit: trim, sound and repeat only for a video. */
    public void initUI() {
        // The host may call this before the view exists or after onDestroyView has cleared the
        // binding; then nothing happens until onViewCreated calls it again.
        if (mBinding == null || mCallback == null) {
            return;
        }
        MediaObject media = mCallback.getCurrent();
        // A null medium counts as not a video, so the three video buttons are hidden.
        boolean video = media != null && media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
        int visibility = video ? View.VISIBLE : View.GONE;
        mBinding.btnTrim.setVisibility(visibility);
        mBinding.btnOriginalVoice.setVisibility(visibility);
        mBinding.btnRepeat.setVisibility(visibility);
        if (video) {
            // Selected while the medium keeps any of its own sound.
            mBinding.btnOriginalVoice.setSelected(media.getMixFactor() > 0);
            mBinding.btnRepeat.setSelected(media.isRepeat());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view be freed and makes initUI do nothing until a new view
        // is made.
        mBinding = null;
    }
}
