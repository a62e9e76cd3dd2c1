/*
 * Edits one splice grid item: rotate, trim, replace and close clicks go to the host's
 * ISpliceHandler, and a volume seek bar writes the mix factor to both the SpliceGridMediaInfo and
 * its MediaObject. setMediaInfo can arrive before or after the view exists. updateVisibility does
 * nothing until both mediaObject and volumeLayout are set, and onViewCreated calls it again to
 * cover the earlier case. onDestroyView clears both fields, so setMediaInfo must be called again
 * after the view is recreated for the controls to refresh.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.SpliceGridMediaInfo;
import com.dalrivio.lite.utils.ISpliceHandler;
import com.dalrivio.publik.fragment.BaseFragment;

public class SpliceEditItemFragment extends BaseFragment {
    /**
     * Keeps the item's factor, which seeds the seek bar whenever updateVisibility shows the volume
     * controls.
     */
    public SpliceGridMediaInfo mediaInfo;
    public View volumeLayout;
    public SeekBar factorSeekBar;
    public View rotateView;
    public View trimView;
    public View replaceView;
    public MediaObject mediaObject;
    public ISpliceHandler handler;

    public static SpliceEditItemFragment newInstance() {

        Bundle args = new Bundle();
        SpliceEditItemFragment fragment = new SpliceEditItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = (ISpliceHandler) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_edit_item_layout, container, false);
        volumeLayout = findView(R.id.volumeLayout);
        rotateView = findView(R.id.edit_rotate);
        trimView = findView(R.id.edit_trim);
        replaceView = findView(R.id.edit_replace);
        factorSeekBar = findView(R.id.sb_factor);

        factorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mediaInfo != null) {
                        // Storing the value in mediaInfo lets a later updateVisibility restore the
                        // same slider position.
                        mediaInfo.setFactor(progress);
                    }
                    if (mediaObject != null) {
                        mediaObject.setMixFactor(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaObject != null) {
                    // On release, the final progress is written again so the media object ends on
                    // the last value.
                    mediaObject.setMixFactor(seekBar.getProgress());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these null, updateVisibility is a no-op until a new view exists and setMediaInfo
        // supplies a new media object.
        mediaObject = null;
        volumeLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers setMediaInfo having been called before the view existed.
        updateVisibility();

        rotateView.setOnClickListener(view1 ->
                handler.onRotate()
        );
        trimView.setOnClickListener(view1 ->
                handler.onTrim()
        );
        replaceView.setOnClickListener(view1 ->
                handler.onReplace()
        );
        findView(R.id.close).setOnClickListener(v ->
                handler.onCloseEditItem()
        );
    }

    public void setMediaInfo(SpliceGridMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        // A null argument throws NullPointerException here.
        mediaObject = mediaInfo.getMediaObject();
        updateVisibility();
    }

    /**
     * Videos show trim and volume with the stored factor; any other media type hides both
     * controls.
     */
    public final void updateVisibility() {
        if (mediaObject != null && volumeLayout != null) {
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                trimView.setVisibility(View.VISIBLE);
                // This programmatic setProgress has fromUser false, so the listener writes nothing
                // back.
                factorSeekBar.setProgress(mediaInfo.getFactor());
                volumeLayout.setVisibility(View.VISIBLE);
            } else {
                trimView.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.GONE);
            }
        }
    }
}
