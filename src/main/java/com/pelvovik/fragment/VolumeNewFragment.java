/*
 * A panel whose seek bar sets the mix factor (the volume) of one media object. The target is
 * either the first media of a scene or a collage's media, and the scene wins when both are set.
 * Callers pass it through setScene or setCollageInfo before or after the view exists: init reads
 * the stored fields once the view is inflated, and the setters update an existing bar and mask
 * directly. A user drag writes the value into the media object and its VideoOb tag, then refreshes
 * the media. The mask view is shown whenever there is no target.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 音量调节--对画中画主场景的
 */
public class VolumeNewFragment extends BaseFragment {

    private View mMask;
    private ExtSeekBar2 mSbVolume;

    private Scene mScene;
    private CollageInfo mCollageInfo;
    private MediaObject mMediaObject;
    private OnVolumeListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_volume_new, container, false);

        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_volume);

        // initView must run before init, because init and the setters use mSbVolume and mMask,
        // which initView looks up.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        //主场景
        if (mScene != null) {
            // The scene must hold at least one media, or get(0) throws. The same applies in
            // setScene.
            mMediaObject = mScene.getAllMedia().get(0);
            mSbVolume.setProportion(1f);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        } else if (mCollageInfo != null) { //画中画
            mMediaObject = mCollageInfo.getMediaObject();
            mSbVolume.setProportion(1f);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        } else {
            mMask.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mSbVolume = $(R.id.sb_volume);
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from init and the setters report fromUser as false, so they
                // never write back into the media object.
                if (fromUser && null != mMediaObject) {
                    // Multiplying by 1f forces float division before the cast truncates. For
                    // example, progress 50 of max 100 gives 50, and progress 50 of max 200 gives
                    // 0.25 * 100 = 25.
                    int mixFactor = (int) (1f * progress / seekBar.getMax() * 100);
                    // The VideoOb tag is created from the media path on first use, so it always
                    // carries the same mix factor as the media object.
                    VideoOb tag = (VideoOb) mMediaObject.getTag();
                    if (tag == null) {
                        tag = VideoOb.createVideoOb(mMediaObject.getMediaPath());
                        mMediaObject.setTag(tag);
                    }
                    tag.setMixFactor(mixFactor);
                    mMediaObject.setMixFactor(mixFactor);
                    mMediaObject.refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The listener's onPause fires at the start of each drag, before any progress
                // change is applied.
                if (mListener != null)
                    mListener.onPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mMask = $(R.id.mask);

    }

    public static VolumeNewFragment newInstance() {
        return new VolumeNewFragment();
    }

    /**
     * Clears both targets, so a later init shows the mask unless a new target is set. mMediaObject
     * still points at the last media, and -1 is always returned.
     */
    @Override
    public int onBackPressed() {
        mScene = null;
        mCollageInfo = null;

        if (mListener != null)
            mListener.onSure();

        return -1;
    }


    /**
     * A null scene only shows the mask and leaves any earlier target and media object in place.
     * Before the view exists, only the fields are stored.
     */
    public void setScene(Scene scene) {
        if (scene == null) {
            if (mMask != null)
                mMask.setVisibility(View.VISIBLE);
            return;
        }

        this.mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);
        if (mSbVolume != null) {
            mSbVolume.setProportion(1f);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        }
        if (mMask != null)
            mMask.setVisibility(View.GONE);
    }


    public void setCollageInfo(CollageInfo info) {
        if (info == null) {
            if (mMask != null)
                mMask.setVisibility(View.VISIBLE);
            return;
        }
        this.mCollageInfo = info;
        mMediaObject = mCollageInfo.getMediaObject();
        if (mSbVolume != null) {
            mSbVolume.setProportion(1f);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        }
        if (mMask != null)
            mMask.setVisibility(View.GONE);
    }

    public void setListener(OnVolumeListener listener) {
        this.mListener = listener;
    }

    /**
     * applyAll is never called from this class; only onPause and onSure are.
     */
    public interface OnVolumeListener {
        void applyAll(int value);

        void onPause();
        void onSure();
    }

}
