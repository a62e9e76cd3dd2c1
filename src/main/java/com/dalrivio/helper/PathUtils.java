package com.dalrivio.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folders of the shared modules, under one root (given to init, else the app's external or
 * internal files folder). Each getter makes its folder when missing.
 */
public class PathUtils {
    public static File root;

    /**
     * root null keeps an earlier root, else takes the app's files folder.
     */
    public static void init(Context context, File rootDir) {
        if (rootDir != null) {
            root = rootDir;
        } else if (root == null) {
            File external = context.getExternalFilesDir(null);
            root = external != null ? external : context.getFilesDir();
        }
        root.mkdirs();
    }

    private static String dir(String name) {
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"), "dalrivio");
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static String getCacheDirectory() {
        return dir("cache");
    }

    public static String getRecordDirectory() {
        return dir("record");
    }

    public static String getFilterPath() {
        return dir("filter");
    }

    public static String getDownloadPath() {
        return dir("download");
    }

    public static String getTemplateDir() {
        return dir("template");
    }

    public static String getModelPath() {
        return dir("model");
    }

    public static String getCachePath() {
        return getCacheDirectory();
    }

    public static String getTempPath() {
        return dir("temp");
    }

    public static String getThumbPath() {
        return dir("thumb");
    }

    /** As getThumbPath. */
    public static String getThumbCachePath() {
        return getThumbPath();
    }

    public static String getAEDirectory() {
        return dir("ae");
    }

    public static String getAETemplateDir() {
        return getAEDirectory();
    }

    public static String getMattingPath() {
        return dir("matting");
    }

    /** Where the matting background at url is downloaded. */
    public static String getMattingBgPath(String url) {
        return new File(dir("matting_bg"), md5(url == null ? "" : url) + extension(url, ".png")).getAbsolutePath();
    }

    /** Where the keying material at url is downloaded. */
    public static String getKeyingFilePath(String url) {
        return new File(dir("keying"), md5(url == null ? "" : url) + extension(url, ".zip")).getAbsolutePath();
    }

    /** A new temporary file: prefix, time, "." and ext. */
    public static String getTempFilePath(String prefix, String ext) {
        return new File(getTempPath(), prefix + now() + "." + ext).getAbsolutePath();
    }

    /** A name for an exported file: "VE_", time, "." and ext. */
    public static String createDisplayName(String ext) {
        return "VE_" + now() + "." + ext;
    }

    /** A new export file in dir (the export folder when empty). */
    public static String getDstFilePath(String dir, String ext) {
        File folder = TextUtils.isEmpty(dir) ? new File(dir("export")) : new File(dir);
        folder.mkdirs();
        return new File(folder, createDisplayName(ext)).getAbsolutePath();
    }

    /** path as a uri of scheme (e.g. "file"); one that has a scheme already stays. */
    public static String addScheme(String path, String scheme) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return scheme + "://" + path;
    }

    protected static String extension(String url, String fallback) {
        if (url == null) {
            return fallback;
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot > slash && name.length() - dot <= 5) {
            return name.substring(dot);
        }
        return fallback;
    }

    /** A folder under the unzip folder, named name. */
    public static String getUnzipPath(String name) {
        File dir = new File(dir("unzip"), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where the music at url is downloaded: md5 of the url plus its extension. */
    public static String getMusicPath(String url) {
        return new File(dir("music"), md5(url == null ? "" : url) + extension(url, ".mp3")).getAbsolutePath();
    }

    /** A file of the given name in the files folder. */
    public static String getFilePath(String name) {
        return new File(dir("files"), name).getAbsolutePath();
    }

    /** The absolute path of file, its folder made. */
    public static String getFilePath(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /** A new recording file name. */
    public static String createOutputPath() {
        return new File(getRecordDirectory(), "VID_" + now() + ".mp4").getAbsolutePath();
    }

    /** A new picture file name (png or jpg). */
    public static String getPicturePath(boolean png) {
        return new File(dir("picture"), "IMG_" + now() + (png ? ".png" : ".jpg")).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Empties the cache, unzip, temp and thumbnail folders. */
    public static void clearCache() {
        for (String name : new String[]{"cache", "unzip", "temp", "thumb"}) {
            File[] children = new File(dir(name)).listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    /**
     * The first file under dir (searched depth first) named name, or whose name ends with name;
     * null if none.
     */
    public static String findFilePath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile() && (child.getName().equals(name) || child.getName().endsWith(name))) {
                return child.getAbsolutePath();
            }
        }
        for (File child : children) {
            if (child.isDirectory()) {
                String found = findFilePath(child.getAbsolutePath(), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the file findFilePath finds, or null. */
    public static String readJsonContent(String dir, String name) {
        String path = findFilePath(dir, name);
        if (path == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    protected static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
