package com.dalrivio.lite.demo;

import android.os.Bundle;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.GraffitiFragment;
import com.dalrivio.publik.ui.PaintView;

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
        GraffitiFragment fragment = GraffitiFragment.newInstance(true, true);
        // The panel draws on a paint view laid over the preview; it must have it before its view is made.
        PaintView paintView = new PaintView(this);
        ((ViewGroup) findViewById(R.id.linear_words)).addView(paintView);
        fragment.setPaintView(paintView);
        return fragment;
    }
}
