package com.pelvovik.fragment.subtitle.utils;

import com.alvaza.models.Scene;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;

/**
 * Gathers the sound a recognition listens to, by the source the user picked: 1 the video (clips
 * and PIPs), 2 the music, 3 the recordings, 0 all of them. Clips and PIPs are handed over as
 * copies, so the recognition's own project leaves the editor's untouched.
 */
public class AudioIdentifyHelper {

    public static void load(int type, VideoHandlerListener listener, EditDataHandler dataHandler, Callback callback) {
        ArrayList<Scene> scenes = new ArrayList<>();
        ArrayList<CollageInfo> collages = new ArrayList<>();
        ArrayList<SoundInfo> sounds = new ArrayList<>();
        if (type == 0 || type == 1) {
            for (Scene scene : listener.getSceneList()) {
                scenes.add(scene.copy());
            }
            for (CollageInfo info : dataHandler.getCollageList()) {
                collages.add(info.copy());
            }
        }
        if (type == 0 || type == 2) {
            sounds.addAll(dataHandler.getMusicList());
        }
        if (type == 0 || type == 3) {
            sounds.addAll(dataHandler.getAudios());
        }
        callback.onLoad(scenes, collages, sounds);
    }

    public interface Callback {
        void onLoad(ArrayList<Scene> scenes, ArrayList<CollageInfo> collages, ArrayList<SoundInfo> sounds);
    }
}
