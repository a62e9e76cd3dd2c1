/*
 * Builds one scene per media path from the intent, plays them in a preview and shows a subclass's
 * panel under it, acting as the editor, player and parameter host the panel calls. addScenes is
 * the one place that fills a VirtualVideo: reload uses it to rebuild the preview, getSnapshotVideo
 * for snapshots, and onExport hands it to ExportHandler, so subclasses override it to put their
 * edits into all three. Player events reach panels through the registered position listeners, in
 * milliseconds.
 */
package com.dalrivio.lite.demo;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.PlayerControl;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The smallest host of an editing panel: the picked media as scenes in a preview, the panel
 * (createPanel) below it, and the editor handler the panels talk to. The panel's sure (onSure)
 * exports the edited video through ExportHandler, which returns it under "edit_result"; its
 * back (onBack) leaves without a result.
 */
public abstract class LitePanelActivity extends LiteBaseActivity implements IVideoEditorHandler,
        VideoHandleListener, IPlayerCallBack, IParamHandler, IMainBarCallBack {

    /**
     * One scene per path that loaded, each holding one media, in the intent's order.
     */
    public final ArrayList<Scene> sceneList = new ArrayList<>();
    /**
     * Keyed by hashCode, so registering a listener twice keeps one entry and removal finds it
     * again.
     */
    public final SparseArray<EditorPreviewPositionListener> positionListeners = new SparseArray<>();
    public final IParamData paramData = new IParamDataImp();
    public VirtualVideoView previewView;
    /**
     * Made on the first reload and reset on later ones; subclasses compare a video against it to
     * tell the preview from export and snapshot videos.
     */
    public VirtualVideo previewVideo;
    public FrameLayout container;
    public Fragment panel;
    /**
     * Null until the panel picks a filter.
     */
    public VisualFilterConfig filterConfig;

    /** The panel shown under the preview. */
    public abstract Fragment createPanel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_activity_panel);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("extra_media_list");
        if (paths != null) {
            for (String path : paths) {
                // A path that fails as media is logged and skipped.
                try {
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(new MediaObject(this, path));
                    sceneList.add(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing loaded the activity finishes before the preview or panel exist, so later
        // code may read sceneList.get(0).
        if (sceneList.isEmpty()) {
            onToast(com.dalrivio.publik.R.string.no_media);
            finish();
            return;
        }
        previewView = findViewById(R.id.epvPreview);
        container = findViewById(R.id.fl_fragment_container);
        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPrepared();
                }
                onPreviewPrepared();
            }

            @Override
            public void onPlayerCompletion() {
                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPreviewComplete();
                }
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // Seconds to milliseconds, truncated: 1.2507 becomes 1250.
                int ms = (int) (position * 1000);
                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorGetPosition(ms, getDuration());
                }
            }
        });
        initPreviewLayout(findViewById(R.id.rlPreview));
        // The preview is built before the panel exists, so addScenes overrides must cope with
        // panel being null.
        reload(false);
        panel = createPanel();
        // commitNow attaches the panel before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, panel).commitNow();
    }

    /** Puts the scenes (and the filter) into video, the scenes' sound at the panel's volume. */
    public void addScenes(VirtualVideo video) {
        // Overrides that call this first add their layers on top of these scenes.
        for (Scene scene : sceneList) {
            video.addScene(scene);
        }
        // The scenes' own sound level comes from the shared paramData the panels set.
        video.setOriginalMixFactor(paramData.getFactor());
        if (filterConfig != null) {
            try {
                video.changeFilter(filterConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reload(boolean flag) {
        // flag is not read; the same VirtualVideo is reused and refilled from addScenes, and a
        // failed build is only logged.
        if (previewVideo == null) {
            previewVideo = new VirtualVideo();
        } else {
            previewVideo.reset();
        }
        addScenes(previewVideo);
        try {
            previewVideo.build(previewView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        pause();
        // The export fills its own video through addScenes, so it carries the same edits as the
        // preview, at the ratio from getExportRatio.
        new ExportHandler(this, this::addScenes).export(getExportRatio(), exportWithWatermark);
    }

    /** Width / height of the output: the first media's. */
    protected float getExportRatio() {
        MediaObject first = sceneList.get(0).getAllMedia().get(0);
        // A 1920 by 1080 media gives 1.78; a zero height falls back to square.
        return first.getHeight() > 0 ? first.getWidth() / (float) first.getHeight() : 1f;
    }

    @Override
    public void onSure() {
        startExport();
    }

    @Override
    public void onBack() {
        // Leaves with RESULT_CANCELED and no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public VirtualVideoView getEditor() {
        return previewView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return previewVideo;
    }

    @Override
    public VirtualVideo getSnapshotVideo() {
        // A new video on each call, filled like the preview and not released here.
        VirtualVideo video = new VirtualVideo();
        addScenes(video);
        return video;
    }

    @Override
    public FrameLayout getContainer() {
        // The overlay above the preview, where subclasses add buttons and drawing views.
        return findViewById(R.id.linear_words);
    }

    @Override
    public void start() {
        previewView.start();
    }

    @Override
    public void pause() {
        if (previewView != null) {
            previewView.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return previewView != null && previewView.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        // Panels speak milliseconds; the view takes seconds.
        previewView.seekTo(msec / 1000f);
    }

    @Override
    public int getCurrentPosition() {
        return (int) (previewView.getCurrentPosition() * 1000);
    }

    @Override
    public int getPlaybackPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // The video's own length: the panel asks for it before the preview has prepared.
        return (int) (previewVideo.getDuration() * 1000);
    }

    @Override
    public void onPreview(int start, int seek, int end) {
        // start and end are not used: playback runs on from seek.
        seekTo(seek);
        start();
    }

    @Override
    public void registerEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.put(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.remove(listener.hashCode());
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public void onFilterChanged(VisualFilterConfig config, int index, String name) {
        // The filter is kept so every later reload and the export apply it too.
        filterConfig = config;
        reload(false);
    }

    @Override
    public void cancel() {
        pause();
    }

    @Override
    public void onProportionChanged(float proportion) {
        // Only the preview's shape changes; the export ratio still comes from getExportRatio.
        previewView.setPreviewAspectRatio(proportion);
    }

    @Override
    public void onRemoveMVMusic(boolean useMV) {
    }

    @Override
    public Scene getCurrentScene() {
        return sceneList.get(0);
    }

    @Override
    public List getSceneList() {
        return sceneList;
    }

    @Override
    public IParamData getParamData() {
        return paramData;
    }

    @Override
    public void setMainBarVisible(boolean visible) {
        // INVISIBLE keeps the title bar's space, so the layout below does not move.
        findViewById(R.id.titlebar_layout).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early for want of media.
        if (previewVideo != null) {
            previewVideo.release();
        }
    }
}
