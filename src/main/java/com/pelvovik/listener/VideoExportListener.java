package com.pelvovik.listener;

import com.alvaza.models.EffectInfo;

/**
 * Takes a frame exported from the video (a freeze frame picture at path) into the project.
 *
 * @return false when the frame could not be placed
 */
public interface VideoExportListener {
    boolean onFreeze(EffectInfo effectInfo, String path, boolean isUpdate);
}
