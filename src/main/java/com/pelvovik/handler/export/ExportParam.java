package com.pelvovik.handler.export;

import com.alvaza.models.VideoConfig;

/**
 * The parameters of an export kept while the draft is saved first: the export runs with them
 * once the save has ended.
 */
public class ExportParam {
    public final boolean withWatermark;
    public final VideoConfig videoConfig;
    public final boolean isGif;
    public final int videoType;

    public ExportParam(boolean withWatermark, VideoConfig videoConfig, boolean isGif, int videoType) {
        this.withWatermark = withWatermark;
        this.videoConfig = videoConfig;
        this.isGif = isGif;
        this.videoType = videoType;
    }
}
