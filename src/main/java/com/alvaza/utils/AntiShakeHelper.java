/*
 * Produces an anti-shake data file for a media object. It exports a small throwaway video of the
 * media with an anti-shake filter that writes to a temporary .trf path, then copies that file to a
 * cache path derived from the hash of the media path. A file already at the cache path is returned
 * at once, with no export. Results, errors and cancellation go through OnAntiShakeListener, whose
 * onCancel is polled with progress during export.
 */
package com.alvaza.utils;

import android.content.Context;

import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;

import storage.TempFileUtils;

import java.io.File;

public class AntiShakeHelper {

    /**
     * generate does nothing when this is null, so no error is reported either.
     */
    private final OnAntiShakeListener listener;

    public AntiShakeHelper(OnAntiShakeListener listener) {
        this.listener = listener;
    }

    public void generate(Context context, MediaObject mediaObject) {
        if (listener == null || context == null || mediaObject == null) {
            return;
        }
        //缓存路径
        final String shakeFilePath = TempFileUtils.getCacheFilePath(mediaObject.getMediaPath().hashCode() + ".trf");
        //临时路径
        final String path2 = TempFileUtils.createTempFilePath("trf", "mp4");
        if ((shakeFilePath == null) || (path2 == null)) {
            listener.onError("Path is null");
            return;
        }
        // The same media path gives the same cache name, so an earlier result is reused without
        // checking its content.
        if (FileUtils.isExist(shakeFilePath)) {
            listener.onSuccess(shakeFilePath);
            return;
        }
        final String shakeVsPath = TempFileUtils.createTempFilePath("trf", "trf");
        // Width over height as a float, so 1920x1080 gives about 1.78.
        float ratio = (mediaObject.getWidth() * 1f) / mediaObject.getHeight();
        //配置很小的视频
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setAspectRatio(280, ratio);
        videoConfig.setVideoEncodingBitRate(1000);
        videoConfig.setVideoFrameRate(10);
        try {
            MediaObject object = new MediaObject(mediaObject.getMediaPath());
            object.setShakeConfig(new VisualFilterConfig.AntiShake(true, shakeVsPath));
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(object);
            VirtualVideo virtualVideo = new VirtualVideo();
            virtualVideo.addScene(scene);
            virtualVideo.export(context, path2, videoConfig, new ExportListener() {
                @Override
                public void onExportStart() {
                }

                @Override
                public void onExportEnd(int resultCode, int arg1, String arg2) {
                    // The copy is synchronous, so the cached file is in place before onSuccess
                    // runs. path2, the exported video itself, is deleted whatever the outcome.
                    if (resultCode >= BaseVirtual.RESULT_SUCCESS) {
                        //直接拷贝
                        FileUtils.syncCopyFile(new File(shakeVsPath), new File(shakeFilePath), null);
                        listener.onSuccess(shakeFilePath);
                    } else if (resultCode == BaseVirtual.WHAT_EXPORT_CANCEL){
                        listener.onError("Cancel");
                    } else {
                        listener.onError(resultCode + " " + arg1);
                    }
                    //删除临时文件
                    FileUtils.deleteAll(path2);
                }

                @Override
                public boolean onExporting(int progress, int max) {
                    // onCancel receives progress as a fraction, so 50 of 100 gives 0.5. Its answer
                    // is inverted before being returned to the export.
                    return !listener.onCancel(progress * 1f / max);
                }
            });
        } catch (InvalidArgumentException e) {
            listener.onError(e.getMessage());
        }

    }

    /**
     * 防抖回调
     */
    public interface OnAntiShakeListener {
        void onSuccess(String path);

        /**
         * Return true to ask for the export to stop.
         */
        boolean onCancel(float ratio);

        void onError(String error);
    }
}
