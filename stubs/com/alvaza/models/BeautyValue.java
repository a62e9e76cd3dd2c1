// Stands in for the video engine (renderer): face-beauty strengths of a media or the camera (0 = off).
package com.alvaza.models;

public class BeautyValue {
    public int mIndex;
    public float beauty, whitening, ruddy, thin_face, small_face, narrow_face, eye_size, eyetail_elevation,
            binocular_spacing, eye_height, eyebrow_tail_elevation, eyebrow_spacing, eyebrow_height,
            eyebrow_thickness, nose_height, nose_width, small_mouth;

    /** True when any strength is set. */
    public boolean isModify() {
        float[] all = {beauty, whitening, ruddy, thin_face, small_face, narrow_face, eye_size, eyetail_elevation,
                binocular_spacing, eye_height, eyebrow_tail_elevation, eyebrow_spacing, eyebrow_height,
                eyebrow_thickness, nose_height, nose_width, small_mouth};
        for (float v : all) {
            if (v != 0) return true;
        }
        return false;
    }
}
