package com.pelvovik.utils.helper;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.VideoOb;

import java.util.List;

/**
 * An imported morph plays frame by frame at the rate it was made at, so while a clip or a PIP
 * holds one, the preview and the export run at that rate (the one set when the morph was
 * imported, kept in the export configuration).
 */
public class MorphHelper {

    /** The morph frame rate when a clip or a PIP holds an imported morph, else -1. */
    public static int fixMorphFps(List<Scene> sceneList, List<? extends IPip> pipList, VirtualVideoView view) {
        if (!hasMorph(sceneList, pipList)) {
            return -1;
        }
        int fps = SdkEntry.getSdkService().getExportConfig().getVideoFrameRate();
        if (view != null) {
            view.setPreviewFrameRate(fps);
        }
        return fps;
    }

    private static boolean hasMorph(List<Scene> sceneList, List<? extends IPip> pipList) {
        if (sceneList != null) {
            for (Scene scene : sceneList) {
                for (MediaObject media : scene.getAllMedia()) {
                    if (media.getTag() instanceof VideoOb && ((VideoOb) media.getTag()).isImportMorph()) {
                        return true;
                    }
                }
            }
        }
        if (pipList != null) {
            for (IPip pip : pipList) {
                if (pip instanceof CollageInfo && ((CollageInfo) pip).isImportMorph()) {
                    return true;
                }
            }
        }
        return false;
    }
}
