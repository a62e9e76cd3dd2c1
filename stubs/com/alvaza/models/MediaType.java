// Stands in for the video engine (renderer): media kind.
package com.alvaza.models;

public enum MediaType {
    MEDIA_IMAGE_TYPE, MEDIA_VIDEO_TYPE
}
