/*
 * Gets the native plugin archive for the process's ABI into the cache directory and hands it to
 * LibsUtils.initPlugin, reporting the outcome through Callback. A cached archive is used directly.
 * Otherwise it is first downloaded from the model server folder, with progress reported as a
 * fraction from 0 to 1. A cancelled download is reported as a failure.
 */
package com.dalrivio.matting.so;

import android.content.Context;
import android.util.Log;

import com.dalrivio.matting.mode.ModelAssetHelper;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;

import java.io.File;
import java.io.IOException;

public class SoHelper {
    public boolean is64Bit;
    public String zipName;

    public interface Callback {
        void onSuccess();

        void failed();

        void loading(float progress);
    }

    public DownLoadUtils downloader;

    /**
     * Has an effect only once prepare has started a download.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.setCancel();
        }
    }

    /**
     * onSuccess follows only a successful initPlugin; an IOException from extraction or loading
     * turns into failed.
     */
    public void unzipAndLoad(Context context, String zipName, final Callback callback) {
        try {
            LibsUtils.initPlugin(context, zipName);
            callback.onSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            callback.failed();
        }
    }

    /** The native libraries sit in the model server's folder (ModelAssetHelper.baseUrl). */
    private static String url(String zipName) {
        // For example, baseUrl "B/" gives "B/VEMatting_1.0/arm64-v8a.zip"; the result is null
        // while baseUrl is unset.
        return ModelAssetHelper.baseUrl == null ? null : ModelAssetHelper.baseUrl + "VEMatting_1.0/" + zipName;
    }

    public void prepare(final Context context, final Callback callback) {
        is64Bit = LibsUtils.is64Bit(context);
        if (is64Bit) {
            zipName = "arm64-v8a.zip";
        } else {
            zipName = "armeabi-v7a.zip";
        }
        final File file = new File(context.getCacheDir(), this.zipName);
        //已经下载过，直接load加载
        if (file.exists()) {
            unzipAndLoad(context, file.getAbsolutePath(), callback);
        } else {
            String url = url(this.zipName);
            Log.e("SoHelper2", "prepare: " + url);
            // String.valueOf turns a null url into "null", so the hashCode used as task id cannot
            // throw.
            downloader = new DownLoadUtils(context, String.valueOf(url).hashCode(), url, file.getAbsolutePath());
            // Reports zero before the download starts, so the caller can show progress right away.
            callback.loading(0.0f);
            downloader.DownFile(new IDownFileListener() {
                @Override
                public void Finished(long taskId, String SavedPath) {
                    Log.e("SoHelper2", "Finished: " + SavedPath);
                    unzipAndLoad(context, file.getAbsolutePath(), callback);
                }

                @Override
                public void onProgress(long taskId, int percent) {
                    callback.loading(percent / 100.0f);
                    Log.e("SoHelper2", "onProgress: " + percent);
                }

                @Override
                public void Canceled(long taskId) {
                    callback.failed();
                }
            });
        }
    }
}
