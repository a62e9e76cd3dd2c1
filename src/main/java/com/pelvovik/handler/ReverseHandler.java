package com.pelvovik.handler;

import android.content.Context;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;

/**
 * Reverses a clip: the clip's span is exported by the engine, under its REVERSE time effect, into
 * a file of its own (the reversed video), which comes back as a new media (tagged with a
 * VideoObjectPack that remembers the original span) placed like the old one. The callback gets
 * null when the export failed.
 */
public class ReverseHandler {

    public interface Callback<T> {
        void onResult(T result);
    }

    private final Context mContext;

    public ReverseHandler(Context context) {
        mContext = context;
    }

    /** Reverses the first media of a scene; the callback gets a new scene holding it. */
    public void reverseVideo(Scene scene, Callback<Scene> callback) {
        reverseVideo(scene.getAllMedia().get(0), media -> {
            if (media == null) {
                callback.onResult(null);
                return;
            }
            Scene result = VirtualVideo.createScene();
            result.addMedia(media);
            result.setTransition(scene.getTransition());
            callback.onResult(result);
        });
    }

    public void reverseVideo(MediaObject media, Callback<MediaObject> callback) {
        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        MediaObject src = new MediaObject(media.getMediaPath());
        src.setTimeRange(media.getTrimStart(), media.getTrimEnd());
        EffectInfo reverse = new EffectInfo(EffectType.REVERSE);
        reverse.setTimelineRange(0, src.getDuration());
        ArrayList<EffectInfo> effects = new ArrayList<>();
        effects.add(reverse);
        src.setEffectInfos(effects);
        scene.addMedia(src);
        video.addScene(scene);
        String out = PathUtils.getTempFileNameForSdcard("reverse", "mp4");
        video.export(mContext, out, new VideoConfig(), new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                if (result != VirtualVideo.RESULT_SUCCESS) {
                    callback.onResult(null);
                    return;
                }
                MediaObject reversed = new MediaObject(path != null ? path : out);
                computeShowRect(reversed, media);
                reversed.setTag(new VideoObjectPack(media, true, media.getTrimStart(), media.getTrimEnd()));
                callback.onResult(reversed);
            }
        });
    }

    /** dst is shown where src is: same show rect, crop and angle. */
    public static void computeShowRect(MediaObject dst, MediaObject src) {
        dst.setShowRectF(src.getShowRectF());
        dst.setClipRectF(src.getClipRectF());
        dst.setAngle(src.getAngle());
    }
}
