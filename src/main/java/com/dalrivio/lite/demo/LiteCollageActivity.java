package com.dalrivio.lite.demo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.CollageFragment;
import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage (picture-in-picture) tool: the publik collage panel over the picked video. The
 * panel's sure hands over its collages, which are exported over the video; its cancel leaves.
 */
public class LiteCollageActivity extends LitePanelActivity implements CollageFragment.CallBack {

    public final List<CollageInfo> collages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_collage);
    }

    @Override
    public Fragment createPanel() {
        CollageFragment fragment = CollageFragment.newInstance(false, true);
        fragment.setCallBack(this);
        return fragment;
    }

    /** The exported and snapshot videos take the confirmed collages; the panel shows its own on the preview. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        if (video != previewVideo) {
            for (CollageInfo info : collages) {
                video.addPIPMediaObject(info.getMediaObject());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The panel's media picker is started with the activity's context: pass its result on.
        if (panel != null) {
            panel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCollagesConfirmed(List list) {
        collages.clear();
        collages.addAll(list);
        startExport();
    }

    @Override
    public void onCancelled() {
        onBack();
    }

    @Override
    public void onClosed() {
        onBack();
    }
}
