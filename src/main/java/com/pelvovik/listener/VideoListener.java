package com.pelvovik.listener;

import com.pelvovik.handler.edit.EditDataHandler;

/**
 * The editor as its tool panels see it: the project data, and the player (times in ms).
 */
public interface VideoListener {
    EditDataHandler getParamHandler();

    int getCurrentPosition();

    int getDuration();

    void onVideoPause();

    void onSeekTo(int position, boolean fromUser);
}
