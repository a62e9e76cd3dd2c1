package com.pelvovik.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the editor.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The whole file; null when it can't be read. */
    public static byte[] readFileByBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
