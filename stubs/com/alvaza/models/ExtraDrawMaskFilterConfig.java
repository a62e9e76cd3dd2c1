// Stands in for the video engine (renderer): how a matting mask is applied to a frame.
package com.alvaza.models;

public class ExtraDrawMaskFilterConfig {
    public float feather;
    public boolean invert;
}
