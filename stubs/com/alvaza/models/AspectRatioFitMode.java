// Stands in for the video engine (renderer): how a media fits its show rect.
package com.alvaza.models;

public enum AspectRatioFitMode {
    KEEP_ASPECTRATIO, KEEP_ASPECTRATIO_EXPANDING
}
