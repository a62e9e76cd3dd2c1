/*
 * Builds a preview from the media paths in the intent, then either exports through ExportHandler
 * or saves one still frame, depending on the tool key. The scenes list holds the loaded media, and
 * addScenes copies it into each VirtualVideo it is given. The preview, each export and the
 * screenshot therefore each get their own scenes, with the trim range or reverse effect applied
 * when that video is filled. The trim bar exists only for cut and screenshot, and addScenes cuts
 * only once the bar is set.
 */
package com.dalrivio.lite.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;

import static com.dalrivio.lite.api.SdkEntry.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The lite tools that have no editor of their own: a preview of the picked media with the title
 * bar; confirm does what the tool's name says through the engine and ExportHandler, and the
 * output comes back under "edit_result". Transcode and compress start at once. Cut and screenshot
 * show the trim bar: its handles set the cut range and move the preview to the frame to take.
 */
public class LiteToolActivity extends LiteBaseActivity {

    /**
     * Compared with the TOOL_ constants using equals, so a null or unknown key gets the preview
     * title and a plain export with no cut, reverse or compress settings.
     */
    public String tool;
    /**
     * One single-media scene per path that loaded; the source that addScenes copies for every
     * video it fills.
     */
    public final List<Scene> scenes = new ArrayList<>();
    public VirtualVideoView previewView;
    public VirtualVideo previewVideo;
    /**
     * Null unless the tool is cut or screenshot; addScenes tests for this null before cutting.
     */
    public InterceptToolTrimRangeSeekbarPlus trimBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_activity_tool);
        tool = getIntent().getStringExtra(EXTRA_TOOL);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("extra_media_list");
        if (paths != null) {
            for (String path : paths) {
                // A path that MediaObject rejects is logged and skipped, so this list can be
                // shorter than the paths passed in.
                try {
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(new MediaObject(this, path));
                    scenes.add(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing usable there is nothing to preview or export. Returning here lets later
        // code assume scenes.get(0) exists.
        if (scenes.isEmpty()) {
            finish();
            return;
        }
        setTitleText(titleOf(tool));
        // Play only previews, so it has no confirm button.
        $(R.id.btnRight).setVisibility(TOOL_PLAY.equals(tool) ? View.GONE : View.VISIBLE);
        previewView = findViewById(R.id.epvPreview);
        initPreviewLayout(findViewById(R.id.rlPreview));
        previewVideo = new VirtualVideo();
        // The trim bar is not set up yet, so even for cut the preview shows the whole media; the
        // range is applied only to videos filled later.
        addScenes(previewVideo);
        try {
            previewVideo.build(previewView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TOOL_INTERCEPT.equals(tool) || TOOL_SCREENSHOT.equals(tool)) {
            // Runs after the build because setDuration reads the preview's duration.
            initTrimBar();
        }
        if (TOOL_TRANSCODE.equals(tool) || TOOL_COMPRESS.equals(tool)) {
            // These tools need no choice from the user, so export starts without waiting for
            // confirm.
            startExport();
        }
    }

    private int titleOf(String tool) {
        if (TOOL_TRANSCODE.equals(tool)) return R.string.veliteuisdk_transcoding;
        if (TOOL_COMPRESS.equals(tool)) return R.string.veliteuisdk_compress;
        if (TOOL_SCREENSHOT.equals(tool)) return R.string.veliteuisdk_screenshot;
        if (TOOL_INTERCEPT.equals(tool)) return R.string.veliteuisdk_intercept;
        if (TOOL_REVERSE.equals(tool)) return R.string.veliteuisdk_reverse;
        return R.string.veliteuisdk_preview;
    }

    private void initTrimBar() {
        trimBar = findViewById(R.id.m_extRangeSeekBar);
        trimBar.setVisibility(View.VISIBLE);
        // The bar works in milliseconds and getDuration in seconds: for example, 12.5 s becomes
        // 12500.
        trimBar.setDuration(Math.round(previewVideo.getDuration() * 1000));
        trimBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            @Override
            public boolean beginTouch(int touchMode) {
                // Pausing keeps playback from moving the frame away from where the handle puts it.
                previewView.pause();
                return true;
            }

            @Override
            public void onSeekMoving(long position) {
                // The bar reports milliseconds, and seekTo takes seconds.
                previewView.seekTo(position / 1000f);
            }

            @Override
            public void onSeekEnd(long min, long max, long position) {
                // This final position is the one screenshot reads back from the preview.
                previewView.seekTo(position / 1000f);
            }
        });
    }

    /** Copies of the scenes: cut to the trim bar's range, or played backwards for reverse. */
    private void addScenes(VirtualVideo video) {
        // Only the first scene is cut, and cut is cleared after one use. The range is counted from
        // that media's own trim start: if the media starts at 2 s and the bar selects 1000..4000,
        // setTimeRange gets 3 and 6.
        boolean cut = TOOL_INTERCEPT.equals(tool) && trimBar != null;
        for (Scene scene : scenes) {
            Scene copy = scene.copy();
            MediaObject media = copy.getAllMedia().get(0);
            if (cut) {
                float start = media.getTrimStart();
                media.setTimeRange(start + trimBar.getSelectedMinValue() / 1000f, start + trimBar.getSelectedMaxValue() / 1000f);
                cut = false;
            }
            if (TOOL_REVERSE.equals(tool)) {
                EffectInfo reverse = new EffectInfo(EffectType.REVERSE);
                // The reverse effect covers the whole media, from 0 to its duration.
                reverse.setTimelineRange(0, media.getDuration());
                // Copies the current effects so that any effects already on the media are kept
                // alongside the reverse.
                ArrayList<EffectInfo> effects = new ArrayList<>(media.getEffectInfos());
                effects.add(reverse);
                media.setEffectInfos(effects);
            }
            video.addScene(copy);
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        // Pausing stops the preview position from moving while the snapshot reads it or the export
        // runs.
        if (previewView != null) previewView.pause();
        if (TOOL_SCREENSHOT.equals(tool)) {
            screenshot();
            return;
        }
        MediaObject first = scenes.get(0).getAllMedia().get(0);
        // Width over height of the first media; 1 when the height is 0, so the division never runs
        // on zero.
        float ratio = first.getHeight() > 0 ? first.getWidth() / (float) first.getHeight() : 1f;
        ExportHandler handler = new ExportHandler(this, this::addScenes);
        if (TOOL_COMPRESS.equals(tool)) {
            // Half the clip's longer side (at most 640) and half its average bit rate.
            int longSide = Math.max(first.getWidth(), first.getHeight());
            // Example: for a 1920x1080 clip with videoMaxWH 1080, min(min(1080, 640), 960) gives
            // 640. For a 480x360 clip the result is 240. The floor of 2 keeps tiny clips from
            // reaching 0.
            handler.setMaxSize(Math.max(2, Math.min(Math.min(getExportConfig().videoMaxWH, 640), longSide / 2)));
            if (first.getDuration() > 0) {
                // File bytes times 8 over seconds gives bits per second: 30,000,000 bytes over 60
                // s gives 4,000,000. Half of that, 2,000,000, is used, capped at VideoConfig's
                // default encoding rate. The check above skips a zero duration.
                long average = (long) (new File(first.getMediaPath()).length() * 8 / first.getDuration());
                handler.setBitRate((int) Math.min(new VideoConfig().getVideoEncodingBitRate(), average / 2));
            }
        }
        handler.export(ratio, exportWithWatermark);
    }

    /** The frame at the preview position as a PNG. */
    private void screenshot() {
        MediaObject first = scenes.get(0).getAllMedia().get(0);
        // Each side is at least 2 px, so an unknown size still gives a bitmap.
        int w = Math.max(2, first.getWidth()), h = Math.max(2, first.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        VirtualVideo video = new VirtualVideo();
        // A separate video is filled and released just for the snapshot, leaving the preview
        // untouched.
        addScenes(video);
        float at = previewView != null ? previewView.getCurrentPosition() : 0;
        boolean ok = video.getSnapshot(this, at, bmp, true);
        video.release();
        if (!ok) {
            onToast(R.string.veliteuisdk_export_failed);
            return;
        }
        String path = PathUtils.getPicturePath(true);
        try (OutputStream os = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            onToast(R.string.veliteuisdk_export_failed);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("edit_result", path));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early with no scenes.
        if (previewVideo != null) previewVideo.release();
    }
}
