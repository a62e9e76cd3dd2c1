/*
 * Adds to the base menu callbacks a notice that a collage changed, with its media object and info.
 */
package com.dalrivio.publik.listener.collage;

import com.alvaza.models.MediaObject;
import com.dalrivio.publik.model.CollageInfo;

public interface ICollageMenuListener extends BaseMenuListener {
    void onCollageChanged(MediaObject mCollageObject, CollageInfo info);
}
