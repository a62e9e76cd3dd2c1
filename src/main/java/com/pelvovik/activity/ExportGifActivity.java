/*
 * Loads a draft, lets the user choose a size and a frame rate on two index bars, and exports the
 * draft's scenes as a GIF through VirtualVideo. A negative id first saves the draft being edited,
 * then opens it under the id it was given. On success the screen returns the file path and closes;
 * on failure it enables the export button again so the user can retry.
 */
package com.pelvovik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.helper.PathUtils;
import com.pelvovik.R;
import com.pelvovik.database.DraftData;
import com.pelvovik.databinding.VemultitrackGifSizeLayoutBinding;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;

/**
 * The GIF screen: a stored draft ("intent_extra_short_id"; below 0, the draft being edited, stored
 * first) is made into a GIF of the chosen size (shortest side) and frame rate; the answer carries
 * its path under "edit_result".
 */
public class ExportGifActivity extends BaseActivity {
    /** Shortest sides and frame rates of the bars' five stops. */
    static final int[] SIZES = {240, 320, 480, 640, 720};
    /**
     * open starts both bars at index 2, which is 480 and 10 fps.
     */
    static final int[] FPS = {5, 8, 10, 12, 15};

    private VemultitrackGifSizeLayoutBinding mBinding;
    private ShortVideoInfoImp mInfo;
    private VirtualVideo mVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = VemultitrackGifSizeLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        DraftData.getInstance().initilize(getApplicationContext());
        int id = getIntent().getIntExtra("intent_extra_short_id", 0);
        // open touches views, so the save callback posts it to the UI thread. The id is read from
        // DraftManager's current draft after the save.
        if (id < 0) {
            // A project never saved (the draft being edited has no id yet) is stored first.
            DraftManager.getInstance().onSaveDraft(() -> runOnUiThread(() ->
                    open(DraftManager.getInstance().getShortVideoInfoImp().getId())));
        } else {
            open(id);
        }
    }

    private void open(int id) {
        mInfo = DraftManager.getInstance().queryOne(id);
        // A missing draft, or one without scenes, returns RESULT_CANCELED.
        if (mInfo == null || mInfo.getSceneList() == null || mInfo.getSceneList().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mBinding.lsbSize.setIndex(2);
        mBinding.lsbFps.setIndex(2);
        // Only the size bar has a listener, because its value is shown as text; the frame-rate
        // index is read only when exporting.
        mBinding.lsbSize.setListener(index -> showSize());
        showSize();
        mBinding.btnConfigCancel.setOnClickListener(v -> {
            // mVideo is null until an export starts; once one has started, cancelExport is called
            // on it before the screen closes.
            if (mVideo != null) {
                mVideo.cancelExport();
            }
            setResult(RESULT_CANCELED);
            finish();
        });
        mBinding.btnConfigSure.setOnClickListener(v -> export());
    }

    private void showSize() {
        mBinding.tvSize.setText(getString(R.string.export_size_p, SIZES[mBinding.lsbSize.getIndex()]));
    }

    private void export() {
        // Disabled so another tap cannot start a second export; onExportEnd enables it again only
        // when the export fails.
        mBinding.btnConfigSure.setEnabled(false);
        mVideo = new VirtualVideo();
        for (Scene scene : mInfo.getSceneList()) {
            mVideo.addScene(scene);
        }
        VideoConfig config = new VideoConfig();
        // Without a stored proportion the GIF is square (1:1).
        float asp = mInfo.getProportionAsp() > 0 ? mInfo.getProportionAsp() : 1f;
        config.setAspectRatio(SIZES[mBinding.lsbSize.getIndex()], asp);
        config.setVideoFrameRate(FPS[mBinding.lsbFps.getIndex()]);
        String out = PathUtils.getDstFilePath(null, "gif");
        mVideo.export(this, out, config, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                // The listener's answer becomes false once the screen is finishing.
                return !isFinishing();
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                if (result == VirtualVideo.RESULT_SUCCESS) {
                    setResult(RESULT_OK, new Intent().putExtra("edit_result", path));
                    finish();
                } else {
                    mBinding.btnConfigSure.setEnabled(true);
                }
            }
        });
    }
}
