package com.dalrivio.lite.demo;

import android.os.Bundle;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.GraffitiFragment;
import com.dalrivio.publik.ui.PaintView;

import java.util.ArrayList;
import java.util.List;

/**
 * The graffiti tool: the publik graffiti panel over the picked video. Each saved drawing (a picture
 * over its time range) is laid over the preview and the export; its sure exports.
 */
public class LiteGraffitiActivity extends LitePanelActivity implements GraffitiFragment.IGraffitiListener {

    public final List<CaptionLiteObject> drawings = new ArrayList<>();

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
        fragment.setGraffitiListener(this);
        return fragment;
    }

    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        for (CaptionLiteObject drawing : drawings) {
            video.updateSubtitleObject(drawing);
        }
    }

    @Override
    public void onGraffitiAdded(CaptionLiteObject object) {
        // The panel reports a new drawing again when it is finished.
        if (!drawings.contains(object)) {
            drawings.add(object);
            previewVideo.updateSubtitleObject(object);
        }
    }

    @Override
    public void onGraffitiRemoved(CaptionLiteObject object) {
        drawings.remove(object);
        previewVideo.deleteSubtitleObject(object);
    }
}
