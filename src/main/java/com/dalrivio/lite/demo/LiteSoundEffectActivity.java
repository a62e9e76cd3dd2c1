package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.R;
import com.dalrivio.publik.IVideoMusicEditor;
import com.dalrivio.publik.fragment.MusicEffectFragment;

/**
 * The sound effect tool: the publik sound effect panel over the picked video, which it edits as
 * the panel's music editor; the panel's choice (paramData) is the video's voice filter, and its
 * sure exports.
 */
public class LiteSoundEffectActivity extends LitePanelActivity implements MusicEffectFragment.IMusicEffectCallBack, IVideoMusicEditor {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_sound_effect);
    }

    @Override
    public Fragment createPanel() {
        return MusicEffectFragment.newInstance(true);
    }

    @Override
    public void onSoundEffectChanged() {
        reload(false);
    }

    @Override
    public boolean isMuteOriginal() {
        return false;
    }

    /** The scenes, with the chosen sound effect (and its pitch) on the video's own sound. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        video.setMusicFilter(MusicFilterType.valueOf(paramData.getSoundEffectId()), paramData.getMusicPitch());
    }
}
