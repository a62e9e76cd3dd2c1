/*
 * Makes sure a keyword dictionary archive exists in the app cache, then initialises
 * KeyWordExtractor with its path. init downloads ve_dict.zip only when the cache file is missing.
 * Either branch ends in result, which initialises the extractor before reporting true, while a
 * cancelled download reports false without initialising.
 */
package com.pelvovik.utils.helper;

import android.content.Context;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.keyword.KeyWordExtractor;
import com.dalrivio.matting.mode.ModelAssetHelper;

import java.io.File;

public class VEDictHelper {
    private String assetName = "ve_dict.zip";


    public interface Callback {
        void onResult(boolean result);

        void onProgress(float progress);

        void start();
    }

    private void result(Context context, Callback callback, String absolutePath) {
        KeyWordExtractor.init(context, absolutePath);
        callback.onResult(true);
    }

    public void init(final Context context, final Callback callback) {

        final File dictFile = new File(context.getCacheDir(), assetName);
        // Any existing file counts as ready; its content is not checked.
        if (!dictFile.exists()) {
            // The dictionary sits in the model server's folder (ModelAssetHelper.baseUrl).
            String url = ModelAssetHelper.baseUrl == null ? null : ModelAssetHelper.baseUrl + assetName;
            // String.valueOf turns a null URL into "null", so a download id is still computed when
            // baseUrl is unset.
            DownLoadUtils utils = new DownLoadUtils(context, String.valueOf(url).hashCode(), url, dictFile.getAbsolutePath());
            callback.start();
            utils.DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long id, int progress) {
                    callback.onProgress(progress / 100F);
                }

                @Override
                public void Finished(long id, String filePath) {
                    // The listener's filePath is ignored; the extractor gets the cache file path
                    // chosen above.
                    result(context, callback, dictFile.getAbsolutePath());

                }

                @Override
                public void Canceled(long id) {
                    callback.onResult(false);
                }
            });
        } else {
            result(context, callback, dictFile.getAbsolutePath());
        }
    }
}
