// Stands in for the video engine (renderer): a registered MV template.
package com.alvaza.models;

public interface MVInfo {
    int getId();

    String getName();

    String getIcon();

    float getAspectRatio();

    float getHeadDuration();

    float getLastDuration();
}
