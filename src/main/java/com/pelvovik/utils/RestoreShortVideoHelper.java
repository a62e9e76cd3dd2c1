package com.pelvovik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;

import java.io.File;
import java.util.List;

/**
 * Puts a project whose clips and items were rebuilt (a backup restored, a theme changed) back on
 * the player: every text item is shown in this video and preview again, the stickers and the
 * text styles are fitted to the preview in pixels (parent). False when a clip's file is gone, so
 * the project can't be shown.
 */
public class RestoreShortVideoHelper {

    public boolean restoreTemplate(Context context, VirtualVideo video, VirtualVideoView view, List<? extends IPip> pipList,
                                   List<Scene> sceneList, int previewWidth, int previewHeight, int parentWidth, int parentHeight) {
        if (sceneList == null || sceneList.isEmpty()) {
            return false;
        }
        for (Scene scene : sceneList) {
            for (MediaObject media : scene.getAllMedia()) {
                if (!exists(media.getMediaPath())) {
                    return false;
                }
            }
        }
        if (parentWidth > 0 && parentHeight > 0) {
            CommonStyleUtils.init(parentWidth, parentHeight);
        }
        if (pipList != null) {
            for (IPip pip : pipList) {
                if (pip instanceof WordBaseExt) {
                    ((WordBaseExt) pip).setVirtualVideo(video, view);
                } else if (pip instanceof StickerInfo) {
                    StickerExportHandler.fixStickerParent((StickerInfo) pip, parentWidth, parentHeight);
                } else if (pip instanceof CollageInfo) {
                    MediaObject media = ((CollageInfo) pip).getMediaObject();
                    if (media == null || !exists(media.getMediaPath())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Files must be there; assets and content uris are taken as they are. */
    private static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("asset") || path.startsWith("content:") || path.startsWith("file:///android_asset")) {
            return true;
        }
        return new File(path).exists();
    }
}
