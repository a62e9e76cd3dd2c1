/*
 * Shares a media file through the Android system share flow, either aimed at one app component or
 * left for the user to pick a target. Both public methods follow the same path: resolve the given
 * path to an absolute file path, reduce its MIME type to a wildcard family, and build a Share2
 * with that type, a file URI and a title before calling shareBySystem. The targeted variant first
 * checks that the package is installed and shows a toast naming the platform if it is not. Both
 * catch every exception and only print it.
 */
package com.pelvovik.utils.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelvovik.R;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.helper.UriUtils;

import java.io.File;

public class SharePlatHelper {

    private Context mContext;

    public SharePlatHelper(Context context) {
        mContext = context;
    }

    private String getShareType(String path) {
        String contentType = FileUtils.getMimeType(path);
        if (contentType.startsWith("video"))
            contentType = "video/*";
        else if (contentType.startsWith("image"))
            contentType = "image/*";
        else if (contentType.startsWith("audio"))
            contentType = "audio/*";
        else
            contentType = "*/*";
        return contentType;
    }

    /**
     * Reports installation by whether getPackageInfo succeeds: a missing package throws
     * NameNotFoundException, which leaves installed at false.
     */
    private static boolean isAppInstalled(Context context, String pkgName) {
        boolean installed = false;

        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            //不存在
            e.printStackTrace();
        }

        return installed;
    }

    /**
     * platName is a string resource id, used only to fill the name into the not-found toast. Any
     * failure is printed and swallowed, so callers get no signal that sharing did not start.
     */
    public void share2Platform(String path, String packageName, String className, int platName) {
        try {
            if (isAppInstalled(mContext, packageName)) {
                String filePath = UriUtils.getAbsolutePath(mContext, path);
                String contentType = getShareType(filePath);
                Share2.Builder shareBuilder = new Share2.Builder(mContext)
                        .setContentType(contentType)
                        .setShareFileUri(FileUtil.getFileUri(mContext, contentType, new File(filePath)))
                        .setShareToComponent(packageName, className)
                        .setTitle(mContext.getString(R.string.vemultitrack_share_video_title));

                Share2 share2 = shareBuilder.build();
                share2.shareBySystem();
            } else {
                Utils.autoToastNormal(mContext, mContext.getString(R.string.vemultitrack_share_plat_not_found, mContext.getString(platName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as share2Platform, but with no target component and no install check, so the
     * system decides where the file goes.
     */
    public void share2Sys(String path) {
        try {
            String filePath = UriUtils.getAbsolutePath(mContext, path);
            String contentType = getShareType(filePath);
            Share2.Builder shareBuilder = new Share2.Builder(mContext)
                    .setContentType(contentType)
                    .setShareFileUri(FileUtil.getFileUri(mContext, contentType, new File(filePath)))
                    .setTitle(mContext.getString(R.string.vemultitrack_share_video_title));
            Share2 share2 = shareBuilder.build();
            share2.shareBySystem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
