// Stand-in for the video engine's gallery video item.
package com.alvaza.base.gallery;

public interface IVideo extends IImage {
    /** Duration in milliseconds, as MediaStore reports it. */
    long getDuration();
}
