/*
 * Runs an MV album editor screen. The media list passed in the launching intent becomes one Scene
 * per item, and those scenes are built into a VirtualVideo with a bundled MV template and
 * previewed in a VirtualVideoView. The bottom menu panels (MV template, subtitles, album order,
 * music, filter, mix volume) change the shared scene list, the chosen music and the filter. Most
 * changes go through reload, which either swaps only the music or rebuilds the whole preview via
 * buildVideoScenes. That rebuild also recomputes layerInfos, the per-scene timing that the seek
 * bar, the player callback and the album strip use to map time to a scene. Export runs the same
 * scene-building routine on a fresh video, adds an optional trailer, and attaches a cover rendered
 * on a background thread.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MVInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.fragment.MusicFactorFragment;
import com.dalrivio.lite.fragment.MusicFragment;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.lite.utils.AudioResultHelper;
import com.dalrivio.music.api.MusicContract;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.MVAEAdapter;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.MVFragment;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.MVWebInfo;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverCallback;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.ExportHandler;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.SEOSortHelper;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The implemented interfaces let the hosted fragments and helpers reach the player and model. They
 * call back through getEditor, getEditorVideo, getParamData, reload, onPreview, onFilterChanged
 * and the position-listener registry.
 */
public class MVActivity extends LiteBaseActivity implements IVideoEditorHandler, IParamHandler,
        VideoHandleListener, IPlayerCallBack {
    /**
     * Passed to SelectMediaActivity.appendMedia and matched by the first case in onActivityResult.
     * It is final and set from a literal, which makes it a constant variable, and that is what
     * lets it serve as a switch case label.
     */
    public final int selectRequestCode = 20;
    /** 素材列表 */
    public List mediaObjects;
    /**
     * Preview model that is built into previewView. Every non-music reload resets it and fills it
     * again. onDestroy releases it and sets it to null.
     */
    public VirtualVideo editorVideo;
    /** 编辑视图 */
    public VirtualVideoView previewView;
    /** 播放进度监听 */
    public SparseArray<EditorPreviewPositionListener> editorPositionListeners = new SparseArray<>();
    /** 总时长 */
    public int totalDuration = 0;

    /**
     * Does nothing. It is used as the cancel-button handler of the delete-scene dialog.
     */
    public static void dismissDialogCancel(DialogInterface dialog, int which) {
    }

    /**
     * Does nothing. It is used as the OK-button handler of the alert that refuses to delete the
     * last scene.
     */
    private static void dismissDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * One Scene per media item, in playback order. Index i here matches index i in layerInfos and
     * in the album adapter. The adapter additionally holds one trailing null item.
     */
    public List<Scene> sceneList = new ArrayList<>();
    public ExportConfiguration exportConfig = null;
    public UIConfiguration uiConfig = null;

    /**
     * Index of the scene picked in the album strip, or -1 before any pick. The clip editor result
     * (request 713) replaces the scene at this index.
     */
    public int selectedSceneIndex = -1;
    /**
     * Per-scene timing in seconds, cleared and refilled by every buildVideoScenes call. It is read
     * by the seek bar, the player position callback, scene selection and deletion.
     */
    public List<LayerInfo> layerInfos = new ArrayList<>();
    /** 数据包*/
    public MVWebInfo mvWebInfo = null;
    /**
     * Added once, in seconds, to the running offset before the first scene. A scene's offset is
     * therefore this value plus the durations of all earlier scenes.
     */
    public float baseOffset = 0.05f;

    /**
     * Must run before setupAlbum, whose first reload builds the preview from sceneList. It also
     * opens the SubData and TTFData stores that onDestroy closes.
     */
    private void init() {
        exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        SubData.getInstance().init(this);
        TTFData.getInstance().init(this);
        // Clearing first keeps a repeated call from duplicating scenes.
        sceneList.clear();
        for (Object object : mediaObjects) {
            Scene scene = VirtualVideo.createScene();
            // Each scene gets the result of copy() rather than the parceled intent object itself.
            // Only the first media of each scene is read elsewhere.
            scene.addMedia(((MediaObject) object).copy());//在场景中插入媒体
            sceneList.add(scene);
        }
    }

    public RecyclerView albumRecycler;
    public AESortMediaAdapter albumAdapter;
    public LinearLayoutManager albumLayoutManager;
    public PreviewFrameLayout previewFrameLayout;
    public FrameLayout wordsContainer;
    public ImageView playButton;
    public SeekBar timeSeekBar;
    public TextView playTimeText;
    public TextView totalTimeText;
    public RelativeLayout editorMenuLayout;

    public TextView defaultMusicTab;
    public TextView networkMusicTab;
    public TextView localMusicTab;
    public TextView tvVideoTab;
    public TextView selectedMusicTab;
    public TextView[] musicTabViews;
    public TextView musicTypeText;
    public TextView musicNameText;
    public ImageView lottieIcon;
    public TextView lottieLabel;
    public ImageView wordIcon;
    public TextView wordLabel;
    public ImageView albumIcon;
    public TextView albumLabel;
    public ImageView musicIcon;
    public TextView musicLabel;
    public ImageView filterIcon;
    public TextView filterLabel;
    public ImageView soundIcon;
    public TextView soundLabel;

    /**
     * Binds the six icon and label pairs of the bottom menu. clearMenuSelected and
     * menuCheckListener always toggle each pair together.
     */
    private void initMenu() {
        lottieIcon = (ImageView) $(R.id.iv_lottie);
        lottieLabel = (TextView) $(R.id.tv_lottie);

        wordIcon = (ImageView) $(R.id.iv_word);
        wordLabel = (TextView) $(R.id.tv_word);

        albumIcon = (ImageView) $(R.id.iv_album);
        albumLabel = (TextView) $(R.id.tv_album);

        musicIcon = (ImageView) $(R.id.iv_music);
        musicLabel = (TextView) $(R.id.tv_music);

        filterIcon = (ImageView) $(R.id.iv_filter);
        filterLabel = (TextView) $(R.id.tv_filter);

        soundIcon = (ImageView) $(R.id.iv_sound);
        soundLabel = (TextView) $(R.id.tv_sound);
    }

    /**
     * Binds the layout and creates editorVideo and previewView. It must run before anything calls
     * start, pause or seekTo, since those touch previewView, playButton and voiceIcon.
     */
    private void initView() {
        $(R.id.btn_add).setOnClickListener(addMediaClickListener);//添加媒体
        editorMenuLayout = (RelativeLayout) $(R.id.rlEditorMenuAndSubLayout);

        defaultMusicTab = (TextView) $(R.id.tv_default);
        networkMusicTab = (TextView) $(R.id.tv_network);
        localMusicTab = (TextView) $(R.id.tv_local);
        tvVideoTab = (TextView) $(R.id.tv_video);
        // highlightMusicTab walks this array, so every music source tab that should change colour
        // must be listed here.
        musicTabViews = new TextView[]{defaultMusicTab, networkMusicTab, localMusicTab, tvVideoTab};
        musicTypeText = (TextView) $(R.id.music_type);
        musicNameText = (TextView) $(R.id.tv_music_name);

        previewFrameLayout = (PreviewFrameLayout) $(R.id.rlPreviewLayout);
        // This inner preview frame receives the computed aspect ratio in rebuildPreview. The outer
        // previewFrameLayout keeps the ratio it is given just below.
        previewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        voiceIcon = (VoisePlayingIcon) $(R.id.voise_playint_icon);
        previewFrameLayout.setAspectRatio(0.0);

        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_mv_album);

        initMenu();

        lottieIcon.setSelected(true);
        lottieLabel.setSelected(true);


        $(R.id.rb_music).setOnClickListener(menuCheckListener);//音乐
        $(R.id.rb_lottie).setOnClickListener(menuCheckListener);
        $(R.id.rb_filter).setOnClickListener(menuCheckListener);//滤镜
        $(R.id.rb_word).setOnClickListener(menuCheckListener);//字幕
        $(R.id.rb_album).setOnClickListener(menuCheckListener);//画册
        $(R.id.rb_sound).setOnClickListener(menuCheckListener);//混合音乐比例处理

        setSureText(R.string.veliteuisdk_one_key_filming);

        playTimeText = (TextView) $(R.id.tvPlayTime);//播放进度时间
        totalTimeText = (TextView) $(R.id.tvTotalTime);//播放进度总时间
        // Measuring with zero specs (MeasureSpec.UNSPECIFIED) yields the label's natural width.
        // The play-time label is then fixed at that width plus 5 dp, so its width does not follow
        // its changing text.
        totalTimeText.measure(0, 0);
        int width = totalTimeText.getMeasuredWidth();
        playTimeText.setWidth(width + CoreUtils.dpToPixel(5));


        wordsContainer = (FrameLayout) $(R.id.linear_words);
        playButton = (ImageView) $(R.id.btnPlay);
        // Toggles playback. start and pause also swap the button icon and the voice animation.
        playButton.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        timeSeekBar = (SeekBar) $(R.id.seekBarTime);//播放进度条
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback was running when the drag began, so it can resume on
            // release.
            boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seek bar units are milliseconds because onPlayerPrepared sets max to
                    // totalDuration. For a 20 s preview with max 20000, progress 5000 gives 20 ×
                    // 5000 / 20000 = 5.0 s, and seekTo receives 5000 ms.
                    float videoPos = previewView.getDuration() * progress / seekBar.getMax();
                    seekTo(Utils.s2ms(videoPos));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                wasPlaying = isPlaying();
                if (wasPlaying) {
                    pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying) {
                    start();
                }
                // Progress is raised to at least 1 ms and compared against each layer's offset
                // start and duration in ms. A layer starting at 2000 ms with a 3000 ms duration
                // matches any progress from 2000 to 5000 inclusive.
                int progress = Math.max(1, seekBar.getProgress());
                int size = layerInfos.size();
                for (int i = 0; i < size; i++) {
                    LayerInfo layerInfo = layerInfos.get(i);
                    int startTime = Utils.s2ms(layerInfo.getOffsetStart());
                    int in = Utils.s2ms(layerInfo.getDuration());
                    if (startTime <= progress && startTime + in >= progress) {
                        // Only the first matching layer is handed to the album adapter, so at a
                        // shared boundary the earlier scene wins.
                        albumAdapter.dispatchItemAction(i, true, true);
                        albumAdapter.setEditEnabled(true);
                        break;
                    }
                }
            }
        });
        editorVideo = new VirtualVideo();
        previewView = (VirtualVideoView) $(R.id.epvPreview);
        previewView.setOnPlaybackListener(playerListener);
        // Taps on the preview are ignored while the subtitle menu is current. Otherwise they
        // toggle playback like the play button.
        previewView.setOnClickListener(v -> {
            if (currentMenuId == R.id.rb_word) {
                return;
            }
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
    }

    public MusicFragment musicFragment;
    public MusicFactorFragment musicFactorFragment;


    /**
     * Pushes the committed factors into the model. The scene factor goes to the first media of
     * every scene. The music factor goes to the chosen track, or through setMVFactor to the MV's
     * own audio when no track is chosen. A negative value is clamped, so -5 becomes 0.
     */
    public final void applyMixFactors() {
        for (Scene scene : sceneList) {
            scene.getAllMedia().get(0).setMixFactor(Math.max(0, savedSceneMixFactor));
        }
        if (selectedMusic != null) {
            selectedMusic.setMixFactor(Math.max(0, currentMusicFactor));
        } else {
            editorVideo.setMVFactor(Math.max(0, currentMusicFactor));
        }
    }

    /**
     * Creates a new factor panel on each call. Before showing it, the current live values are
     * copied into savedSceneMixFactor and currentMusicFactor. The panel's getters report those
     * copies, the setters apply live values straight to the media, and onConfirm copies the live
     * values back and reapplies them.
     */
    private void showMusicFactorFragment() {//背景音乐比例
        $(R.id.fragmentParent).setVisibility(View.VISIBLE);
        musicFactorFragment = MusicFactorFragment.newInstance(true);
        currentMusicFactor = musicMixFactor;
        savedSceneMixFactor = sceneMixFactor;
        musicFactorFragment.setCallback(new MusicFactorFragment.FactorCallback() {
            @Override
            public void onCancel() {
                // Cancel only removes the panel. Values already pushed by the live setters stay on
                // the media.
                hideFactorFragment();
            }

            @Override
            public void onConfirm() {
                hideFactorFragment();
                savedSceneMixFactor = sceneMixFactor;
                currentMusicFactor = musicMixFactor;
                applyMixFactors();
            }

            @Override
            public void setVideoFactor(int videoFactor) {
                // Unlike applyMixFactors, the live value is applied unclamped to the first media
                // of every scene.
                sceneMixFactor = videoFactor;
                for (Scene scene : sceneList) {
                    scene.getAllMedia().get(0).setMixFactor(sceneMixFactor);
                }
            }

            @Override
            public void setAudioFactor(int musicFactor) {//背景音乐比例
                // Routed to the chosen track when there is one, otherwise to the MV's own audio.
                musicMixFactor = musicFactor;
                if (selectedMusic != null) {
                    selectedMusic.setMixFactor(musicFactor);
                } else {
                    editorVideo.setMVFactor(musicFactor);
                }
            }

            @Override
            public void setBgFactor(int bgFactor) {

            }

            @Override
            public int getVideoFactor() {
                // Reports the value copied when the panel opened, not the live sceneMixFactor.
                return savedSceneMixFactor;
            }

            @Override
            public int getMusicFactor() {
                return currentMusicFactor;
            }

            @Override
            public int getBgFactor() {
                // This screen tracks no background factor. The getter returns -1 and setBgFactor
                // ignores its input.
                return -1;
            }

            @Override
            public void onTrackingStopped() {
                // Releasing the slider resumes playback whatever the state was before.
                start();
            }
        });
        changeFragment(R.id.audioVolumeParent, musicFactorFragment);
    }

    private String getFormatTime(int time) {
        // Formats a millisecond value for the play-time and total-time labels. Both flags are
        // passed as true.
        return DateTimeUtils.formatTime(time, true, true);
    }

    public View.OnClickListener addMediaClickListener = this::onAddMediaClick;
    public String musicSourceLabel;

    /**
     * A null result or a null path, as when the picker returns nothing, leaves the music
     * unchanged. Otherwise the result is converted and applied like any other chosen track.
     */
    private void applyMusicResult(MusicContract.IResult result) {
        if (result == null || result.getPath() == null) {
            return;
        }
        AudioMusicInfo info = AudioResultHelper.toAudioMusicInfo(result);
        applyMusicInfo(info);
    }

    /**
     * Registered in onCreate and launched with a null input by onNetworkMusicResult. Its result
     * arrives in applyMusicResult.
     */
    public ActivityResultLauncher musicPickerLauncher;
    public View.OnClickListener defaultMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDefaultMusicClick(v);
        }
    };
    public View.OnClickListener networkMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A checkNetworkInfo result of 0 means no network and only shows a toast. Otherwise
            // the cloud music picker opens with the URLs and authorization info from the UI
            // configuration. The label and tab are recorded now so they can be shown when a track
            // is applied later.
            if (CoreUtils.checkNetworkInfo(MVActivity.this) == 0) {//无网络
                onToast(com.dalrivio.publik.R.string.please_open_wifi);
            } else {
                UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
                String musicCategoryUrl = config.newCloudMusicTypeUrl;
                String musicListUrl = config.newCloudMusicUrl;
                MoreMusicActivity.onYunMusic(MVActivity.this, true,
                        musicCategoryUrl, musicListUrl, config.mCloudAuthorizationInfo);//加载网络音乐
                musicSourceLabel = getString(R.string.veliteuisdk_add_network_music);
                selectedMusicTab = networkMusicTab;
            }
        }
    };
    public View.OnClickListener localMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The static musicType is set before launching, and request code 1000 is matched in
            // onActivityResult. There the returned "_local_music_type" extra picks the label and
            // tab again.
            MoreMusicActivity.musicType = 0;
            MoreMusicActivity.onLocalMusic(MVActivity.this, true, 1000);// 本地音乐
            musicSourceLabel = getString(R.string.veliteuisdk_local_music);
            selectedMusicTab = localMusicTab;
        }
    };

    public View.OnClickListener localVideoMusicClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Same picker and request code as local music, but with musicType 1. onActivityResult
            // maps a returned type 1 back to the video tab.
            MoreMusicActivity.musicType = 1;
            MoreMusicActivity.onLocalMusic(MVActivity.this, true, 1000);
            musicSourceLabel = getString(R.string.veliteuisdk_local_video_music);
            selectedMusicTab = tvVideoTab;
        }
    };
    public VoisePlayingIcon voiceIcon;

    /**
     * Reselecting the current menu does nothing. Otherwise the previous menu's panel is hidden
     * first, then the new one is shown and its icon and label pair selected.
     */
    public View.OnClickListener menuCheckListener = view -> {
        int checkedId = view.getId();
        if (this.currentMenuId == checkedId) {
            return;
        }
        if (this.currentMenuId == R.id.rb_music) {
            setViewVisibility(R.id.ll_music, false);
        } else if (this.currentMenuId == R.id.rb_lottie) {
            setViewVisibility(R.id.fl_ae, false);
        } else if (this.currentMenuId == R.id.rb_filter) {
            setViewVisibility(R.id.fllter_fragment_container, false);
        } else if (this.currentMenuId == R.id.rb_word) {
            // Leaving subtitles undoes what showWordFragment hid: title bar, player bottom menu,
            // time row and editor groups. The subtitle fragment is also removed.
            setViewVisibility(R.id.titlebar_layout, true);
            setViewVisibility(R.id.fl_fragment_container, false);
            setViewVisibility(R.id.rlPlayerBottomMenu, true);
            $(R.id.rlTime).setVisibility(View.VISIBLE);
            setViewVisibility(R.id.llEditorGroups, true);
            removeFragment(this.subtitleFragment);
        } else if (this.currentMenuId == R.id.rb_album) {
            setViewVisibility(R.id.ll_album, false);
        } else if (this.currentMenuId == R.id.rb_sound) {
            setViewVisibility(R.id.fragmentParent, false);
        }
        // Updated before the new panel opens. onSure, the preview tap handler and onPlayerPrepared
        // read it.
        currentMenuId = checkedId;
        clearMenuSelected();
        if (checkedId == R.id.rb_lottie) {
            showLottieMenuView();
            lottieIcon.setSelected(true);
            lottieLabel.setSelected(true);
        } else if (checkedId == R.id.rb_word) {
            showWordFragment();
            wordIcon.setSelected(true);
            wordLabel.setSelected(true);
        } else if (checkedId == R.id.rb_album) {
            showAlbumMenuView();
            albumIcon.setSelected(true);
            albumLabel.setSelected(true);
        } else if (checkedId == R.id.rb_music) {
            onMusic();
            musicIcon.setSelected(true);
            musicLabel.setSelected(true);
        } else if (checkedId == R.id.rb_filter) {
            onFilter();
            filterIcon.setSelected(true);
            filterLabel.setSelected(true);
        } else if (checkedId == R.id.rb_sound) {
            showMusicFactorFragment();
            soundIcon.setSelected(true);
            soundLabel.setSelected(true);
        } else {
            // An unknown id only logs, so after clearMenuSelected no menu entry stays highlighted.
            Log.e(logTag, "onCheckItem: other: " + checkedId);
        }
    };
    /**
     * Created lazily once and reused. onDestroy recycles it.
     */
    public FilterFragmentLookupBase filterFragment;
    /**
     * Set only in onSure while the filter menu is current. buildVideoScenes reapplies it on every
     * rebuild.
     */
    public VisualFilterConfig filterConfig;

    /**
     * With an empty filterUrl the container becomes visible but stays empty.
     */
    private void onFilter() {//滤镜
        setViewVisibility(R.id.fllter_fragment_container, true);
        String filterJsonUrl = uiConfig.filterUrl;
        if (!TextUtils.isEmpty(filterJsonUrl)) {
            if (filterFragment == null) {
                filterFragment = FilterFragmentLookup.newInstance(filterJsonUrl, true);
            }
            changeFragment(R.id.fllter_fragment_container, filterFragment);
        }
    }

    /**
     * Opening the music menu shows the music panel and also opens the mix-factor panel.
     */
    private void onMusic() {
        setViewVisibility(R.id.ll_music, true);
        showMusicFactorFragment();
    }

    /**
     * The fragment is added only when first created. Later calls just make its container visible.
     * hideMusicFragment drops it, so the next call creates a new one.
     */
    private void onMusicFragment() {
        if (musicFragment == null) {
            musicFragment = new MusicFragment();
            musicFragment.setOnMusicListener(new MusicFragment.OnMusicListener() {
                @Override
                public void onCancel() {
                    hideMusicFragment();
                }

                @Override
                public void onMusicSelected(AudioMusicInfo musicInfo) {
                    applyMusicInfo(musicInfo);
                    hideMusicFragment();
                }
            });
            changeFragment(R.id.ll_music_fragment, musicFragment);
        }
        $(R.id.ll_music_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Takes milliseconds, matching the seek bar's max set in onPlayerPrepared.
     */
    private void onProgress(int progress) {
        timeSeekBar.setProgress(progress);//播放进度条
        playTimeText.setText(getFormatTime(progress));
    }

    public PreviewFrameLayout previewLayout;

    /**
     * Single-button alert shown when a delete would leave no scene.
     */
    private void onShowAlert() {//提示框
        SysAlertDialog.showAlertMessage(this,
                null, " ",
                getString(R.string.veliteuisdk_refuse_delete_mat_text), null, null,
                getString(R.string.veliteuisdk_album_dialog_ok), (dialog, which) -> dismissDialogOk(dialog, which),
                false, null, Gravity.CENTER).show();
    }

    /**
     * The MV fragment is created once. It prefers newMvUrl when that is non-empty and falls back
     * to mvUrl. It receives the mvWebInfo built by loadMvTemplate, which stays null if
     * registration failed.
     */
    public final void showLottieMenuView() {
        setViewVisibility(R.id.fl_ae, true);
        setViewVisibility(R.id.llEditorGroups, true);
        if (mvFragment == null) {
            boolean isWebUrl = !TextUtils.isEmpty(uiConfig.newMvUrl);
            String jsonUrlString = isWebUrl ? uiConfig.newMvUrl : uiConfig.mvUrl;
            mvFragment = new MVFragment(isWebUrl, jsonUrlString, false);
        }
        mvFragment.setBottomMenuHidden(true);
        mvFragment.setMvInfo(mvWebInfo);
        changeFragment(R.id.fl_ae, mvFragment);
    }

    public final void showAlbumMenuView() {
        setViewVisibility(R.id.ll_album, true);
    }

    public SubtitleFragment subtitleFragment;

    /**
     * Frees thumbnails and the background video, hides the editor chrome and pauses. A new
     * SubtitleFragment is created each time. copyScenes is given as its extract-audio source, so
     * it works on a separate list holding the same Scene objects.
     */
    public final void showWordFragment() {//字幕
        releaseResources();
        setViewVisibility(R.id.titlebar_layout, false);
        setViewVisibility(R.id.rlPlayerBottomMenu, false);
        setViewVisibility(R.id.llEditorGroups, false);
        $(R.id.rlTime).setVisibility(View.GONE);
        setViewVisibility(R.id.fl_fragment_container, true);
        pause();
        subtitleFragment = SubtitleFragment.newInstance(uiConfig.subUrl, uiConfig.fontUrl, false, true, 1003, null);
        subtitleFragment.setShowVideoButton(true);
        subtitleFragment.setInputView($(R.id.fl_fragment_container));
        subtitleFragment.setVideoMode(true);
        subtitleFragment.setExtractAudio(this::copyScenes);
        changeFragment(R.id.fl_fragment_container, subtitleFragment);
    }

    /**
     * The background video is rebuilt lazily by getSnapshotVideo after this drops it.
     */
    public final void releaseResources() {
        ThumbNailCache.getInstance().recycle();

        if (backgroundVideo != null) {
            backgroundVideo.release();
            backgroundVideo = null;
        }
    }

    @Override
    public FrameLayout getContainer() {
        return wordsContainer;
    }

    /**
     * Does nothing once onDestroy has cleared previewView. The player and the model are both
     * reset, then the ratio returned by buildVideoScenes is set on the player and the layout
     * before build. An InvalidStateException from build is only logged.
     */
    public final void rebuildPreview() {
        if (previewView == null) {
            return;
        }
        previewView.reset();
        editorVideo.reset();

        previewView.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO);
        // The stored ratio also serves as the previous ratio that reload compares against before
        // resizing.
        aspectRatio = buildVideoScenes(editorVideo);
        previewView.setPreviewAspectRatio(aspectRatio);//设置播放器预览宽高比
        previewLayout.setAspectRatio(aspectRatio);
        try {
            editorVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }


    public Music selectedMusic;

    public float aspectRatio;
    /**
     * Adds every scene with a blurred, muted background copy and records a LayerInfo per scene.
     * The album adapter is refilled with the scenes plus one null item. The stored filter and the
     * items from TempVideoParams are applied to the video. It returns the MV proportion when an MV
     * id is set, otherwise 1.
     */
    public final float buildVideoScenes(VirtualVideo video) {
        float duration = 0;
        float offset;
        float ratio;
        layerInfos.clear();
        float start = 0.0F, videoDuration = 0;
        offset = baseOffset;
        List list = new ArrayList();
        for (Scene scene : sceneList) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO);
            scene.setBackground(createTrimmedMediaCopy(mediaObject));//媒体背景裁剪副本
            video.addScene(scene);
            // Both running totals grow by the previous scene's duration before the current one is
            // read, so each LayerInfo holds where its scene begins. For durations of 3 s and 4 s:
            // scene 0 gets offset 0.05 and start 0, scene 1 gets offset 3.05 and start 3.
            offset += videoDuration;//偏移时间
            start += videoDuration;
            duration = mediaObject.getDuration();
            videoDuration = duration;
            LayerInfo layerInfo = new LayerInfo(duration, offset, start);
            layerInfos.add(layerInfo);
            list.add(scene);
        }
        // The trailing null is the extra album item. The touch helper locks it as last, and onMove
        // strips it when copying the order back.
        list.add(null);//末尾增加null数据
        albumAdapter.addAll(list);
        video.setEnableTitlingAndSpEffectOuter(uiConfig.enableTitlingAndSpecialEffectOuter);
        if (filterConfig != null) {
            try {
                video.changeFilter(filterConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        int mvId = paramData.getMVId();
        // With a chosen track, only that track is applied and setMV is not called on this video.
        // Without one, the MV itself is set. Layer timings go to the adapter only in the MV case.
        if (mvId != 0 ) {
            ratio = paramData.getMVProportion();
            if (selectedMusic != null) {
                applyMusicToVideo(video, selectedMusic);
            } else {
                video.setMV(mvId);//指定mv
            }
            albumAdapter.setLayerInfos(layerInfos);
        } else {
            ratio = 1;
        }
        SEOSortHelper.addToVideo(video, TempVideoParams.getInstance().getItemList(), null, null);
        return ratio;
    }


    /**
     * Music is cleared first so repeated calls do not stack tracks. ExportHandler then applies the
     * track with an empty list, the stored music mode and currentMusicFactor.
     */
    public final void applyMusicToVideo(VirtualVideo video, Music music) {
        video.clearMusic();
        ExportHandler.applyMusic(video, music, new ArrayList<>(), paramData.getMusicMode(), paramData, currentMusicFactor);
    }

    /**
     * Returns a new list holding the same Scene objects. Adding to or removing from it leaves
     * sceneList as it was, but changes to a scene are shared.
     */
    public final List copyScenes() {
        List scenes = new ArrayList();
        scenes.addAll(sceneList);
        return scenes;
    }


    /**
     * Converts the track's millisecond range to seconds and stores it as selectedMusic before the
     * music-only reload, which reads that field. Afterwards currentMusicFactor takes the track's
     * own factor. If the factor panel is open, its audio control is shown.
     */
    public final void applyMusicInfo(AudioMusicInfo info) {
        Music music = BaseVirtual.createMusic(info.getPath());//创建音频
        music.setTimeRange(Utils.ms2s(info.getStart()), Utils.ms2s(info.getEnd()));//设置音频的时间范围
        musicNameText.setText(info.getName());//设置音频名字
        selectedMusic = music;
        reload(true);
        highlightMusicTab(selectedMusicTab);
        currentMusicFactor = selectedMusic.getMixFactor();
        if (musicFactorFragment != null) {
            musicFactorFragment.setAudioHidden(false);
        }
    }

    /**
     * Opens a new MediaObject on the same path with the same trim, crop and angles. It then adds
     * the FILTER_BLUR filter at strength 0.2, mutes the audio and uses expanding fit. If
     * construction or a setter throws InvalidArgumentException, the exception is logged and null
     * is returned.
     */
    public final MediaObject createTrimmedMediaCopy(MediaObject source) {
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(this, source.getMediaPath());
            mediaObject.setTimeRange(source.getTrimStart(), source.getTrimEnd());//素材在原始长度基础上裁剪
            mediaObject.setClipRectF(source.getClipRectF());
            mediaObject.setAngle(source.getAngle());
            mediaObject.setShowAngle(Utils.normalizeAngle(source.getShowAngle()));

            mediaObject.changeFilter(FILTER_BLUR, 0.2f);//虚化背景滤镜
            mediaObject.setAudioMute(true);
            mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return mediaObject;
    }


    /**
     * Clears the checked item. RecyclerView throws IllegalStateException if its adapter is
     * notified during layout computation, so in that case the notify is posted to run after
     * layout.
     */
    public final void refreshAlbum() {//更新画册
        albumAdapter.checkedPosition = -1;
        if(albumRecycler.isComputingLayout()) {
            albumRecycler.post(() -> notifyAlbumChanged());
        } else {
            albumAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyAlbumChanged() {
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the same Scene objects as sceneList, without copies. It is built lazily and released
     * by releaseResources or releaseBackgroundVideo.
     */
    public VirtualVideo backgroundVideo;

    /**
     * Set to the MV menu in setupAlbum before the first reload.
     */
    public int currentMenuId;

    /**
     * Handed to the export handler as its video builder. It runs the same scene build as the
     * preview, which also refills layerInfos and the album adapter, and adds a trailer when
     * trailerPath is non-null.
     */
    public final void buildExportVideo(VirtualVideo video) {
        buildVideoScenes(video);
        String trailerPath = exportConfig.trailerPath;
        if(trailerPath != null) {
            video.setTrailer(new Trailer(trailerPath, exportConfig.trailerDuration, exportConfig.trailerFadeDuration));
        }
    }

    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onGetCurrentPosition(float currentTime) {
            int currentTimeMs = Utils.s2ms(currentTime);
            // In preview mode, reaching previewEndPosition ends preview mode and pauses. If
            // onPreview received a scene index, seekAndScroll is first called with
            // previewSceneIndex.
            if(previewMode && currentTimeMs >= previewEndPosition) {
                setPreview(false);
                if(hasPreviewScene) {
                    seekAndScroll(previewSceneIndex);
                    hasPreviewScene = false;
                }
                pause();
            }
            onProgress(currentTimeMs);
            notifyEditorPreviewPositionAt(currentTimeMs);
            // Matches the first layer whose offset start lies strictly within 15 ms of the current
            // time. With a start of 3050 ms and a current time of 3040 ms, 3050 < 3055 and 3050 >
            // 3025, so that layer is handed to the adapter.
            for(int i = 0; i < layerInfos.size(); i++) {
                LayerInfo layerInfo = layerInfos.get(i);
                float startTime = Utils.s2ms(layerInfo.getOffsetStart());
                int offset = 15;
                if(startTime < offset + currentTimeMs &&
                        startTime > currentTimeMs - offset) {
                    albumAdapter.dispatchItemAction(i, true, true);
                    albumAdapter.setEditEnabled(true);
                    break;
                }
            }
        }

        @Override
        public boolean onPlayerError(int arg0, int arg1) {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerCompletion() {
            pause();
            onProgress(0);
            seekTo(0);
            refreshAlbum();
            RecyclerUtil.scrollToPosition(0, albumLayoutManager, MVActivity.this);
            for(int i = 0; i < editorPositionListeners.size(); i++) {
                editorPositionListeners.valueAt(i).onEditorPreviewComplete();
            }
        }

        @Override
        public void onPlayerPrepared() {
            BaseSdkEntry.setEditDuration(previewView.getDuration());
            totalDuration = Utils.s2ms(previewView.getDuration());
            TempVideoParams.getInstance().setEditingDuration(totalDuration);
            totalTimeText.setText(getFormatTime(totalDuration));//显示总时间
            timeSeekBar.setMax(totalDuration);

            for(int i = 0, size = editorPositionListeners.size(); i < size; i++) {
                editorPositionListeners.valueAt(i).onEditorPrepared();
            }

            CommonStyleUtils.init(wordsContainer.getWidth(),
                    wordsContainer.getHeight());
            notifyEditorPreviewPositionAt(Utils.s2ms(previewView.getCurrentPosition()));
            updateWatermark(0);
            seekTo(0);
            if(currentMenuId == R.id.rb_lottie) {
                cancelLoading();
                start();
            } else {
                cancelLoading();
            }
        }

    };

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * Read by onGetCurrentPosition to decide whether previewEndPosition applies.
     */
    private void setPreview(boolean previewMode) {
        this.previewMode = previewMode;
    }
    public boolean previewMode = false;

    /**
     * Every listener receives the position together with totalDuration, both in milliseconds.
     */
    private void notifyEditorPreviewPositionAt(int position) {
        for(int i = 0, size = editorPositionListeners.size(); i < size; i++) {
            editorPositionListeners.valueAt(i).onEditorGetPosition(position, totalDuration);

        }
    }

    /**
     * Holds the MV id and proportion, the music mode and the remove-MV-music flag. It is shared
     * with fragments through getParamData and read on every rebuild.
     */
    public IParamDataImp paramData = new IParamDataImp();

    @Override
    public VirtualVideoView getEditor() {
        return previewView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        // Returns null after onDestroy.
        return editorVideo != null ? editorVideo : null;
    }

    @Override
    public Scene getCurrentScene() {
        // Always null; this screen has no single current scene.
        return null;
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return exportConfig;
    }

    @Override
    public void onExport() {
        export();
    }

    @Override
    public void onExit() {
        pause();
        exitEditor();
    }

    @Override
    public IParamData getParamData() {
        return paramData;
    }

    @Override
    public VirtualVideo getSnapshotVideo() {
        // Built on first request from the current sceneList.
        if (backgroundVideo == null) {
            rebuildBackgroundVideo();
        }
        return backgroundVideo;
    }

    /**
     * Adds the same Scene objects as sceneList, unlike the cover build in export, which adds
     * copies.
     */
    public final void rebuildBackgroundVideo() {
        backgroundVideo = new VirtualVideo();
        for(Scene scene : sceneList) {
            backgroundVideo.addScene(scene);
        }
    }

    public int previewEndPosition = 0;
    public boolean hasPreviewScene = false;
    @Override
    public void onPreview(int sceneIndex, int startTimeMs, int endTimeMs) {//预览时间范围
        pause();
        setPreview(true);
        if(sceneIndex < 0) {
            hasPreviewScene = false;
        } else {
            hasPreviewScene = true;
            previewSceneIndex = sceneIndex;
        }
        previewEndPosition = endTimeMs;
        seekAndScroll(startTimeMs);
        start();
    }

    public int previewSceneIndex;

    @Override
    public void start() {
        // Both start and pause keep the play button icon and the voice animation in step with the
        // player.
        previewView.start();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
        voiceIcon.start();
    }

    @Override
    public void pause() {
        voiceIcon.stop();
        previewView.pause();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    @Override
    public void seekTo(int timeMs) {
        // Clamps to 0..totalDuration and converts to seconds for the player. With totalDuration
        // 20000, a request of 25000 lands on 20000 and -10 lands on 0. The seek bar and the time
        // label follow the clamped value.
        timeMs = Math.min(totalDuration, Math.max(0, timeMs));
        previewView.seekTo(Utils.ms2s(timeMs));
        onProgress(timeMs);
    }

    /**
     * Only seeks; no scrolling happens here.
     */
    public final void seekAndScroll(int timeMs) {
        seekTo(timeMs);
    }

    @Override
    public int getPlaybackPosition() {
        return previewView != null ? MiscUtils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    @Override
    public void registerEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener listener) {
        // Uses the listener's hashCode as the key; unregister removes by the same value.
        editorPositionListeners.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorPositionListener(EditorPreviewPositionListener listener) {
        editorPositionListeners.remove(listener.hashCode());
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }


    @Override
    public void onFilterChanged(VisualFilterConfig newBaseInfo, int selectedFilterId, String range) {
        this.filterType = selectedFilterId;
        if (previewView != null) {
            try {
                editorVideo.changeFilter(newBaseInfo);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override

    public int getDuration() {
        // Returns 1 rather than 0 when previewView is gone.
        return previewView == null ? 1 : Utils.s2ms(previewView.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        return previewView != null ? Utils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    @Override
    public boolean isPlaying() {
        return previewView.isPlaying();
    }

    /**
     * Filter id passed to changeFilter, at strength 0.2, for every scene's background copy.
     */
    private static final int FILTER_BLUR = 0x1000c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "MVActivity";

        // Without the SDK initialised, the screen closes before any layout is set.
        if(!AlvaZa.isInitialized()) {
            Log.e(logTag, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_mv_album);
        // A missing or empty media list closes the screen before any listener or launcher is
        // registered.
        mediaObjects = getIntent().getParcelableArrayListExtra("extra_media_list");
        if(mediaObjects == null || mediaObjects.size() <= 0) {
            finish();
            return;
        }

        // Activity result launchers have to be registered before the activity starts, which
        // onCreate satisfies.
        musicPickerLauncher = registerForActivityResult(new MusicContract(), result -> applyMusicResult(result));//音乐选择
        // Order matters. The template sets the MV id in paramData, initView creates the player,
        // init fills sceneList, and setupAlbum then runs the first reload and starts playback.
        loadMvTemplate();//mv 模板
        initView();
        init();
        setupAlbum();
        showWatermark(previewFrameLayout);

    }

    /**
     * Caches the bundled template under the MD5 of its asset path plus ".zip", so the same file is
     * reused across launches. The asset is copied only when that file is missing. On successful
     * registration the MV id and ratio go into paramData, and mvWebInfo gets the durations in
     * milliseconds, a bundled cover and the default name.
     */
    public final void loadMvTemplate() {
        String mvName = MD5.getMD5("mv/bofangqi.zip") + ".zip";
        String path = new File(PathUtils.getCachePath(), mvName).getAbsolutePath();
        if(!FileUtils.isExist(path)) {
            CoreUtils.assetRes2File(getAssets(), "mv/bofangqi.zip", path);
        }
        // Checked again so a failed copy skips registration. An IOException or JSONException is
        // logged and leaves mvWebInfo and paramData unchanged.
        if(FileUtils.isExist(path)) {
            try {
                MVInfo mvInfo = AlvaZa.registerMV(path);
                if(mvInfo != null) {
                    mvWebInfo = new MVWebInfo();
                    mvWebInfo.setId(mvInfo.getId(), mvInfo.getAspectRatio());
                    mvWebInfo.setHeadDuration(Utils.s2ms(mvInfo.getHeadDuration()));
                    mvWebInfo.setLastDuration(Utils.s2ms(mvInfo.getLastDuration()));
                    mvWebInfo.setCover("file:///android_asset/mv/cover.png");
                    mvWebInfo.setName(getString(R.string.velite_mv_default));
                    paramData.setMV(mvInfo.getId(), mvInfo.getAspectRatio());
                    mvWebInfo.setLocalPath("mv/bofangqi.zip");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void setupAlbum() {
        $(R.id.music_default).setOnClickListener(defaultMusicClickListener);//恢复默认音乐
        $(R.id.music_network).setOnClickListener(networkMusicClickListener);
        $(R.id.music_local).setOnClickListener(localMusicClickListener);
        $(R.id.music_video).setOnClickListener(localVideoMusicClickListener);
        // The listener is static on MVAEAdapter; onDestroy clears it.
        MVAEAdapter.setOnReloadListener(() -> restartPlayback());//重新开始播放
        albumRecycler = (RecyclerView) $(R.id.rv_album);
        albumAdapter = new AESortMediaAdapter(Glide.with(this));
        albumLayoutManager = new WrapContentLinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumAdapter.setSwipeEnabled(true);
        AESortMediaAdapter.OnItemClickListener onItemClickListener = new AESortMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onSelectionChanged() {
                pause();
            }

            @Override
            public void onItemToggled(int position, boolean hasLayer, boolean showAction) {
                // Toggling the already-selected scene without a layer, with showAction set, opens
                // the clip editor (request 713) on a copy whose first media is added again. Any
                // other toggle selects the scene and, when there is no layer, seeks to its start.
                Scene scene = sceneList.get(position);
                if(selectedSceneIndex == position && !hasLayer) {
                    if(showAction) {
                        Scene editScene = scene.copy();
                        editScene.addMedia(editScene.getAllMedia().get(0));//在场景中插入媒体
                        ClipVideoImgActivity.startVideoForResult(MVActivity.this, 713, editScene);//调用编辑页
                    }
                } else {
                    selectedSceneIndex = position;
                    if(!hasLayer) {
                        LayerInfo layerInfo = layerInfos.get(position);
                        seekTo(Utils.s2ms(layerInfo.getStart()));//查找到对应的点
                    }
                }
            }

            @Override
            public void onDelete(int position) {
                // Deleting is allowed only while more than one scene remains and the index is
                // valid. With one scene, position 0 shows the refusal alert, while position 1 (the
                // null item) shows nothing. The adapter is notified in both cases so the swiped
                // row is redrawn.
                if(sceneList.size() > 1 && position >= 0 && position < sceneList.size()) {
                    pause();
                    showDeleteSceneDialog(position);
                } else {
                    if(position != sceneList.size()) {
                        onShowAlert();
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMove() {
                // Copies the adapter's new order back into sceneList, drops the trailing null,
                // rebuilds the preview and seeks to 1 ms.
                pause();
                sceneList.clear();
                sceneList.addAll(albumAdapter.getItems());
                sceneList.remove(sceneList.size() - 1);
                reload(false);
                refreshAlbum();
                seekTo(1);
            }
        };

        albumAdapter.setOnItemClickListener(onItemClickListener);
        albumRecycler.setAdapter(albumAdapter);

        RecycItemTouchHelperCallback callback = new RecycItemTouchHelperCallback(albumAdapter, false, false);
        // Locking the last item keeps the null item at the end of the strip.
        callback.setLastItemLocked(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(albumRecycler);

        // Set directly rather than through menuCheckListener, matching the MV icon and label
        // already selected in initView.
        currentMenuId = R.id.rb_lottie;
        showLottieMenuView();
        reload(false);
        start();
        $(R.id.tvDefault).setOnClickListener(v -> onDefaultMusicClick(v));//恢复
        $(R.id.tv_replace).setOnClickListener(v -> onReplaceMusicClick(v));//替换音乐
    }

    /**
     * Called through the static MVAEAdapter reload listener.
     */
    public final void restartPlayback() {
        seekTo(0);
        start();
    }

    /**
     * Clears the chosen track and sets the remove-MV-music flag to false. The full rebuild then
     * calls setMV again, because selectedMusic is null. Playback restarts from 0 and the default
     * tab is highlighted.
     */
    public final void onDefaultMusicClick(View v) {
        selectedMusic = null;
        musicNameText.setText(R.string.veliteuisdk_default_music);
        musicTypeText.setText("");
        pause();
        paramData.setRemoveMVMusic(false);
        reload(false);
        seekTo(0);
        start();
        highlightMusicTab(defaultMusicTab);
        onToast(R.string.veliteuisdk_defaulted_music);
    }

    /**
     * When the music service is enabled, the result-contract picker is launched. Otherwise the
     * embedded MusicFragment is shown.
     */
    public final void onNetworkMusicResult(boolean result) {
        if (result) {
            musicPickerLauncher.launch(null);
        } else {
            onMusicFragment();
        }
    }

    public final void onReplaceMusicClick(View v) {
        ServiceHelper.checkMusicService(enabled -> onNetworkMusicResult(enabled));
    }

    public final void onAddMediaClick(View v) {
        SelectMediaActivity.appendMedia(this, true, false, 0, 0, selectRequestCode);
    }

    public final void showDeleteSceneDialog(int index) {
        SysAlertDialog.showAlertMessage(this,
                getString(R.string.veliteuisdk_sure_delete_mat),
                getString(R.string.veliteuisdk_sure_delete_img_text1)+getString(R.string.veliteuisdk_sure_delete_img_text2), " ", getString(R.string.veliteuisdk_del),
                (dialog, which) -> removeSceneAt(index, dialog, which), getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> dismissDialogCancel(dialog, which), false, null,
                Gravity.CENTER_VERTICAL | Gravity.LEFT).show();
    }
    /**
     * After removal, reload recomputes layerInfos with one fewer entry. An index equal to the new
     * size means the last scene was removed, and the previous one is selected. With 3 scenes,
     * deleting index 2 selects 1; deleting index 0 selects the former second scene, now at 0. The
     * selection set here replaces the -1 that refreshAlbum applied.
     */
    public final void removeSceneAt(int index, DialogInterface dialog, int which) {
        sceneList.remove(index);
        albumAdapter.removeItem(index);//清除列表
        reload(false);
        refreshAlbum();

        if(index == layerInfos.size()) {//更新最新的选择索引值
            selectedSceneIndex = index - 1;
        } else {
            selectedSceneIndex = index;
        }
        albumAdapter.setCheckedPosition(selectedSceneIndex);
        LayerInfo layerInfo = layerInfos.get(selectedSceneIndex);//查找到对应的点
        seekTo(Utils.s2ms(layerInfo.getStart()));
        dialog.dismiss();
    }

    /**
     * Runs on the thread pool after onDestroy. The field is checked again inside the lock before
     * release.
     */
    public final void releaseBackgroundVideo() {
        if (backgroundVideo != null) {
            synchronized (backgroundVideo) {
                if (backgroundVideo != null) {
                    backgroundVideo.release();
                    backgroundVideo = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        SysAlertDialog.cancelLoadingDialog();
        MVAEAdapter.setOnReloadListener(null);
        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        if(editorVideo != null) {
            editorVideo.release();
            editorVideo = null;
        }
        TempVideoParams.getInstance().recycle();
        TTFUtils.recycle();
        SubData.getInstance().close();
        TTFData.getInstance().close();
        FilterData.getInstance().close();
        if (editorPositionListeners != null) {
            editorPositionListeners.clear();
        }
        if (filterFragment != null) {
            filterFragment.recycle();
            filterFragment = null;
        }
        mvFragment = null;
        super.onDestroy();

        ThreadPoolUtils.executeEx(this::releaseBackgroundVideo);
    }

    public int filterType = 0;
    /**
     * Live factors changed by the mix panel's setters, both starting at 100.
     */
    public int sceneMixFactor = 100;
    public int musicMixFactor = 100;

    /**
     * Paints the matching tab white and every other tab with the ruler colour. A null argument
     * matches nothing, so all tabs turn grey.
     */
    public final void highlightMusicTab(TextView selectedTab) {
        for(int i = 0; i < musicTabViews.length; i++) {
            if(musicTabViews[i].equals(selectedTab)) {
                selectedTab.setTextColor(getResources().getColor(
                        R.color.veliteuisdk_white));
            } else {
                musicTabViews[i].setTextColor(getResources().getColor(
                        R.color.veliteuisdk_ruler_text_color));
            }
        }
    }

    @Override
    public void onRemoveMVMusic(boolean useMV) {
        paramData.setRemoveMVMusic(useMV);
        VirtualVideo video = getEditorVideo();
        if(video != null) {
            video.removeMVMusic(useMV);
        }

    }

    /**
     * Committed factors. The panel's getters report them, and currentMusicFactor is passed to
     * applyMusicToVideo.
     */
    public int savedSceneMixFactor = 100;
    public int currentMusicFactor = 100;

    /**
     * commitAllowingStateLoss lets the removal go through even after state has been saved. Nulling
     * the field makes onBackPressed stop treating the panel as open.
     */
    public final void hideFactorFragment() {
        if (musicFactorFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(musicFactorFragment).commitAllowingStateLoss();
            musicFactorFragment = null;
        }
        $(R.id.fragmentParent).setVisibility(View.GONE);
    }

    @Override
    public void reload(boolean isMusicChanged) {
        if (isMusicChanged) {
            if (previewView.isPlaying()) {
                pause();
            }
            applyMusicToVideo(editorVideo, selectedMusic);
            editorVideo.updateMusic(previewView);
        } else {
            float aspect = paramData.getMVId() != 0 ? paramData.getMVProportion() : 1;
            if (aspect > 0 && aspect != this.aspectRatio && this.aspectRatio != 0)
                resizeMediaFrames(this.aspectRatio, aspect);
            rebuildPreview();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each returned media becomes a new scene appended at the end. After the rebuild, the
            // previous selection is reapplied and sought to when it is still in range.
            case selectRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<MediaObject> medias = data.getParcelableArrayListExtra("extra_media_list");
                    Scene scene = null;
                    for (MediaObject object : medias) {
                        scene = VirtualVideo.createScene();
                        scene.addMedia(object);
                        sceneList.add(scene);
                    }
                    reload(false);
                    albumAdapter.setCheckedPosition(selectedSceneIndex);
                    if (selectedSceneIndex >= 0 && selectedSceneIndex < layerInfos.size()) {
                        LayerInfo layerInfo = layerInfos.get(selectedSceneIndex);
                        seekTo(Utils.s2ms(layerInfo.getStart()));
                    }
                }
                break;
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    final int type = data.getIntExtra(
                            "_local_music_type", -1);
                    // Types 0 and 1 restore the local or video label and tab. Any other value
                    // keeps the ones recorded when the picker opened.
                    if(type == 0) {
                        musicSourceLabel = getString(R.string.veliteuisdk_local_music);
                        selectedMusicTab = localMusicTab;
                    } else if(type == 1) {
                        musicSourceLabel = getString(R.string.veliteuisdk_local_video_music);
                        selectedMusicTab = tvVideoTab;
                    }
                    AudioMusicInfo musicInfo = data.getParcelableExtra(
                            "musicinfo.....");
                    Music music = BaseVirtual.createMusic(musicInfo.getPath());
                    music.setTimeRange(Utils.ms2s(musicInfo.getStart()), Utils.ms2s(musicInfo.getEnd()));
                    musicNameText.setText(musicInfo.getName());
                    musicTypeText.setText(musicSourceLabel);
                    selectedMusic = music;
                    // A local track sets the remove-MV-music flag and triggers a full rebuild
                    // rather than a music-only reload.
                    paramData.setRemoveMVMusic(true);
                    reload(false);
                    seekTo(0);
                    highlightMusicTab(selectedMusicTab);
                }
                break;
            case 713:
                // 媒体编辑结果
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<MediaObject> objects = data.getParcelableArrayListExtra("edit_result");
                        MediaObject mediaObject = objects.get(0);
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        sceneList.set(selectedSceneIndex, scene);
                    }
                    reload(false);
                }
                break;
            // These codes belong to the embedded music fragment and are forwarded to it when it
            // exists.
            case 201:
            case 300:
                if(musicFragment != null) {
                    musicFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                break;
        }

    }


    public MVFragment mvFragment;

    @Override
    public void onSure() {
        if(currentMenuId == R.id.rb_word) {
            pause();
            reload(false);
            lottieIcon.setSelected(true);
            lottieLabel.setSelected(true);
            menuCheckListener.onClick($(R.id.rb_lottie));
        } else if(currentMenuId == R.id.rb_filter) {
            if (filterFragment != null) {
                filterConfig = filterFragment.getFilterConfig();
            }
            pause();
        } else {
            export();
        }
    }

    @Override
    public void onBack() {
        exitEditor();
    }

    /**
     * Pauses, then creates an export handler that builds its video with buildExportVideo. The
     * cover is rendered on a background thread from copies of every scene. The export runs in
     * onEnd with ratio width / height; a 1080 × 1920 preview gives 0.5625.
     */
    public final void export() {
        pause();
        com.dalrivio.lite.ExportHandler exportHandler = new com.dalrivio.lite.ExportHandler(this, this::buildExportVideo);//生成导出句柄

        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Written in onBackground and read in onEnd.
            Bitmap cover = null;//封面
            @Override
            public void onBackground() {
                cover = CoverUtils.createCover(MVActivity.this,
                        previewView.getVideoWidth(),
                        previewView.getVideoHeight(), new CoverCallback() {
                            @Override
                            public void load(VirtualVideo virtualVideo) {
                                for(Scene scene : sceneList) {
                                    virtualVideo.addScene(scene.copy());
                                }
                            }
                        });
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(cover);
                exportHandler.export(previewView.getVideoWidth() * 1.0F / previewView.getVideoHeight(), exportWithWatermark);//导出最终结果
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (musicFactorFragment != null) {
            hideFactorFragment();
        } else if (musicFragment != null && $(R.id.ll_music_fragment).getVisibility() == View.VISIBLE) {
            hideMusicFragment();
        } else {
            onBack();
        }
    }

    /**
     * Removing and recycling the fragment means the next onMusicFragment call builds a new one.
     */
    public final void hideMusicFragment() {
        $(R.id.ll_music_fragment).setVisibility(View.GONE);
        if (musicFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(musicFragment).commitAllowingStateLoss();
            musicFragment.recycle();
            musicFragment = null;
        }
    }

    public final void clearMenuSelected() {
        lottieIcon.setSelected(false);
        lottieLabel.setSelected(false);
        wordIcon.setSelected(false);
        wordLabel.setSelected(false);
        albumIcon.setSelected(false);
        albumLabel.setSelected(false);
        musicIcon.setSelected(false);
        musicLabel.setSelected(false);
        filterIcon.setSelected(false);
        filterLabel.setSelected(false);
        soundIcon.setSelected(false);
        soundLabel.setSelected(false);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onProportionChanged(float proportion) {

    }

    @Override
    public List getSceneList() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Works out the preview box and video size for the new ratio, then lets Utils.fitProportion
     * refit every TempVideoParams item from the old ratio. An empty or missing item list returns
     * early.
     */
    public final void resizeMediaFrames(float oldAspectRatio, float newAspectRatio) {
        ArrayList mediaObjects = TempVideoParams.getInstance().getItemList();

        if(mediaObjects == null || mediaObjects.size() == 0) {
            return;
        }
        int previewWidth = previewView.getWidth();
        int previewHeight = previewView.getHeight();
        // A ratio above 1 keeps the width and derives the height; otherwise the height is kept. A
        // 1080 × 1080 preview at 0.5625 becomes 607 × 1080, since 1080 × 0.5625 = 607.5 is
        // truncated. A ratio of exactly 1.0 takes the else branch, so width stays equal to height.
        if (newAspectRatio > 1.0f) {
            previewHeight = (int) (previewWidth / newAspectRatio);
        } else {
            previewWidth = (int) (previewHeight * newAspectRatio);
        }

        // Starts from a square with the longer video side. At 1.7778 with a 1920 side, the height
        // becomes 1080.
        int videoWidth = Math.max(previewView.getVideoWidth(), previewView.getVideoHeight());
        int videoHeight = videoWidth;
        if (newAspectRatio > 1.0f) {
            videoHeight = (int) (videoWidth / newAspectRatio);
        } else {
            videoWidth = (int) (videoWidth * newAspectRatio);
        }

        Utils.fitProportion(oldAspectRatio, videoWidth, videoHeight, previewWidth, previewHeight, mediaObjects);
    }

}
