package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.MusicEffectFragment;

/**
 * The sound effect tool: the publik sound effect panel over the picked video; its sure exports.
 */
public class LiteSoundEffectActivity extends LitePanelActivity implements MusicEffectFragment.IMusicEffectCallBack {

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
}
