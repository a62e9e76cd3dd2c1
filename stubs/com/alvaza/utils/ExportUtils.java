// Stand-in for the video engine's quick exports: both run through VirtualVideo.export (see there
// for what the written file holds); listener calls come on the main thread.
package com.alvaza.utils;

import android.content.Context;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

public class ExportUtils {
    /**
     * Exports the clips (MediaObjects or paths), one scene each, in order; the filters
     * (VisualFilterConfig) apply to every clip.
     */
    public static void fastExport(Context context, ArrayList<?> clips, List<?> filters, String outPath, ExportListener listener) {
        VirtualVideo video = new VirtualVideo();
        for (Object clip : clips) {
            Scene scene = VirtualVideo.createScene();
            MediaObject media = clip instanceof MediaObject ? (MediaObject) clip : scene.addMedia(String.valueOf(clip));
            if (clip instanceof MediaObject) {
                scene.addMedia(media);
            }
            if (filters != null && !filters.isEmpty()) {
                List<VisualFilterConfig> list = new ArrayList<>();
                for (Object f : filters) {
                    list.add((VisualFilterConfig) f);
                }
                media.changeFilterList(list);
            }
            video.addScene(scene);
        }
        video.export(context, outPath, new VideoConfig(), listener);
    }

    /** Exports the clip between its trim points at its speed. */
    public static void fastFrameInterpolation(Context context, MediaObject media, String outPath, ExportListener listener) {
        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(media);
        video.addScene(scene);
        video.export(context, outPath, new VideoConfig(), listener);
    }
}
