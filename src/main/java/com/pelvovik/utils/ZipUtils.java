/*
 * Extracts every entry of a zip stream under a target folder, creating folders as needed and
 * overwriting files that already exist; any IOException aborts the run and returns false, and what
 * was already written stays.
 */
package com.pelvovik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking zip packages.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /** Unpacks the zip file into the folder dir; false when it can't be read. Entries leaving dir are skipped. */
    public static boolean unzip(String zipFile, String dir) {
        File root = new File(dir);
        root.mkdirs();
        try (InputStream in = new FileInputStream(zipFile); ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator keeps a sibling such as /data/dir2 from passing the prefix
            // check for /data/dir.
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                // An entry named ../x resolves above root and fails the check below.
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Files may come without their own folder entries, so the parent folders are made
                // here.
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read stops at the end of the current entry, not at the end of the archive.
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
