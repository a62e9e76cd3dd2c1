/*
 * Turns an Android Uri into a file path that lies inside the app's own storage. getPathFromUri
 * reads the path directly for file or scheme-less Uris, and from the media DATA column for content
 * Uris. resolvePath picks a lookup by scheme and host, handing most content Uris to JxdUtils. It
 * then copies any path outside the app into the CacheFile directory, and falls back to copying the
 * Uri's content stream.
 */
package com.ixmevik.plugin.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class FileUtils {

    /**
     * Returns null for a null Uri, any other scheme, a content query that gives no cursor or no
     * rows, or a result without the DATA column.
     */
    public static String getPathFromUri(final Context context, Uri uri){
        if (uri == null) {
            return null;
        }
        //判断 uri 的 scheme，放行content和file这两种scheme(也就是一些外部路径的数据)
        String scheme = uri.getScheme();
        String data = null;

        if (scheme == null) {
            data = uri.getPath();
        } else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor =
                    context.getContentResolver()
                            .query(
                                    uri,
                                    new String[]{MediaStore.Images.ImageColumns.DATA},
                                    null,
                                    null,
                                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static String resolvePath(final Context context,Uri data){
        String url = null;
        if(data!=null){
            String scheme = data.getScheme();
            System.out.println("scheme::::"+scheme);
            String host = data.getHost();
            System.out.println("host::::"+host);
            url = data.getPath();
            System.out.println("auth::::"+data.getAuthority());
            if(!"file".equals(scheme)){
                if ("media".equals(host)) {
                    url = getPathFromUri(context,data);
                } else if (TextUtils.equals(scheme, "file") || TextUtils.equals(scheme, "content")) {
                    url = JxdUtils.getRealPathFromUri(context, data);
                } else {
                    url = getPathFromUri(context,data);
                }
            }
        }
        String packageName = context.getPackageName(); //非自己的 拷贝到APP内部
        // A path counts as the app's own when it contains the package name. Any other path is
        // copied into CacheFile under its file name. If that copy fails, the Uri's content is
        // copied instead.
        if (!TextUtils.isEmpty(url) && !url.contains(packageName)){
            //如果文件路径不在应用下进行缓存
            String cache = JxdUtils.copyFileToCache(context, url);
            if (TextUtils.isEmpty(cache)){
                url = JxdUtils.copyUriToCache(context, data);
            }else{
                url = cache;
            }

        }
        // Covers Uris that no lookup could map to a path, such as an unknown scheme, by copying
        // their content directly. A null Uri ends here with null.
        if (TextUtils.isEmpty(url) && data != null){
            return JxdUtils.copyUriToCache(context, data);
        }
        return url;
    }

}
