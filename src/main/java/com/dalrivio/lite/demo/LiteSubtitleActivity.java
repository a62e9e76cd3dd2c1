package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.model.WordInfoExt;

/**
 * The subtitle tool: the publik subtitle panel over the picked video. The panel's sure saves its
 * subtitles (TempVideoParams) and calls onSure, which exports the video with them.
 */
public class LiteSubtitleActivity extends LitePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_subtitle);
    }

    @Override
    public Fragment createPanel() {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        return SubtitleFragment.newInstance(config.subUrl, config.fontUrl, false, true, 0, null)
                .setInputView(container);
    }

    /** The exported and snapshot videos take the saved subtitles; the panel draws its own on the preview. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        if (video != previewVideo) {
            for (Object word : TempVideoParams.getInstance().getSubtitles()) {
                video.addSubTemplate(((WordInfoExt) word).getCaption());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TempVideoParams.getInstance().recycle();
    }
}
