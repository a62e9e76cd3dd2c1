// Stand-in for the video engine's gallery item (one MediaStore row).
package com.alvaza.base.gallery;

public interface IImage {
    long getId();

    String getDataPath();

    String getMimeType();

    /** True when the file behind the row exists and is not empty. */
    boolean isValid();
}
