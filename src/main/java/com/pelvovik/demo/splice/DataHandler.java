/*
 * Prepares the built-in feather effect and mirrors media objects. initBaseEffect copies a zip and
 * its icon out of the app assets, unpacks the zip once, records the effect in the EffectData store
 * and registers it with EffectManager, reusing an existing registration when there is one.
 * onMirror turns a horizontal or vertical mirror request into a toggle of the MediaObject flip
 * type, swapping the axis when the media is shown turned about a quarter turn.
 */
package com.pelvovik.demo.splice;

import android.content.Context;

import com.pelvovik.database.EffectData;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.utils.PathUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;

import java.io.File;
import java.io.IOException;

class DataHandler {

    private static final String TAG = "DataHandler";


    /**
     * Each step first checks for earlier output (copied files, the unpacked feather folder, the
     * stored record, the registration), so repeat calls reuse them; the returned info carries the
     * unpacked path, parameter lists and a core filter id.
     */
    public EffectFilterInfo initBaseEffect(Context context) {


        String sourceZip = "feather.zip";
        File zipFile = new File(PathUtils.getRdAssetPath(), sourceZip);
        String localPath = zipFile.getAbsolutePath();
        if (!zipFile.exists()) {
            CoreUtils.assetRes2File(context.getAssets(), "effect/" + sourceZip, localPath);
        }

        String iconPngName = "feather_icon.gif";
        File iconimg = new File(PathUtils.getRdAssetPath(), iconPngName);
        String localimg = iconimg.getAbsolutePath();
        if (!iconimg.exists()) {
            CoreUtils.assetRes2File(context.getAssets(), "effect/" + iconPngName, localimg);
        }

        File file = new File(localPath);
        File localFile = new File(file.getParent(), "feather");
        String zipPath;
        // An existing feather folder next to the zip counts as already unpacked; if unzipping
        // throws, the path stays null and is still passed on below.
        if (localFile.exists()) {
            zipPath = localFile.getAbsolutePath();
        } else {
            try {
                zipPath = FileUtils.unzip(localPath, file.getParent());

            } catch (IOException e) {
                e.printStackTrace();
                zipPath = null;
            }
        }
        EffectFilterInfo saveBean = new EffectFilterInfo("羽化", "http://feather.zip", localimg, 0L, "");
        saveBean.setLocalPath(zipPath);
        // The store is initialised before the lookup; a record is written only when none exists
        // for this URL, so a stored entry is not overwritten.
        EffectData.getInstance().initilize(context);
        EffectFilterInfo info = EffectData.getInstance().queryOne(saveBean.getUrl());
        if (info == null) {
            EffectData.getInstance().replace(saveBean);
        }


        // A non-zero tag means the effect file is already registered, so its id, colour and
        // duration are copied; zero makes EffectManager set up and register the new info.
        int tag = EffectManager.getInstance().getRegistered(saveBean.getFile());

        saveBean.setParamList(EffectManager.getInstance().getParamList(zipPath));
        saveBean.setEffectRepeats(EffectManager.getInstance().getRepeatParamList(zipPath));

        if (tag != 0) {
            saveBean.setCoreFilterId(tag);


            EffectFilterInfo effectInfo = EffectManager.getInstance().getRegisterFilterInfo(tag);
            if (effectInfo != null) {
                saveBean.setColor(effectInfo.getColor());
                saveBean.setDuration(effectInfo.getDuration());
            }
        } else {
            EffectManager.getInstance().init(saveBean);

            EffectManager.getInstance().add(saveBean.getFile(), saveBean.getCoreFilterId());
        }

        return saveBean;

    }

    public void onMirror(boolean isHorizontal, MediaObject mediaObject) {
        boolean flipHor;
        // When the media is shown near 90 or 270 degrees the screen axes are swapped relative to
        // the picture, so a horizontal request flips vertically and the reverse.
        if (isLand(mediaObject)) {//竖屏
            //旋转90/270度时，水平与垂直互换
            flipHor = !isHorizontal;
        } else {
            flipHor = isHorizontal;
        }
        if (flipHor) {
            flipH(mediaObject);
        } else {
            flipV(mediaObject);
        }


    }

    /*是否垂直*/
    private boolean isLand(MediaObject mediaObject) {
        // True when the show angle is within 45 degrees of 90 or 270, bounds included, so 45
        // through 135 and 225 through 315 count; 0, 44 and 180 do not.
        int angle = mediaObject.getShowAngle() % 360;
        if (Math.abs(angle - 90) <= 45 || Math.abs(angle - 270) <= 45) {
            //竖屏
            return true;
        } else {
            //横屏
            return false;
        }


    }


    /**
     * Toggles only the horizontal part of the flip and keeps the vertical part: both becomes
     * vertical, horizontal becomes none, vertical becomes both, and any other value such as none
     * becomes horizontal.
     */
    private void flipH(MediaObject mediaObject) {
//水平方向
        if (FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        } else if (FlipType.FLIP_TYPE_HORIZONTAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
        } else if (FlipType.FLIP_TYPE_VERTICAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        } else {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        }
    }


    /**
     * Same toggle for the vertical part: both becomes horizontal, vertical becomes none,
     * horizontal becomes both, anything else becomes vertical.
     */
    private void flipV(MediaObject mediaObject) {
//垂直方向
        if (FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        } else if (FlipType.FLIP_TYPE_VERTICAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
        } else if (FlipType.FLIP_TYPE_HORIZONTAL == mediaObject.getFlipType()) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        } else {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        }
    }






}
