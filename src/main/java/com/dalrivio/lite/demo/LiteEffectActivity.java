package com.dalrivio.lite.demo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.listener.IEffectHandler;

import java.util.ArrayList;

/**
 * The effect tool: the publik effects panel over the picked video; the panel edits the media of
 * the scenes through IEffectHandler. Its sure exports.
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

    @Override
    public ArrayList getMediaObjects() {
        ArrayList<MediaObject> list = new ArrayList<>();
        for (Scene scene : sceneList) {
            list.addAll(scene.getAllMedia());
        }
        return list;
    }

    /** The scenes become one per media of list. */
    @Override
    public void setMediaObjects(ArrayList list) {
        sceneList.clear();
        insertMediaObjects(list, 0);
    }

    @Override
    public void insertMediaObjects(ArrayList list, int insertIndex) {
        int at = Math.max(0, Math.min(insertIndex, sceneList.size()));
        for (Object o : list) {
            Scene scene = new Scene();
            scene.addMedia((MediaObject) o);
            sceneList.add(at++, scene);
        }
    }

    @Override
    public void removeMediaObjects(ArrayList list) {
        for (int i = sceneList.size() - 1; i >= 0; i--) {
            if (list.contains(sceneList.get(i).getAllMedia().get(0))) {
                sceneList.remove(i);
            }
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
