// Stands in for the video engine (renderer): mirror mode of a media.
package com.alvaza.models;

public enum FlipType {
    FLIP_TYPE_NONE, FLIP_TYPE_HORIZONTAL, FLIP_TYPE_VERTICAL, FLIP_TYPE_VERTICAL_HORIZONTAL
}
