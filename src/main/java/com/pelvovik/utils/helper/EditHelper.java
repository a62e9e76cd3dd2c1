/*
 * Video-editing helpers on the alvaza engine. One renders a scene still to a temporary JPEG, and
 * another wraps such a file as a short clip for a freeze frame. Others reinsert a
 * picture-in-picture item at its sorted place and move effects from a pip's media object to its
 * replacement.
 */
package com.pelvovik.utils.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.BitmapUtils;
import com.pelvovik.utils.PathUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class EditHelper {

    public static String createFreezePath(Context context, float realVideoLength, Scene scene, float time) {
        String mFreezePath;
        SdkEntry.getSdkService().getExportConfig().getVideoMinSide();

        // The bitmap is sized from the first media in the scene, so the scene needs at least one
        // media.
        Bitmap bitmap = Bitmap.createBitmap(scene.getAllMedia().get(0).getWidth(), scene.getAllMedia().get(0).getHeight(), Bitmap.Config.ARGB_8888);

        VirtualVideo virtualVideo = new VirtualVideo();
        // A throwaway VirtualVideo holds only this scene, and the snapshot at time is drawn into
        // bitmap.
        virtualVideo.addScene(scene);

        boolean ret = virtualVideo.getSnapshot(context, time, bitmap, true);
        // On failure null is returned and no file is written. The bitmap is recycled either way,
        // after any save.
        if (ret) {
            mFreezePath = PathUtils.getTempFileNameForSdcard("freeze", "jpg");
            BitmapUtils.saveBitmapToFile(bitmap, mFreezePath);
        } else {
            mFreezePath = null;
        }
        bitmap.recycle();
        return mFreezePath;
    }

    public static MediaObject createMediaFreeze(String freezePath) {
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(freezePath);
            // The clip gets an intrinsic duration of 3.0f with the image's default animation
            // turned off. On InvalidArgumentException the error is printed and null is returned,
            // so callers must check the result.
            mediaObject.setIntrinsicDuration(3.0f);
            mediaObject.setClearImageDefaultAnimation(true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return mediaObject;
    }

    public static void replacePipMedia(EditDataHandler handler, CollageInfo info, VirtualVideo mVirtualVideo) {
        int index = handler.getPipSortList().indexOf(info);
        IPip nextInfo = null;
        // The next item is the one right after info in the sort list. It stays null when info is
        // last or absent, and DataManager then receives null.
        if (index >= 0 && index < handler.getPipSortList().size() - 1) {
            nextInfo = handler.getPipSortList().get(index + 1);
        }
        DataManager.upInsertCollage(mVirtualVideo, info, nextInfo);
    }

    public static void updateEffectOnPip(ArrayList<ExtEffectInfo> effectInfos, MediaObject replaceObject, CollageInfo pipInfo, VirtualVideo virtualVideo) {
        if (effectInfos != null && effectInfos.size() > 0) {
            // Effects bind to a pip in one of two ways. Untagged effects match when their pip
            // media object's id equals the pip's id; tagged ones match on EffectsTag.getPipId.
            // Effects without a pip media object are skipped.
            int oldID = pipInfo.getId();//Get the pip id bound to the effects
            List<ExtEffectInfo> list = new ArrayList<>();
            for (ExtEffectInfo info : effectInfos) {
                MediaObject mediaObject = info.getPIPMediaobject();
                if (mediaObject == null) continue;

                EffectsTag effectsTag = (EffectsTag) info.getTag();
                if (effectsTag == null) {
                    if (mediaObject.getId() == oldID) {
                        info.setPIPMediaobject(replaceObject);
                        list.add(info);
                    }
                } else {
                    if (effectsTag.getPipId() == pipInfo.getId()) {
                        info.setPIPMediaobject(replaceObject);
                        list.add(info);
                    }
                }
            }
            // Matches are collected first and then pushed to virtualVideo with updatePip, in list
            // order.
            if (list.size() > 0) {
                for (ExtEffectInfo info : list) {
                    virtualVideo.updatePip(info);
                }
            }
        }
    }
}
