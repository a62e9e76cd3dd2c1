package com.dalrivio.lite;

import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.model.particle.AETemplateInfo;

/**
 * A lite editor host that also takes an AE template from MusicAEFragment (null removes it).
 */
public interface ILiteVideoEditorHandler extends IVideoEditorHandler {

    void setAETemplate(AETemplateInfo info);
}
