package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.listener.IEffectHandler;

import java.util.ArrayList;

/**
 * The effect tool: the publik effects panel over the picked video; the panel edits the video's
 * effects through IEffectHandler. Its sure exports.
 */
public class LiteEffectActivity extends LitePanelActivity implements IEffectHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_effect);
    }

    @Override
    public Fragment createPanel() {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        return EffectsFragment.newInstance(config.mResTypeUrl, config.mAEUrl, true, false);
    }

    /** The effects the preview shows and the export takes (EffectInfo, times on the video's timeline). */
    public final ArrayList<EffectInfo> effects = new ArrayList<>();

    /** A copy of the effects, which the panel takes as its working list. */
    @Override
    public ArrayList getMediaObjects() {
        return new ArrayList<>(effects);
    }

    /** The panel's effects, confirmed. */
    @Override
    public void setMediaObjects(ArrayList list) {
        showEffects(list);
    }

    /** The panel's effects, with a time effect put in. */
    @Override
    public void insertMediaObjects(ArrayList list, int insertIndex) {
        showEffects(list);
    }

    /** The panel's effects after a change, or the one effect it lets the user try. */
    @Override
    public void removeMediaObjects(ArrayList list) {
        showEffects(list);
    }

    private void showEffects(ArrayList list) {
        effects.clear();
        for (Object o : list) {
            effects.add((EffectInfo) o);
        }
        reload(false);
    }

    /** The scenes with the effects over them. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        for (EffectInfo effect : effects) {
            video.addPip(effect);
        }
    }

    @Override
    public MediaObject getMediaObject() {
        return sceneList.isEmpty() ? null : sceneList.get(0).getAllMedia().get(0);
    }

    @Override
    public VirtualVideoView getPlayer() {
        return previewView;
    }

    @Override
    public void refresh() {
        reload(false);
    }
}
