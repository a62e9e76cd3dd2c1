// Stand-in for the video engine's editor core: media probing (through the engine stand-in's
// header reader) and its plain size holder.
package com.alvaza.internal.editor;

import com.alvaza.internal.editor.modal.MediaStreamInfo;
import com.alvaza.models.internal.MediaProbe;

public class EnhanceVideoEditor {
    /** A width and height (pixels). */
    public static class const__2 {
        public int width;
        public int height;
    }

    /**
     * Fills info from the file and returns its duration in ms; 0 or less when the file is not a
     * readable media file. extra: unused (callers pass null).
     */
    public static int getMediaInfo(String path, MediaStreamInfo info, Object extra) {
        MediaProbe probe = MediaProbe.probe(path);
        if (!probe.valid) {
            return -1;
        }
        int ms = Math.round(probe.duration * 1000);
        if (info != null) {
            info.duration = ms;
            info.width = probe.width;
            info.height = probe.height;
            info.rotation = probe.rotation;
            info.frameRate = probe.frameRate;
            info.hasVideo = probe.hasVideo;
            info.hasAudio = probe.hasAudio;
        }
        return ms;
    }
}
