// Stand-in for the video engine's gallery list (the rows of one MediaStore query).
package com.alvaza.base.gallery;

import java.util.HashMap;

public interface IImageList {
    int getCount();

    boolean isEmpty();

    IImage getImageAt(int index);

    /** bucket id -> bucket display name, in first-seen order. */
    HashMap<String, String> getBucketIds();

    void close();
}
