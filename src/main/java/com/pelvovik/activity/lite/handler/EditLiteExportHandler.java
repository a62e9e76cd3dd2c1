package com.pelvovik.activity.lite.handler;

import android.content.Context;

import com.pelvovik.activity.lite.model.EditLiteActivityViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.dalrivio.helper.PathUtils;

/**
 * Exports the lite editor's video (its clips, texts, stickers, effects and music) to a new mp4
 * at the proportion given, the shorter side 1080.
 */
public class EditLiteExportHandler {
    /** The exported file, or null when the export failed. */
    public interface Callback {
        void onExport(String path);
    }

    private static final int MIN_SIDE = 1080;
    private final Context mContext;

    public EditLiteExportHandler(Context context) {
        mContext = context;
    }

    public void export(float asp, EditLiteActivityViewModel viewModel, Callback callback) {
        VirtualVideo video = new VirtualVideo();
        viewModel.fill(video);
        VideoConfig config = new VideoConfig();
        config.setAspectRatio(MIN_SIDE, asp > 0 ? asp : 1f);
        String out = PathUtils.getDstFilePath(null, "mp4");
        video.export(mContext, out, config, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                video.release();
                callback.onExport(result == VirtualVideo.RESULT_SUCCESS ? path : null);
            }
        });
    }
}
