package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.AudioVolumeFragment;

/**
 * The dubbing tool: the publik voice/volume panel over the picked video; its sure exports.
 */
public class LiteDubbingActivity extends LitePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_dubbing);
    }

    @Override
    public Fragment createPanel() {
        return AudioVolumeFragment.newInstance();
    }
}
