/*
 * Resolves a template's local path in tiers and stops at the first that works. The tiers are an
 * existing path whose file still exists, then a non-empty folder named by the MD5 of the URL, then
 * a fresh unpack of the downloaded file. The download goes to a temporary sibling and is renamed
 * when complete. Any I/O failure removes both the download and the folder so the next call starts
 * from scratch.
 */
package com.pelvovik.fragment.cover.helper;

import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.model.CoverTemplateInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a cover template ready to apply: its package is fetched once and unpacked into the cover
 * template folder; the template's path is then that folder (or the file itself when it is no zip).
 * Runs on a worker thread.
 */
public class CoverTemplateHelper {

    private CoverTemplateHelper() {
    }

    /** Sets info's path to the unpacked template; the path stays empty when it cannot be fetched. */
    public static void parseCoverTemplate(CoverTemplateInfo info) {
        // Without a URL there is nothing to fetch or to name the folder by, so the path is left
        // untouched.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        // A path set earlier whose file still exists is kept, so repeat calls do no I/O.
        if (!TextUtils.isEmpty(info.getPath()) && new File(info.getPath()).exists()) {
            return;
        }
        File dir = new File(PathUtils.getRdCoverTemplatePath(), MD5.getMD5(info.getUrl()));
        // A folder with at least one entry counts as already unpacked. An empty folder falls
        // through and is unpacked again.
        if (dir.isDirectory() && dir.list() != null && dir.list().length > 0) {
            info.setPath(dir.getAbsolutePath());
            return;
        }
        File zip = new File(PathUtils.getDownloadZip(info.getUrl()));
        try {
            // A file already at the download location is reused without fetching.
            if (!zip.exists()) {
                download(info.getUrl(), zip);
            }
            if (isZip(zip)) {
                dir.mkdirs();
                FileUtils.unzip(zip, dir);
                info.setPath(dir.getAbsolutePath());
            } else {
                info.setPath(zip.getAbsolutePath());
            }
        } catch (IOException e) {
            // Clearing both keeps the checks at 38 and 44 from reusing half-written data on the
            // next call.
            zip.delete();
            FileUtils.deleteAll(dir);
            info.setPath(null);
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            // Compares the first two bytes with "PK". A file shorter than two bytes reads -1 and
            // is not a zip.
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Thrown inside the caller's try, so a bad status leads to the same cleanup as a
                // broken stream.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The rename happens only after the full copy, so the final name never holds a partial
            // download.
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp);
            }
        } finally {
            connection.disconnect();
        }
    }
}
