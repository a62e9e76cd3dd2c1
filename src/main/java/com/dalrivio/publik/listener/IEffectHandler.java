/*
 * Gives effect-editing code the media list it edits, with ways to insert and remove entries, plus
 * the current media object, the player and a refresh call.
 */
package com.dalrivio.publik.listener;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

public interface IEffectHandler {

    ArrayList getMediaObjects();

    void setMediaObjects(ArrayList list);

    void insertMediaObjects(ArrayList list, int insertIndex);

    void removeMediaObjects(ArrayList list);

    MediaObject getMediaObject();

    VirtualVideoView getPlayer();

    void refresh();

}
