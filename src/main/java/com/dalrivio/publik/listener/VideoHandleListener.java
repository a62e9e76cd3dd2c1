/*
 * Gives callers the editing video, its player view, the current scene and position, and the full
 * scene list.
 */
package com.dalrivio.publik.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;

import java.util.List;

public interface VideoHandleListener {

    VirtualVideo getEditorVideo();
    VirtualVideoView getEditor();

    Scene getCurrentScene();
    int getCurrentPosition();
    List getSceneList();

}
