package com.dalrivio.lite.fragment;

import com.dalrivio.bean.MusicData;
import com.dalrivio.lite.utils.AudioResultHelper;
import com.dalrivio.publik.model.AudioMusicInfo;

/**
 * The cloud sound list of the camera, handing the lite music panel an AudioMusicInfo (with the
 * trim range chosen on the item) or a cancel.
 */
public class CloudSoundFragment extends com.dalrivio.camera.fragment.CloudSoundFragment {

    public interface OnSelectionListener {
        void onSelected(AudioMusicInfo info);

        void onCancel();
    }

    public void setOnSelectionListener(final OnSelectionListener listener) {
        setSelectionListener(new com.dalrivio.camera.fragment.CloudSoundFragment.OnSelectionListener() {
            @Override
            public void onSelected(MusicData item) {
                listener.onSelected(AudioResultHelper.toAudioMusicInfo(item));
            }

            @Override
            public void onComplete() {
                listener.onCancel();
            }
        });
    }
}
