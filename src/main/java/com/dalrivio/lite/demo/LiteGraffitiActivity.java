package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.GraffitiFragment;

/**
 * The graffiti tool: the publik graffiti panel over the picked video; its sure exports.
 */
public class LiteGraffitiActivity extends LitePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_graffiti);
    }

    @Override
    public Fragment createPanel() {
        return GraffitiFragment.newInstance(true, true);
    }
}
