// Stand-in for the video engine's file helpers: existence checks, delete, copy, text files and
// unzip, done on the real file system (paths starting "asset://" are read from the app's assets).
package com.alvaza.base.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String ASSET = "asset://";

    /** Progress of a folder copy: onProgress(done, total) for each file, onError() on a failure. */
    public interface IExport2 {
        boolean onProgress(int position, int count);

        void onError();
    }

    public static boolean isExist(String path) {
        return path != null && !path.isEmpty() && isExist(new File(path));
    }

    public static boolean isExist(File file) {
        return file != null && file.exists() && (file.isDirectory() || file.length() > 0);
    }

    /** Also accepts content:// URIs and asset:// paths. */
    public static boolean isExist(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        if (path.startsWith(ASSET)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET.length()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return isExist(path);
    }

    public static void deleteAll(String path) {
        if (path != null) {
            deleteAll(new File(path));
        }
    }

    public static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** The MIME type from the file extension, or null when unknown. */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            ext = dot < 0 ? "" : path.substring(dot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    public static String readTxtFile(String path) {
        return path == null ? null : readTxtFile(new File(path));
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readTxtFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readTxtFile(Context context, String path) {
        if (path != null && path.startsWith(ASSET)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET.length()))) {
                return readText(in);
            } catch (IOException e) {
                return null;
            }
        }
        return readTxtFile(path);
    }

    public static void writeText2File(String text, File file) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies src to dst; false on failure (the listener's onError() is called too). */
    public static boolean syncCopyFile(File src, File dst, IExport2 listener) {
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            copy(in, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            return false;
        }
    }

    /** Copies a folder tree; onProgress(done, total) after each file, onError() if one fails. */
    public static void syncCopyFolder(File src, File dst, IExport2 listener) {
        int total = countFiles(src);
        copyTree(src, dst, listener, new int[]{0}, total);
    }

    private static int countFiles(File file) {
        if (file.isFile()) {
            return 1;
        }
        int n = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                n += countFiles(child);
            }
        }
        return n;
    }

    private static void copyTree(File src, File dst, IExport2 listener, int[] done, int total) {
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(dst, child.getName()), listener, done, total);
                }
            }
        } else if (syncCopyFile(src, dst, listener) && listener != null) {
            listener.onProgress(++done[0], total);
        }
    }

    /** Unzips into dir; returns the zip's single top-level folder inside dir, or dir itself. */
    public static String unzip(String zipPath, String dir) throws IOException {
        try (InputStream in = new FileInputStream(zipPath)) {
            return unzip(in, new File(dir));
        }
    }

    public static String unzip(File zip, File dir) throws IOException {
        return unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
    }

    /** As unzip(String, String); the zip may also be an asset:// path. */
    public static String unzip(Context context, String zipPath, String dir) throws IOException {
        if (zipPath.startsWith(ASSET)) {
            try (InputStream in = context.getAssets().open(zipPath.substring(ASSET.length()))) {
                return unzip(in, new File(dir));
            }
        }
        return unzip(zipPath, dir);
    }

    private static String unzip(InputStream in, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath();
        String top = null;
        boolean singleTop = true;
        try (ZipInputStream zis = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName().replace('\\', '/');
                if (name.startsWith("__MACOSX/")) {
                    continue;
                }
                File out = new File(dir, name);
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry: " + name);
                }
                int slash = name.indexOf('/');
                String first = slash < 0 ? null : name.substring(0, slash);
                if (first == null || (top != null && !top.equals(first))) {
                    singleTop = false;
                }
                if (top == null) {
                    top = first;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zis, os);
                    }
                }
            }
        }
        return singleTop && top != null ? new File(dir, top).getAbsolutePath() : dir.getAbsolutePath();
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    static void copy(InputStream in, OutputStream os) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
    }
}
