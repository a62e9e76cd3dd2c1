/*
 * Makes sure a special-effects package is unpacked under the special-effect folder. It downloads
 * and unzips the package when the expected target file is absent or a newer version is requested.
 * init checks the target path and compares the requested version with a process-wide cached
 * version, which is read lazily from a local version.json. When the package is outdated, init
 * deletes the target's parent folder, then downloads the zip and unpacks it. Results go back
 * through Callback: start before a download, onProgress during it, and onResult at the end.
 */
package com.pelvovik.utils.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.utils.PathUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialEffectHelper {

    /**
     * Cached package version shared by all instances. -1 means it has not been read yet, and a
     * successful unzip sets it to the version passed to init.
     */
    private static int mVersion = -1;
    private static final String VE_SPECIAL_EFFECT = "version.json";

    /**
     * Returns 1 when the file is empty, unreadable or not valid JSON. Returns 0 when the JSON has
     * no "version" key, since optInt defaults to 0.
     */
    private static int readVersion() {
        //读取本地 JSON 中的版本号
        String json = FileUtils.readTxtFile(new File(new File(PathUtils.getRdSpecialEffect(), "SpecialEffects"), "version.json"));
        int version = 1;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                version = jsonObject.optInt("version");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public interface Callback {
        void onResult(boolean result);

        void onProgress(float progress);

        void start();
    }

    private void result(Callback callback) {
        callback.onResult(true);
    }

    //写到文件
    private static void write2File(int version) {
        try {
            File root = new File(PathUtils.getRdSpecialEffect(), "SpecialEffects");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", version);
            FileUtils.writeText2File(jsonObject.toString(), new File(root, VE_SPECIAL_EFFECT));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void init(final Context context, final int version, final Callback callback) {

        // The package sits on the editor's server (the UI configuration's ixmeVikUrl).
        final String url = SdkEntry.getSdkService().getUIConfig().getIxmeVikUrl() + "filemanage/init/text_template/SpecialEffects.zip";
        // Hashing the URL gives each package URL its own local zip name.
        final String md5 = MD5.getMD5(url);
        final String local = PathUtils.getFilePath(PathUtils.getRdSpecialEffect(), "specialEffect_" + md5 + ".zip");
        String targetPath = PathUtils.getSpecialEffectPath(1, 1);
        File file = new File(targetPath);
        if (file.exists()) {

            //需要更新
            if (mVersion == -1)
                mVersion = readVersion();
            // Deleting the folder makes the second exists check below fail, so an outdated package
            // is downloaded again. For example, cached version 1 with requested version 2 triggers
            // this, while an equal or lower request keeps the files.
            if (version > mVersion) {
                FileUtils.deleteAll(file.getParentFile());

            }
        }
        if (!file.exists()) {
            DownLoadUtils utils = new DownLoadUtils(context, -1459751915, url, local);
            callback.start();
            utils.DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long id, int progress) {
                    // Scales the download percent to a fraction: 50 becomes 0.5.
                    callback.onProgress(progress / 100F);
                }

                @Override
                public void Finished(long id, String filePath) {

                    String unzip = null;
                    try {
                        unzip = FileUtils.unzip(context, local, PathUtils.getRdSpecialEffect());
                        // The cached version advances only when unzip does not throw, so a failed
                        // unpack is retried on the next call.
                        mVersion = version;
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false);
                        return;
                    }
                    if (!TextUtils.isEmpty(unzip)) {
                        // The zip is removed only when unzip returned a non-empty result;
                        // otherwise it stays at the local path.
                        FileUtils.deleteAll(local);
                    }
                    // A finished download reports true once unzip has not thrown; an unzip failure
                    // reports false.
                    result(callback);
                }

                @Override
                public void Canceled(long id) {
                    callback.onResult(false);

                }
            });
        } else {
            result(callback);
        }
    }

}
