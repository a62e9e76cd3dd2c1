/*
 * Shows the multi-face beauty panel for the first media of the first scene, after giving that
 * media an extra preview frame listener; preview, export and leaving come from LitePanelActivity.
 */
package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.models.MediaObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.AiBeautyFragmentNew;
import com.dalrivio.lite.beauty.listener.ExtraPreviewFrameListenerNew;

/**
 * The beauty tool: the multi-face beauty panel over the first picked media; confirm exports.
 */
public class LiteBeautyActivity extends LitePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_beauty);
    }

    @Override
    public Fragment createPanel() {
        // The base activity finishes before createPanel when no media loaded, so index 0 exists
        // here; any later media are not edited.
        MediaObject media = sceneList.get(0).getAllMedia().get(0);
        media.setExtraDrawListener(new ExtraPreviewFrameListenerNew());
        AiBeautyFragmentNew fragment = AiBeautyFragmentNew.newInstance();
        fragment.setMediaObject(media);
        return fragment;
    }
}
