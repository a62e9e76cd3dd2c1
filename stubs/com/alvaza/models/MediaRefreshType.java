// Stands in for the video engine (renderer): what a media refresh updates.
package com.alvaza.models;

public enum MediaRefreshType {
    POSITION
}
