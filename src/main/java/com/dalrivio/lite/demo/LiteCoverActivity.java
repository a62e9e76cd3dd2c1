package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.CoverFragment;
import com.dalrivio.publik.model.VideoCoverInfo;

import java.util.List;

/**
 * The cover tool: the publik cover panel (a frame of the video or an imported picture) over the picked video; its sure exports.
 */
public class LiteCoverActivity extends LitePanelActivity implements CoverFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.veliteuisdk_cover);
    }

    @Override
    public Fragment createPanel() {
        return CoverFragment.newInstance();
    }

    public final VideoCoverInfo coverInfo = new VideoCoverInfo();

    /** The cover being made: the frame or picture the panel picked. */
    @Override
    public VideoCoverInfo getCover() {
        return coverInfo;
    }

    /** The scenes the cover panel's frame strip shows. */
    @Override
    public List getList() {
        return sceneList;
    }

    /** The cover panel asks for text on the cover; this host has no subtitle panel. */
    @Override
    public void openAddText(boolean isFrame) {
    }
}
