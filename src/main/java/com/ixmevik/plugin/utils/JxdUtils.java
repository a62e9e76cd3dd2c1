/*
 * Resolves Android Uris to file paths and, where no path is found, copies the Uri's content under
 * the app's external files directory. getRealPathFromUri dispatches on the documents provider's
 * authority or the scheme, mapping document ids to storage paths or MediaStore rows whose _data
 * column queryDataColumn reads. Copies go through copyUriToCache, copyUriToDir and copyUriToFile,
 * all ending in copyStream. Copies are named from the Uri's last path segment plus an extension
 * derived from its MIME type.
 */
package com.ixmevik.plugin.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JxdUtils {

    // 写入文件的方式
    public static void copyUriToFile(Context context, Uri uri, File file) {
        // copyStream closes both streams; the input is also closed when the output can't be opened.
        try (InputStream pfd = context.getContentResolver().openInputStream(uri)) {
            // A null stream leaves the target untouched. copyUriToDir deletes the target
            // beforehand, so its exists() check then reports failure.
            if (pfd == null){
                return;
            }
            OutputStream source = new FileOutputStream(file);
            try {
                copyStream(pfd, source);
            } catch (IOException e) {
                // Removes the partial file so a failed copy is not taken as complete, then
                // rethrows to the outer handler, which only logs.
                file.delete();
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies through 2 KB buffers until end of stream, then closes the output before the input,
     * even on failure. Errors while closing are swallowed.
     */
    public  static  void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[1024 * 2];

        BufferedInputStream input = new BufferedInputStream(in, bytes.length);
        BufferedOutputStream output = new BufferedOutputStream(out, bytes.length);

        try {
            int length;
            while ((length = input.read(bytes, 0, bytes.length)) != -1) {
                output.write(bytes, 0, length);
            }
            // Flushing inside the try lets a failed final write surface as an IOException. A flush
            // left to close() in the finally block would be swallowed.
            output.flush();

        } finally {
            try {
                output.close();

            } catch (IOException e) {
                // pass
            }

            try {
                input.close();

            } catch (IOException e) {
                // pass
            }
        }
    }


    /**
     * Returns false on any IOException, including a missing source or an unwritable target.
     * copyStream closes the target's stream.
     */
    public static boolean copyFile(File source, File target) {
        try (InputStream inputStream = new FileInputStream(source)) {
            copyStream(inputStream, new FileOutputStream(target));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the _data value of the first row, or null when there is no cursor or no row. If the
     * query or column lookup throws IllegalArgumentException, the Uri's content is copied into
     * CacheFile and that copy's path is returned.
     */
    public static String queryDataColumn(Context context, Uri uri,
                                          String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(column);
                    return cursor.getString(columnIndex);
                }
                return null;
            } catch (IllegalArgumentException e) {
                return copyUriToCache(context, uri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keeps the text after the last '/' and turns each ':' into '_'. For example,
     * /document/image:42 gives image_42. A path with no '/' gives null.
     */
    public static String getFileNameFromUri(Uri uri) {
        if (uri == null)
            return null;

        String uss = uri.getPath();
        if (uss == null) {
            return null;
        }
        int index = uss.lastIndexOf('/');
        String result = null;
        if (index != -1) {
            result = uss.substring(index+1);
        }

        if (!TextUtils.isEmpty(result) && result.contains(":")){
            result = result.replaceAll(":","_");
        }


        return result;
    }


    /**
     * Copies the file into CacheFile under the same name, truncating any existing file there.
     * Returns the copy's absolute path, or null when the name is empty or the copy fails.
     */
    public static String copyFileToCache(Context context, String url){
        File file = new File(url);
        String fileName = file.getName();
        if (!TextUtils.isEmpty(fileName)){
            File targetFile = new File(context.getExternalFilesDir("CacheFile"), fileName);
            if (copyFile(file, targetFile)){
                return targetFile.getAbsolutePath();
            }
            return null;
        }
        return null;
    }

    /**
     * For example, a Uri ending in /42 with MIME type image/jpeg becomes 42.jpg. With no MIME type
     * or no known extension, the bare segment is used.
     */
    public static String copyUriToCache(Context context, Uri uri){
        String mimeType = context.getContentResolver().getType(uri);
        String extension = "";
        if (!TextUtils.isEmpty(mimeType)) {
            MimeTypeMap _mimeTypeMap = MimeTypeMap.getSingleton();
            extension = _mimeTypeMap.getExtensionFromMimeType(mimeType);
        }
        String targetName = extension;
        if (TextUtils.isEmpty(targetName)){
            targetName = getFileNameFromUri(uri);
        }else {
            targetName = getFileNameFromUri(uri) + "."+targetName;
        }
        return copyUriToCacheFile(context, uri, targetName);
    }

    public static String copyUriToCacheFile(Context context, Uri uri, String fileName){
        return copyUriToDir(context, "CacheFile",uri ,fileName);
    }

    public static String copyUriToDir(Context context, String destination, Uri uri, String fileName){
        // Only the last name component is kept, and empty, '.' and '..' names are refused. The
        // copy therefore lands directly inside the destination directory.
        String name = fileName == null ? null : new File(fileName).getName();
        if (!TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)){
            File file = new File(context.getExternalFilesDir(destination), name);
            // Deleting first makes exists() below a test of this copy. Otherwise a copy that fails
            // before creating the file would report an older file.
            file.delete();
            copyUriToFile(context, uri, file);
            return file.exists() ? file.getAbsolutePath() : null;
        }
        return null;
    }

    /**
     * Returns null for document Uris from other providers, non-primary volumes, unknown media
     * types, and schemes other than content or file.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String result = null;
        if(DocumentsContract.isDocumentUri(context,contentUri)){
            if(isExternalStorageDocument(contentUri)){
                String docid = DocumentsContract.getDocumentId(contentUri);
                // A document id such as primary:DCIM/a.jpg splits into the volume primary and the
                // path DCIM/a.jpg, which is appended to the external storage root.
                String[] split = docid.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    result = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }else if(isDownloadsDocument(contentUri)){
                String id = DocumentsContract.getDocumentId(contentUri);
                // raw: ids carry an absolute path after the prefix, which is returned as is.
                if (!TextUtils.isEmpty(id) && id.startsWith("raw:")) {
                    return id.substring("raw:".length());
                }
                // An msf: id such as msf:123 holds a numeric row id, which is looked up in the
                // MediaStore Downloads table.
                if (!TextUtils.isEmpty(id) && id.startsWith("msf:")) {
                    id = id.substring("msf:".length());
                    Uri CONTENT_URI = ContentUris.withAppendedId(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI, Long.valueOf(id));
                    result = queryDataColumn(context,CONTENT_URI,null,null);
                }

                // When no path was found, the file is assumed to sit directly in the public
                // Downloads directory under its display name.
                if (result == null) {
                    Cursor query = context.getContentResolver().query(contentUri, null, null, null, null);
                    if (null != query) {
                        int columnIndex = query.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        query.moveToFirst();
                        String name = query.getString(columnIndex);
                        query.close();
                        result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                .getAbsolutePath() + File.separator + name;
                    }
                }
            }else if(isMediaDocument(contentUri)){
                String docid = DocumentsContract.getDocumentId(contentUri);
                // A media id such as image:42 names the table by its type and the row by its _id.
                String[] split = docid.split(":");
                String type = split[0];
                Uri CONTENT_URI = null;
                String selection = "_id=?";
                if ("image".equals(type)) {
                    CONTENT_URI=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    CONTENT_URI=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    CONTENT_URI=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else if ("document".equals(type)){
                    // 手动处理
                    DocumentFile singleFile = DocumentFile.fromSingleUri(context, contentUri);
                    // Document entries have no table to query, so the content is copied into the
                    // app's Documents directory under the provider's display name.
                    result = copyUriToDir(context, Environment.DIRECTORY_DOCUMENTS, contentUri, singleFile.getName());
                    return  result;
                }
                if (CONTENT_URI == null) {
                    return null;
                }
                String[] selectionArgs = new String[]{split[1]};
                result = queryDataColumn(context,CONTENT_URI,selection,selectionArgs);
            }
        }else if("content".equalsIgnoreCase(contentUri.getScheme())){
            // A content Uri that is not a document Uri is queried directly for its _data column.
            result = queryDataColumn(context,contentUri,null,null);
        }else if("file".equalsIgnoreCase(contentUri.getScheme())){
            result=contentUri.getPath();
        }
        return result;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
