package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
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
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.AEFragmentUtils;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkEntryHandler;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.fragment.MusicAEFragment;
import com.dalrivio.lite.demo.fragment.MusicFactorFragment;
import com.dalrivio.lite.fragment.MusicFragment;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.lite.model.LineAEFragmentInfo;
import com.dalrivio.lite.ui.ScreenRecordingDialog;
import com.dalrivio.lite.utils.AudioResultHelper;
import com.dalrivio.music.api.MusicContract;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.model.particle.BackgroundMedia;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.dalrivio.publik.utils.AETemplateUtils;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverCallback;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.SEOSortHelper;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * demo 音乐相册
 */
public class MusicAlbumActivity extends LiteBaseActivity implements ILiteVideoEditorHandler,
        VideoHandleListener, IPlayerCallBack {
    /**
     * Waiting tasks for executor; when 100 are already queued, a further submission goes to the
     * rejection handler instead of waiting.
     */
    public static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(100);
    public static ThreadPoolExecutor executor;

    static {
        // 队列已满时丢弃任务
        RejectedExecutionHandler rejectedHandler = (runnable, pool) -> onRejectedTask(runnable, pool);
        // The pool has one core thread and no others, so the scene-building tasks submitted from
        // onActivityResult run one at a time in submission order. The 2 second keep-alive applies
        // only to threads above the core size, and the pool never has any.
        executor = new ThreadPoolExecutor(1, 1, 2L, TimeUnit.SECONDS, taskQueue, rejectedHandler);
    }

    public RelativeLayout previewContainer;
    /**
     * Number of EDIT-type layers in the current template fragment, set by applyAeInfo; it is how
     * many media one copy of the fragment can hold.
     */
    public int editLayerCount;
    public View timeLayout;
    public VoisePlayingIcon voiceIcon;
    public ImageView addButton;
    /**
     * Text shown under the track name once a picked track is applied; the music source handlers
     * set it before opening a picker, so it describes the pending result.
     */
    public String musicSourceLabel;
    /**
     * Filter that addDataSource puts into every rebuilt video; it changes live while the filter
     * panel is open, before anything is confirmed.
     */
    public VisualFilterConfig currentFilterConfig;
    /**
     * Filter stored by onSure; onFilter and onBack copy it back into currentFilterConfig, which
     * drops any pick that was not confirmed.
     */
    public VisualFilterConfig savedFilterConfig;
    public TextView defaultTab;
    public TextView networkTab;
    public TextView localTab;
    public TextView videoTab;
    /**
     * Tab to highlight once a picked track arrives; set by the network, local and video music
     * handlers together with musicSourceLabel.
     */
    public TextView selectedTab;
    public TextView[] tabViews;
    public LinearLayoutManager layoutManager;
    /**
     * Set after a scene is replaced or cropped. loadAeTemplate checks and clears it only when the
     * template data is loaded asynchronously, and then seeks to the selected scene.
     */
    public boolean needRefresh;
    /**
     * Registered in onCreate with MusicContract; its result goes to onMusicResult.
     */
    public ActivityResultLauncher audioPickerLauncher;
    public MusicFactorFragment musicFactorFragment;
    public VirtualVideoView previewView;
    /**
     * The video the preview shows. reload(false) resets it and fills it again, and
     * applyTemplateToVideo records lineInfos only when it is given this instance.
     */
    public VirtualVideo editVideo;
    public PreviewFrameLayout previewFrame;
    public View previewParent;
    public FrameLayout wordsContainer;
    public ScreenRecordingDialog recordingDialog;
    public TextView totalTimeText;
    public MusicFragment musicFragment;
    public TextView currentTimeText;
    public SeekBar seekBar;
    public ImageView lottieIcon;
    public ImageView wordIcon;
    public ImageView albumIcon;
    public ImageView musicIcon;
    public ImageView filterIcon;
    public ImageView soundIcon;
    public ImageView playButton;
    public TextView lottieLabel;
    public TextView wordLabel;
    public TextView albumLabel;
    public TextView musicLabel;
    public TextView filterLabel;
    public TextView soundLabel;
    public RecyclerView recycler;
    /**
     * Strip adapter whose items are sceneList in order followed by one null entry that stands for
     * the add tile.
     */
    public AESortMediaAdapter adapter;
    public TextView musicNameText;
    public TextView musicTypeText;
    /**
     * Paths from the launching intent; init reads them once to build the first scenes.
     */
    public List<String> mediaPaths;
    public AETemplateInfo templateInfo;  // Ae模板
    /**
     * Built on demand by getSnapshotVideo from scene copies without music, and freed by
     * releaseMediaResources.
     */
    public VirtualVideo sceneVideo;
    /**
     * Start of the window set by onPreview; when previewRangeActive is set, playback seeks back
     * here once the window end is reached.
     */
    public int previewPosition;
    /**
     * View id of the active bottom-menu entry. init starts it at rb_lottie, menuClickListener uses
     * it to hide the old panel, and onBack, onSure, onBackPressed and onPlayerPrepared branch on
     * it.
     */
    public int selectedMenuId;
    /**
     * Track chosen by the user; null lets addDataSource fall back to the template's own music, or
     * to no music when there is no template.
     */
    public Music backgroundMusic;
    public MusicAEFragment aeFragment;
    public SubtitleFragment subtitleFragment;
    /**
     * Media of all scenes flattened in strip order. applyAeInfo recomputes it, and
     * bindLayerMediaObjects and buildLayerInfos consume it one edit layer at a time.
     */
    public List<MediaObject> mediaObjects;
    public FilterFragmentLookupBase filterFragment;
    /**
     * The first fragment from the latest applyAeInfo; its width and height are copied into
     * previewWidth and previewHeight when an item is selected.
     */
    public AEFragmentInfo currentAeInfo;
    public final int REQUEST_CODE_SORT_VIDEO = 20;
    public final int REQUEST_CODE_SORT_REPLACE = 30;
    /**
     * Listeners keyed by their hashCode, so a listener whose hash code equals one already stored
     * replaces it.
     */
    public SparseArray<IVideoEditorHandler.EditorPreviewPositionListener> positionListeners = new SparseArray<>();
    /**
     * Length of the prepared preview in milliseconds, set in onPlayerPrepared. seekTo clamps to
     * it, so while it is still 0 every seek lands at 0.
     */
    public int totalDuration = 0;
    public List<Scene> sceneList = new ArrayList<>(); // scene列表
    public ExportConfiguration exportConfig = null;
    public UIConfiguration uiConfig = null;
    public AETemplateInfo defaultTemplateInfo = null;
    /**
     * True when previewWidth and previewHeight are both positive; passed to the adapter with every
     * playback-driven selection.
     */
    public boolean followingPlayback = false;
    /**
     * Index into sceneList of the selected item, -1 for none; replace and crop results overwrite
     * the scene at this index.
     */
    public int selectedSceneIndex = -1;
    /**
     * Both start at 1, so followingPlayback is true until a template fragment reports other sizes.
     */
    public int previewWidth = 1;
    public int previewHeight = 1;
    /**
     * Last volume set with the sound panel slider; copied into mixFactor each time that panel
     * opens.
     */
    public int defaultMixFactor = 100;
    /**
     * Volume given to every music copy that addDataSource adds; applyMixFactor clamps it at 0
     * before it reaches the playing track.
     */
    public int mixFactor = 100;

    /**
     * Tapping the preview toggles playback, but only while playIconVisible is true; during
     * subtitle editing it is false and taps do nothing.
     */
    public View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (playIconVisible) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        }
    };

    /**
     * Same toggle as a preview tap, bound to the play button.
     */
    public View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playIconVisible) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        }
    };

    public View.OnClickListener addMediaListener = this::onAddMediaClick;

    /**
     * Tapping the entry that is already active does nothing. Otherwise the old panel is hidden
     * first, all menu marks are cleared, and the new panel opens with its icon and label marked.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int checkId = view.getId();
            if (selectedMenuId == checkId) {
                return;
            }

            System.currentTimeMillis();
            // 隐藏上一次的
            if (selectedMenuId == R.id.rb_album) {
                setViewVisibility(R.id.ll_album, false);
            } else if (selectedMenuId == R.id.rb_word) {
                setViewVisibility(R.id.titlebar_layout, true);
                setViewVisibility(R.id.fl_fragment_container, false);
                setViewVisibility(R.id.rlPlayerBottomMenu, true);
                timeLayout.setVisibility(View.VISIBLE);
                setViewVisibility(R.id.llEditorGroups, true);
                removeFragment(subtitleFragment);
            } else if (selectedMenuId == R.id.rb_music) {
                setViewVisibility(R.id.ll_music, false);
            } else if (selectedMenuId == R.id.rb_lottie) {
                setViewVisibility(R.id.fl_ae, false);
            } else if (selectedMenuId == R.id.rb_filter) {
                setViewVisibility(R.id.fllter_fragment_container, false);
            } else if (selectedMenuId == R.id.rb_sound) {
                setViewVisibility(R.id.fragmentParent, false);
            }

            // Recorded before the new panel opens; onBack, onSure, onBackPressed and
            // onPlayerPrepared all branch on this value.
            selectedMenuId = checkId;
            clearMenuSelection();

            if (checkId == R.id.rb_lottie) {
                showAeFragment();
                lottieIcon.setSelected(true);
                lottieLabel.setSelected(true);
            } else if (checkId == R.id.rb_word) {
                showWordEditor();
                wordIcon.setSelected(true);
                wordLabel.setSelected(true);
            } else if (checkId == R.id.rb_album) {
                showAlbumPanel();
                albumIcon.setSelected(true);
                albumLabel.setSelected(true);
            } else if (checkId == R.id.rb_music) {
                // The music entry shows the music panel and, through onMusic, also opens the
                // volume fragment.
                onMusic();
                musicIcon.setSelected(true);
                musicLabel.setSelected(true);
            } else if (checkId == R.id.rb_filter) {
                onFilter();
                filterIcon.setSelected(true);
                filterLabel.setSelected(true);
            } else if (checkId == R.id.rb_sound) {
                showMusicFactor();
                soundIcon.setSelected(true);
                soundLabel.setSelected(true);
            } else {
                Log.e(logTag, "onCheckItem: other: " + checkId);
            }
        }
    };

    /**
     * Width over height of the last prepared preview; setAETemplate compares a new target aspect
     * with it to decide whether the preview needs resizing. It is 1.0 until the first prepare.
     */
    public float aspectRatio = 1.0f;

    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onGetCurrentPosition(float position) {
            // The player reports seconds; from here on positions are handled in milliseconds.
            int msOriginal = Utils.s2ms(position);

            // A window started by onPreview ends at previewEndTime. Example: after onPreview(1000,
            // 1500, 3000), playback runs from 1500 ms, and at any reported position of 3000 ms or
            // more the window is cleared, the player seeks back to 1000 and pauses.
            if (previewActive && msOriginal >= previewEndTime) {
                setPreview(false);

                if (previewRangeActive) {
                    seekTo(previewPosition);
                    previewRangeActive = false;
                }

                pause();
            }

            onProgress(msOriginal);
            notifyPositionListeners(msOriginal);

            if (msOriginal < 50) {
                notifyAdapterChanged();
            }

            // 播放进度接近某一项时选中该项
            for (int i = 0; i < layerInfos.size(); i++) {
                // An item is chosen when its layer's offset start lies strictly within 15 ms of
                // the position: a layer at 2.000 s matches positions from 1986 to 2014 ms. Only
                // the first match is dispatched, and between layers nothing is dispatched at all.
                final float highlightTime = Utils.s2ms(layerInfos.get(i).getOffsetStart());

                if ((highlightTime < msOriginal + 15) && (highlightTime > msOriginal - 15)) {
                    // previewWidth and previewHeight keep their last values when there is no
                    // template fragment, and start at 1, so followingPlayback is then true.
                    if (currentAeInfo != null) {
                        previewWidth = currentAeInfo.getWidth();
                        previewHeight = currentAeInfo.getHeight();
                    }

                    if (previewWidth > 0 && previewHeight > 0) {
                        followingPlayback = true;
                    } else {
                        followingPlayback = false;
                    }
                    adapter.dispatchItemAction(i, true, followingPlayback);
                    adapter.setEditEnabled(followingPlayback);
                    break;
                }
            }
        }

        @Override
        public void onPlayerCompletion() {
            // At the end, playback rewinds to 0 and stays paused, the strip scrolls back to its
            // first item and every listener gets onEditorPreviewComplete.
            pause();
            seekTo(0);
            notifyAdapterChanged();
            RecyclerUtil.scrollToPosition(0, layoutManager, MusicAlbumActivity.this);

            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.valueAt(i).onEditorPreviewComplete();
            }
        }

        @Override
        public boolean onPlayerError(int errorType, int subType) {
            // A player error closes the loading dialog and shows a toast; the preview is not
            // rebuilt.
            Log.e(logTag, "onPlayerError: " + errorType + ">" + subType);
            cancelLoading();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerPrepared() {
            // Runs after each build of the preview. The duration arrives in seconds, so a 12.5 s
            // video gives totalDuration 12500 and a seek bar ranging from 0 to 12500 ms.
            float duration = previewView.getDuration();
            BaseSdkEntry.setEditDuration(duration);
            // The aspect comes from the built video, e.g. 1280 by 720 gives about 1.78, and the
            // preview frame is shaped to it.
            aspectRatio = previewView.getVideoWidth() * 1.0f / previewView.getVideoHeight();
            Log.e(logTag, "onPlayerPrepared: " + aspectRatio + " " + previewView.getVideoWidth() + " " + previewView.getVideoHeight());
            previewFrame.setAspectRatio(aspectRatio);

            totalDuration = Utils.s2ms(duration);
            TempVideoParams.getInstance().setEditingVideoDuration(totalDuration);
            totalTimeText.setText(getFormatTime(totalDuration));

            // Listeners learn of the prepare only after the seek bar and totalDuration are set, so
            // positions they read are already in range.
            seekBar.setMax(totalDuration);
            int count = positionListeners.size();
            for (int i = 0; i < count; i++) {
                positionListeners.valueAt(i).onEditorPrepared();
            }

            updateWatermark(0);

            // 获取最后的实际宽高
            previewFrame.postDelayed(() -> CommonStyleUtils.init(wordsContainer.getWidth(), wordsContainer.getHeight()), 200L);
            notifyPositionListeners(Utils.s2ms(previewView.getCurrentPosition()));

            // With the template or filter menu active, the rebuilt preview starts from 0.
            if (selectedMenuId == R.id.rb_lottie) {
                seekTo(0);
            } else if (selectedMenuId == R.id.rb_filter) {
                seekTo(0);
            }

            cancelLoading();
            // Every successful prepare starts playback, so a reload(false) ends with the preview
            // playing.
            start();
        }
    };

    public boolean playIconVisible = true; //是否显示播放按钮，编辑字幕时不显示
    /**
     * previewActive, previewEndTime and previewRangeActive describe the window set by onPreview
     * and are checked on every position update.
     */
    public boolean previewActive = false;
    public int previewEndTime = 0;
    public boolean previewRangeActive = false;
    /**
     * The template fragment followed by the copies applyAeInfo adds. applyTemplateToVideo trims
     * these objects in place and places them back to back.
     */
    public List<AEFragmentInfo> aeFragmentInfoList = new ArrayList<>();
    /**
     * One entry per strip item giving where it plays; onItemToggled indexes it by scene position,
     * and the player listener scans it to pick the playing item.
     */
    public List<LayerInfo> layerInfos = new ArrayList<>();
    /**
     * Gap in seconds left between a cut fragment's end and the first edit layer that has no media.
     */
    public final float trimEpsilon = 0.002f;
    /**
     * The latest music copy that addDataSource added to a video; the volume panel changes its mix
     * factor directly, so the change is heard without a rebuild.
     */
    public Music activeMusic = null;
    /**
     * Timeline start and end of each body fragment in editVideo, rebuilt by applyTemplateToVideo
     * and read by buildLayerInfos.
     */
    public List<LineAEFragmentInfo> lineInfos = new ArrayList<>();
    /**
     * Posted by scheduleRelease to free the thumbnail cache and snapshot video after leaving
     * subtitle editing.
     */
    public Runnable releaseRunnable = () -> releaseMedia();
    /**
     * Only used to post and cancel releaseRunnable. It is bound to the looper of the thread that
     * constructs the activity, and handleMessage does nothing with a message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    /**
     * filterIndex and filterName remember the last filter picked in onFilterChanged so the filter
     * panel can reselect it when reopened; cancel sets filterIndex back to -1.
     */
    public int pendingFilterIndex = -1;
    public int filterIndex = -1;
    public String filterName = "";

    public MusicAlbumActivity() {

    }

    /**
     * Enters subtitle editing. A pending delayed release is cancelled and the snapshot video freed
     * at once, so getSnapshotVideo builds a fresh one from the current scenes; the editor chrome
     * is then hidden and a new SubtitleFragment is placed in fl_fragment_container, which also
     * serves as its input view.
     */
    private void showWordEditor() {
        handler.removeCallbacks(releaseRunnable);
        releaseMediaResources();
        setViewVisibility(R.id.titlebar_layout, false);
        setViewVisibility(R.id.rlPlayerBottomMenu, false);
        setViewVisibility(R.id.llEditorGroups, false);
        timeLayout.setVisibility(View.GONE);
        int container = R.id.fl_fragment_container;
        setViewVisibility(container, true);

        // Cleared before pause so the play button keeps its image while subtitles are edited;
        // pause only changes the image while this flag is true.
        playIconVisible = false;

        pause();
        subtitleFragment = SubtitleFragment.newInstance(uiConfig.subUrl, uiConfig.fontUrl, false, true, 1000, null, false);
        subtitleFragment.setShowVideoButton(true);

        subtitleFragment.setInputView($(container));
        subtitleFragment.disableAi();
        subtitleFragment.setVideoMode(true);
        changeFragment(container, subtitleFragment);
    }

    /**
     * Frees the shared thumbnail cache and the snapshot video; setting sceneVideo to null makes
     * the next getSnapshotVideo call rebuild it.
     */
    private void releaseMediaResources() {
        ThumbNailCache.getInstance().recycle();
        if (sceneVideo != null) {
            sceneVideo.release();
            sceneVideo = null;
        }
    }

    /**
     * Pushes the current scene media into the template before rebuilding, so a newly applied
     * template receives the media in the strip's present order.
     */
    private void refreshAndReload() {
        syncTemplateMediaObjects();
        reload(false);
    }

    /**
     * Negative values are clamped to 0 before reaching the playing track; without an active track
     * nothing changes.
     */
    private void applyMixFactor() {
        if (activeMusic != null) {
            activeMusic.setMixFactor(Math.max(0, mixFactor));
        }
    }

    /**
     * Unmarks all six menu icons and labels so that only the entry chosen next shows as selected.
     */
    private void clearMenuSelection() {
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

    /**
     * Colours the given tab white and every other tab with the ruler text colour; a value not in
     * tabViews, such as null, leaves all four tabs in the ruler colour.
     */
    private void highlightTab(TextView selected) {
        //选中 text color
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].equals(selected)) {
                selected.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            } else {
                tabViews[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
            }
        }
    }

    /**
     * Closes the volume panel: the fragment is removed with a commit that allows state loss, so
     * this also works after instance state has been saved, and showMusicFactor creates a new one
     * next time.
     */
    private void hideEditVideoFragment() {
        $(R.id.edit_video_layout).setVisibility(View.VISIBLE);
        if (musicFactorFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(musicFactorFragment).commitAllowingStateLoss();
            musicFactorFragment = null;
        }
        $(R.id.fragmentParent).setVisibility(View.GONE);
    }

    /**
     * Turns a picked track into the background music. Start and end arrive in milliseconds and
     * reach Music in seconds, e.g. 15000 to 45000 becomes 15 to 45 s; the preview is rebuilt and
     * rewound, and the tab recorded when the source was chosen is highlighted.
     */
    private void applyMusicInfo(AudioMusicInfo info) {
        Music music = BaseVirtual.createMusic(info.getPath());
        music.setTimeRange(Utils.ms2s(info.getStart()), Utils.ms2s(info.getEnd()));
        musicNameText.setText(info.getName());
        musicTypeText.setText(musicSourceLabel);
        backgroundMusic = music;
        reload(false);
        seekTo(0);
        highlightTab(selectedTab);
        mixFactor = backgroundMusic.getMixFactor();
        // The volume fragment, if open, is marked unmodified because a new track has just been
        // set.
        if (musicFactorFragment != null) {
            musicFactorFragment.setModified(false);
        }
    }

    /**
     * RecyclerView rejects dataset notifications while it is computing layout, so in that case the
     * refresh is posted to run after the current pass.
     */
    private void notifyAdapterChanged() {
        if (recycler.isComputingLayout()) {
            recycler.post(() -> refreshAdapterView());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Export builds a separate video. addData fills it the same way as the preview (music,
     * template or scenes, filter), then adds the sorted items and, when exportConfig names one, a
     * trailer with its duration and fade.
     */
    private void export() {
        if (previewView.isPlaying()) {
            pause();
        }
        ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void addData(VirtualVideo video) {
                addDataSource(video, false);
                applySortHelper(video);
                if (exportConfig.trailerPath != null) {
                    video.setTrailer(new Trailer(exportConfig.trailerPath, exportConfig.trailerDuration,
                            exportConfig.trailerFadeDuration));
                }
            }

            @Override
            public void onSuccess(String path) {
                // Returns the output path to the caller under edit_result with RESULT_OK and
                // closes the editor.
                Intent intent = new Intent();
                Log.e("TAG", "onSuccess:path ====>" + path);
                intent.putExtra("edit_result", path);
                MusicAlbumActivity.this.setResult(RESULT_OK, intent);
                MusicAlbumActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        // The cover is rendered in onBackground from copies of the scenes at the preview's size.
        // Export starts in onEnd with the preview's width-to-height ratio, e.g. 720 by 1280 gives
        // 0.5625, and with exportWithWatermark.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            public Bitmap cover = null;

            @Override
            public void onBackground() {
                cover = CoverUtils.createCover(MusicAlbumActivity.this, previewView.getVideoWidth(),
                        previewView.getVideoHeight(), new CoverCallback() {
                            @Override
                            public void load(VirtualVideo video) {
                                for (Scene scene : sceneList) {
                                    video.addScene(scene.copy());
                                }
                            }
                        });
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(cover);
                exportHandler.export(previewView.getVideoWidth() * 1.0f / previewView.getVideoHeight(), exportWithWatermark);
            }
        });
    }

    private String getFormatTime(int time) {
        return DateTimeUtils.formatTime(time, true, true);
    }

    /**
     * A path rejected with InvalidArgumentException is only logged and skipped, so sceneList can
     * hold fewer scenes than mediaPaths has paths.
     */
    private void init() {
        exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        SubData.getInstance().init(this);
        TTFData.getInstance().init(this);
        sceneList.clear();
        for (String path : mediaPaths) {
            try {
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(new MediaObject(path));
                sceneList.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // 最后一项为添加
        ArrayList<Scene> list = new ArrayList<>();
        for (int i = 0; i < sceneList.size(); i++) {
            list.add(sceneList.get(i));
        }
        // The null entry is the add tile: onMove strips it again, and onDelete recognises it by
        // its position, which equals sceneList.size().
        list.add(null);
        adapter = new AESortMediaAdapter(Glide.with(this));
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter.addAll(list);
        adapter.setSwipeEnabled(true);
        adapter.setOnItemClickListener(new AESortMediaAdapter.OnItemClickListener() {
            @Override
            public void onSelectionChanged() {
                pause();
            }

            // A first tap selects an item and seeks to where its layer starts. Tapping the
            // selected item again opens the crop screen (request 713) when edit is true, or else
            // the media picker to replace it. Silent calls skip the seek and the edit or replace
            // action but still update the selection.
            @Override
            public void onItemToggled(int position, boolean silent, boolean edit) {
                if (position >= 0 && position < sceneList.size()) {
                    Scene scene = sceneList.get(position);
                    if (!silent) {
                        seekTo(Utils.s2ms(layerInfos.get(position).getStart()));
                    }
                    if (selectedSceneIndex == position && !silent) {
                        if (edit) {
                            // Only the first media of the scene is cropped, wrapped in a new
                            // Scene; the result returns in onActivityResult under 713 and replaces
                            // the selected scene.
                            MediaObject mediaObject = scene.getAllMedia().get(0);
                            if (currentAeInfo != null) {
                                previewWidth = currentAeInfo.getWidth();
                                previewHeight = currentAeInfo.getHeight();
                            }
                            Scene editScene = VirtualVideo.createScene();
                            editScene.addMedia(mediaObject);
                            ClipVideoImgActivity.startVideoForResult(MusicAlbumActivity.this, 713, editScene, true);
                        } else {
                            SelectMediaActivity.appendMedia(MusicAlbumActivity.this, false, 2, 1, REQUEST_CODE_SORT_REPLACE);
                        }
                    } else {
                        selectedSceneIndex = position;
                    }
                }
            }

            @Override
            public void onDelete(int position) {
                // At least one scene must remain. Swiping the only scene shows a refusal alert, a
                // swipe on the add tile is ignored, and in both cases the adapter is redrawn so
                // the swiped item is bound again.
                if (sceneList.size() > 1 && position >= 0 && position < sceneList.size()) {
                    pause();
                    showDeleteDialog(position);
                } else {
                    if (position != sceneList.size()) {
                        onShowAlert();
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMove() {
                // After a drag, the adapter's order becomes the new sceneList, minus the trailing
                // null add tile. The rebuild then seeks to 1 ms, clamped by the totalDuration of
                // the previous build.
                pause();
                sceneList.clear();
                sceneList.addAll(adapter.getItems());
                sceneList.remove(sceneList.size() - 1);
                syncTemplateMediaObjects();
                reload(false);
                notifyAdapterChanged();
                seekTo(1);
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        recycler.setAdapter(adapter);
        RecycItemTouchHelperCallback callback = new RecycItemTouchHelperCallback(adapter, false, false);
        callback.setLastItemLocked(true);
        new ItemTouchHelper(callback).attachToRecyclerView(recycler);
        // The editor opens on the template menu; with a default template the preview is built
        // through setAETemplate, otherwise reload(false) builds it from the scenes alone.
        selectedMenuId = R.id.rb_lottie;
        showAeFragment();
        if (defaultTemplateInfo != null) {
            setAETemplate(defaultTemplateInfo);
        } else {
            reload(false);
        }
        $(R.id.tvDefault).setOnClickListener(this::onDefaultClick);
        $(R.id.tv_replace).setOnClickListener(this::onReplaceMusic);
    }

    /**
     * Looks up the icon and label of each bottom-menu entry; clearMenuSelection and
     * menuClickListener need all twelve views set.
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

    private void initView() {
        defaultTab = (TextView) $(R.id.tv_default);
        networkTab = (TextView) $(R.id.tv_network);
        localTab = (TextView) $(R.id.tv_local);
        videoTab = (TextView) $(R.id.tv_video);
        addButton = (ImageView) $(R.id.btn_add);
        // highlightTab walks this array, so every music source tab has to be in it.
        tabViews = new TextView[]{defaultTab, networkTab, localTab, videoTab};
        voiceIcon = (VoisePlayingIcon) findViewById(R.id.voise_playint_icon);
        previewParent = $(R.id.rlPreviewParentLayout);
        previewFrame = (PreviewFrameLayout) $(R.id.rlPreviewLayout);
        initPreviewLayout(previewFrame);
        TextView titleView = (TextView) $(R.id.tvTitle);
        int titleResId = R.string.veliteuisdk_music_album;
        titleView.setText(titleResId);
        initMenu();
        lottieIcon.setSelected(true);
        lottieLabel.setSelected(true);
        int wordMenuId = R.id.rb_word;
        $(wordMenuId).setOnClickListener(menuClickListener);
        $(R.id.rb_music).setOnClickListener(menuClickListener);
        $(R.id.rb_album).setOnClickListener(menuClickListener);
        $(R.id.rb_lottie).setOnClickListener(menuClickListener);
        $(R.id.rb_filter).setOnClickListener(menuClickListener);
        $(R.id.rb_sound).setOnClickListener(menuClickListener);
        $(wordMenuId).measure(0, 0);
        setTitleText(titleResId);
        currentTimeText = (TextView) $(R.id.tvPlayTime);
        totalTimeText = (TextView) $(R.id.tvTotalTime);
        // The total-time label is measured first so the current-time label can be made just as
        // wide plus 5 dp.
        totalTimeText.measure(0, 0);
        int measuredWidth = totalTimeText.getMeasuredWidth();
        currentTimeText.setWidth(measuredWidth + CoreUtils.dpToPixel(5.0f));
        wordsContainer = (FrameLayout) $(R.id.linear_words);
        playButton = (ImageView) $(R.id.btnPlay);
        playButton.setOnClickListener(playButtonListener);
        seekBar = (SeekBar) $(R.id.seekBarTime);
        addButton.setOnClickListener(addMediaListener);
        // Seek bar values are milliseconds, since onPlayerPrepared sets its maximum to
        // totalDuration.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public boolean wasPlaying = false;

            // Feeds the new position back through playerListener, so a manual seek also updates
            // the time labels, position listeners, strip selection and the preview-window end
            // check.
            public final void seekAndNotify(int progress) {
                seekTo(progress);
                playerListener.onGetCurrentPosition(Utils.ms2s(getCurrentPosition()));
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekAndNotify(progress);
                }
            }

            // Playback pauses while the thumb is dragged and resumes on release only if it was
            // playing when the touch began.
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                wasPlaying = isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekAndNotify(bar.getProgress());
                if (wasPlaying) {
                    start();
                }
            }
        });
        // editVideo exists before any reload; prepareVideo fills it and buildVideo builds it into
        // previewView.
        editVideo = new VirtualVideo();
        previewView = (VirtualVideoView) $(R.id.epvPreview);
        previewView.setOnPlaybackListener(playerListener);
        previewView.setOnClickListener(previewClickListener);
        recycler = (RecyclerView) $(R.id.rv_album);
        $(R.id.music_default).setOnClickListener(this::onDefaultMusicClick);
        $(R.id.music_network).setOnClickListener(this::onNetworkMusicClick);
        $(R.id.music_local).setOnClickListener(this::onLocalMusicClick);
        $(R.id.music_video).setOnClickListener(this::onVideoMusicClick);
        musicNameText = (TextView) $(R.id.tv_music_name);
        musicTypeText = (TextView) $(R.id.music_type);
    }

    private void onAEPlay() {
        start();
    }

    /**
     * The Boolean result is not read; membership is checked through the UI configuration. Only a
     * return from the payment screen opened by the export dialog (code 77) goes on to export, and
     * only when the user is now a member; other returns just refresh the member state.
     */
    private void onPaymentResult(Boolean result) {
        if (paymentRequestCode == 77) {
            if (BaseSdkEntry.getSdkService().getUIConfig().isMember()) {
                refreshMemberState();
                startExport();
            }
        } else if (BaseSdkEntry.getSdkService().getUIConfig().isMember()) {
            refreshMemberState();
        }
    }

    /**
     * Clearing backgroundMusic makes addDataSource fall back to the template's music, or to none
     * without a template; the preview is then rebuilt, rewound and played.
     */
    private void onDefaultMusicClick(View v) {
        backgroundMusic = null;
        musicNameText.setText(R.string.veliteuisdk_default_music);
        musicTypeText.setText("");
        pause();
        reload(false);
        seekTo(0);
        start();
        highlightTab(defaultTab);
        onToast(R.string.veliteuisdk_defaulted_music);
    }

    /**
     * Opens the cloud music picker; the label and tab set here are only used once a picked track
     * is applied.
     */
    private void onNetworkMusicClick(View v) {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        MoreMusicActivity.onYunMusic(this, true, config.newCloudMusicTypeUrl, config.newCloudMusicUrl,
                config.mCloudAuthorizationInfo);
        musicSourceLabel = getString(R.string.veliteuisdk_add_network_music);
        selectedTab = networkTab;
    }

    /**
     * musicType is a static field of MoreMusicActivity, set to 0 here and to 1 in
     * onVideoMusicClick before the same picker opens with request code 1000.
     */
    private void onLocalMusicClick(View v) {
        MoreMusicActivity.musicType = 0;
        MoreMusicActivity.onLocalMusic(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_music);
        selectedTab = localTab;
    }

    public static void onCancelDelete(DialogInterface dialog, int which) {
    }

    public static void onRefuseConfirm(DialogInterface dialog, int which) {
    }

    /**
     * Opening the filter panel drops any unconfirmed filter by restoring savedFilterConfig. The
     * first visit creates the fragment, and later visits reselect the remembered index and name.
     */
    private void onFilter() {
        int containerResId = R.id.fllter_fragment_container;
        setViewVisibility(containerResId, true);
        pause();
        currentFilterConfig = savedFilterConfig;
        int index = pendingFilterIndex = filterIndex;
        if (filterFragment == null) {
            filterFragment = FilterFragmentLookup.newInstance(uiConfig.filterUrl, true);
        } else {
            filterFragment.setSelectedFilter(index, filterName);
        }
        changeFragment(containerResId, filterFragment);
        FilterData.getInstance().init(this);
    }

    private void onMusic() {
        setViewVisibility(R.id.ll_music, true);
        showMusicFactor();
    }

    // 选择音频
    private void onMusicFragment() {
        // Used when no music picker service is available. The fragment is created once and shown
        // in ll_music_fragment; hideMusicFragment destroys it, so each opening after a close
        // starts a new one.
        if (musicFragment == null) {
            musicFragment = new MusicFragment();
            musicFragment.setOnMusicListener(new MusicFragment.OnMusicListener() {
                @Override
                public void onMusicSelected(AudioMusicInfo info) {
                    applyMusicInfo(info);
                    hideMusicFragment();
                }

                @Override
                public void onCancel() {
                    hideMusicFragment();
                }
            });
            changeFragment(R.id.ll_music_fragment, musicFragment);
        }
        $(R.id.ll_music_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Seek bar and current-time label both take milliseconds.
     */
    private void onProgress(int progress) {
        seekBar.setProgress(progress);
        currentTimeText.setText(getFormatTime(progress));
    }

    /**
     * Shown when the only remaining scene is swiped away; its confirm button only closes the
     * dialog.
     */
    private void onShowAlert() {
        SysAlertDialog.showAlertMessage(this, null, " ", getString(R.string.veliteuisdk_refuse_delete_img_text), null, null,
                getString(R.string.veliteuisdk_album_dialog_ok), MusicAlbumActivity::onRefuseConfirm, false, null, 17).show();
    }

    public static void onRejectedTask(Runnable runnable, ThreadPoolExecutor pool) {
    }

    /**
     * The fragment is hidden, removed and recycled, so nothing it held survives to the next
     * opening.
     */
    private void hideMusicFragment() {
        $(R.id.ll_music_fragment).setVisibility(View.GONE);
        if (musicFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(musicFragment).commitAllowingStateLoss();
            musicFragment.recycle();
            musicFragment = null;
        }
    }

    private void setPreview(boolean enable) {
        previewActive = enable;
    }

    /**
     * Every listener receives the position and totalDuration, both in milliseconds.
     */
    private void notifyPositionListeners(final int time) {
        for (int i = 0; i < positionListeners.size(); i++) {
            positionListeners.valueAt(i).onEditorGetPosition(time, totalDuration);
        }
    }

    // 相册菜单
    private void showAlbumPanel() {
        setViewVisibility(R.id.ll_album, true);
    }

    /**
     * Only the delete button removes the scene, through deleteScene with the captured position;
     * cancelling leaves sceneList untouched.
     */
    private void showDeleteDialog(int position) {
        SysAlertDialog.showAlertMessage(this, getString(R.string.veliteuisdk_sure_delete_img),
                getString(R.string.veliteuisdk_sure_delete_img_text1)
                        + getString(R.string.veliteuisdk_sure_delete_img_text2), "", getString(R.string.veliteuisdk_del),
                (dialog, which) -> deleteScene(position, dialog, which), getString(R.string.veliteuisdk_cancel),
                MusicAlbumActivity::onCancelDelete, false, null, 19).show();
    }

    /**
     * Each opening builds a new volume fragment and resets mixFactor to defaultMixFactor, the last
     * slider value, e.g. 60 if the user chose 60 earlier.
     */
    private void showMusicFactor() {
        $(R.id.fragmentParent).setVisibility(View.VISIBLE);
        MusicFactorFragment fragment = musicFactorFragment = MusicFactorFragment.newInstance(true);
        mixFactor = defaultMixFactor;
        fragment.setCallback(new MusicFactorFragment.FactorCallback() {
            @Override
            public void onTrackingStopped() {
                start();
            }

            @Override
            public void onCancel() {
                hideEditVideoFragment();
            }

            // The video and bg factors report -1 and their setters are empty; only the music
            // volume is set from this panel.
            @Override
            public int getVideoFactor() {
                return -1;
            }

            @Override
            public void onConfirm() {
                hideEditVideoFragment();
                applyMixFactor();
            }

            @Override
            public void setVideoFactor(int factor) {
            }

            // Slider changes apply at once to the playing track and become the starting value for
            // the next opening; onCancel only closes the panel, so it does not undo them.
            @Override
            public void setAudioFactor(int factor) {
                defaultMixFactor = factor;
                mixFactor = factor;
                if (activeMusic != null) {
                    activeMusic.setMixFactor(factor);
                }
            }

            @Override
            public void setBgFactor(int factor) {
            }

            @Override
            public int getMusicFactor() {
                return mixFactor;
            }

            @Override
            public int getBgFactor() {
                return -1;
            }
        });
        changeFragment(R.id.audioVolumeParent, musicFactorFragment);
    }

    /**
     * This editor has no single current scene, so null is returned.
     */
    @Override
    public Scene getCurrentScene() {
        return null;
    }

    /**
     * Restarts a 1.5 s countdown: any pending release is removed first, so a series of calls frees
     * resources once, 1.5 s after the last call. showWordEditor cancels it.
     */
    public final void scheduleRelease() {
        handler.removeCallbacks(releaseRunnable);
        handler.postDelayed(releaseRunnable, 1500L);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return exportConfig;
    }

    /**
     * Items from TempVideoParams are added to editVideo through applySortHelper before the given
     * video is built into the preview; every caller passes editVideo. A build refused with
     * InvalidStateException is only logged.
     */
    public final void buildVideo(final VirtualVideo video) {
        applySortHelper(editVideo);
        try {
            video.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExport() {
        export();
    }

    /**
     * With a template, loading and binding happen in loadAeTemplate, possibly asynchronously.
     * Without one, the sources are added and, when asDefault is false, the preview is built and
     * the strip timings are derived from scene durations.
     */
    public final void prepareVideo(VirtualVideo video, boolean asDefault) {
        if (templateInfo != null) {
            loadAeTemplate(templateInfo, video, asDefault);
        } else {
            addDataSource(video, asDefault);
            if (!asDefault) {
                buildPreview();
                rebuildLayerInfos();
            }
        }
    }

    /**
     * Flattens the media of every scene in list order; this is the order in which edit layers
     * receive media.
     */
    public final List<MediaObject> collectMediaObjects() {
        List<MediaObject> segments = new ArrayList<>();
        for (Scene scene : sceneList) {
            final int mediaCount = scene.getAllMedia().size();
            for (int i = 0; i < mediaCount; i++) {
                segments.add(scene.getAllMedia().get(i));
            }
        }
        return segments;
    }

    /**
     * Gives each EDIT layer, fragment by fragment, the next unused media. Example: 3 edit layers
     * per fragment and 5 media give two fragments; the second takes media 4 and 5, and its third
     * edit layer, if it starts at 6.0 s, cuts that fragment to end at 5.998 s.
     */
    public final void bindLayerMediaObjects() {
        int templateCount = aeFragmentInfoList.size();
        int totalMedia = mediaObjects.size();
        int mediaIndex = 0;
        for (int i = 0; i < templateCount; i++) {
            final AEFragmentInfo fragmentInfo = aeFragmentInfoList.get(i);
            final List<AEFragmentInfo.LayerInfo> layerList = fragmentInfo.getLayers();
            final int layerCount = layerList.size();

            for (int j = 0; j < layerCount; j++) {
                final AEFragmentInfo.LayerInfo layer = layerList.get(j);
                if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    if (mediaIndex >= totalMedia) {
                        // 媒体不足时截断到该图层开始之前
                        fragmentInfo.setTrimEnd(layer.getStartTime() - trimEpsilon);
                        // Ends this fragment's layer walk only; later fragments would also be cut
                        // at their first edit layer, but applyAeInfo creates just as many
                        // fragments as the media fill.
                        break;
                    }
                    layer.setMediaObject(mediaObjects.get(mediaIndex));
                    mediaIndex++;
                }
            }
        }
    }

    /**
     * Built once from scene copies with sceneMode true, so it carries no music; it is kept until
     * releaseMediaResources frees it.
     */
    @Override
    public VirtualVideo getSnapshotVideo() {
        if (sceneVideo == null) {
            sceneVideo = new VirtualVideo();
            addDataSource(sceneVideo, true);
        }
        return sceneVideo;
    }

    /**
     * While subtitles are shown, confirm finishes them instead of exporting. Otherwise a
     * standalone app exports at once for members and offers non-members a choice between exporting
     * directly and becoming a member; when not standalone it exports directly.
     */
    @Override
    public void onConfirm() {
        if (subtitleFragment != null && subtitleFragment.isVisible()) {
            subtitleFragment.onSure();
            return;
        }
        if (previewView.isPlaying()) {
            pause();
        }
        if (uiConfig.isAloneApp()) {
            if (uiConfig.isMember()) {
                startExport();
            } else {
                recordingDialog = new ScreenRecordingDialog.Builder(this, true)
                        .setOnClickListener(new ScreenRecordingDialog.OnClickListener() {
                            @Override
                            public void onExportDirectly() {
                                recordingDialog.dismiss();
                                startExport();
                            }

                            @Override
                            public void onVip() {
                                // paymentRequestCode is set to 77 just before the payment screen opens.
                                // onPaymentResult only exports for that value, after membership is
                                // confirmed.
                                if (activityResultLauncher != null) {
                                    paymentRequestCode = 77;
                                    activityResultLauncher.launch(null);
                                }
                            }
                        }).create();
                recordingDialog.setCanceledOnTouchOutside(true);
                recordingDialog.show();
            }
        } else {
            startExport();
        }
    }

    /**
     * Lays the template on a timeline: an opening cut, the body fragments back to back, then an
     * ending cut, with background media and effects split the same way. Example: opening 1 s,
     * ending 2 s, fragment duration 10 s and two untrimmed fragments give opening 0–1, body
     * fragments trimmed 1–8 placed at 1 and 8, and an ending cut 8–10 placed at 15, so 17000 ms is
     * recorded.
     */
    public final void applyTemplateToVideo(final VirtualVideo video) {
        // 判断是否是编辑VirtualVideo
        boolean persistEdits = (video == editVideo);
        // Only editVideo records lineInfos, so export and snapshot builds leave the strip timings
        // untouched.
        if (persistEdits) {
            lineInfos.clear();
        }

        // 获取复制之后的AEFragmentInfo
        final AEFragmentInfo template = templateInfo.getAEFragmentInfo().copy();

        // 片头
        float opening = templateInfo.getOpening();
        float timeline;
        if (opening > 0f) {
            // The opening is the first opening seconds of a template copy, added without an
            // explicit timeline position.
            final AEFragmentInfo prefixFragment = template.copy();
            prefixFragment.setTrimStart(0.0f);
            prefixFragment.setTrimEnd(opening);
            video.addAEFragment(prefixFragment);
            timeline = opening;
        } else {
            timeline = 0.0f;
        }

        float ending = templateInfo.getEnding();
        int templateCount = aeFragmentInfoList.size();
        for (int i = 0; i < templateCount; i++) {
            final AEFragmentInfo current = aeFragmentInfoList.get(i);
            // Fragments in aeFragmentInfoList are changed in place: each gets trimStart set to the
            // opening, and trimEnd only when it is not already positive, so a cut made by
            // bindLayerMediaObjects is kept.
            current.setTrimStart(opening);
            if (!(current.getTrimEnd() > 0.0f)) {
                if (ending > 0f) {
                    current.setTrimEnd(current.getDuration() - ending);
                } else {
                    current.setTrimEnd(current.getDuration());
                }
            }

            video.addAEFragment(current, timeline);

            float trimmedDuration = current.getTrimEnd() - current.getTrimStart();
            if (persistEdits) {
                lineInfos.add(new LineAEFragmentInfo(timeline, timeline + trimmedDuration, current));
            }

            timeline += trimmedDuration;
        }

        // 结尾
        if (ending > 0f) {
            final AEFragmentInfo terminal = template.copy();
            terminal.setTrimStart(template.getDuration() - ending);
            terminal.setTrimEnd(template.getDuration());
            video.addAEFragment(terminal, timeline);
            timeline += ending;
        }

        // 记录视频时间
        TempVideoParams.getInstance().setEditingVideoDuration(MiscUtils.s2ms(timeline));

        // 背景设置
        for (final BackgroundMedia background : templateInfo.getBackground()) {
            // Backgrounds that give no MediaObject are skipped.
            final MediaObject editBackgroundMedia = background.toMediaObject();
            if (editBackgroundMedia == null) {
                continue;
            }

            MediaObject backgroundMedia = editBackgroundMedia.copy();
            if (opening > 0f) {
                backgroundMedia.setTimeRange(0.0f, opening);
                backgroundMedia.setTimelineRange(0.0f, opening);
                video.addBackgroundMedia(backgroundMedia);
            }

            // Each background becomes up to three timed copies: the first opening seconds over the
            // opening, the source from opening to its duration minus ending over the body, and its
            // last ending seconds over the ending. With the example above and a 12 s background,
            // the body copy takes source 1–10 for timeline 1–15.
            float bodyEnd = timeline - ending;
            if (opening < bodyEnd) {
                backgroundMedia = editBackgroundMedia.copy();
                backgroundMedia.setTimeRange(opening, editBackgroundMedia.getDuration() - ending);
                backgroundMedia.setTimelineRange(opening, bodyEnd);
                video.addBackgroundMedia(backgroundMedia);
            }

            if (ending > 0f) {
                backgroundMedia = editBackgroundMedia.copy();
                backgroundMedia.setTimeRange(editBackgroundMedia.getDuration() - ending, editBackgroundMedia.getDuration());
                backgroundMedia.setTimelineRange(bodyEnd, timeline);
                video.addBackgroundMedia(backgroundMedia);
            }
        }

        for (final BlendEffectObject blendEffect : templateInfo.getBlendEffectObject()) {
            BlendEffectObject effectSegment = blendEffect.copy();
            if (opening > 0f) {
                effectSegment.setTimelineRange(0.0f, opening);
                effectSegment.setTimeRange(0.0f, opening);
                video.addMVEffect(effectSegment);
                // Software decoding is forced on a segment when the template asks for it, or when
                // the effect's isSameMediaPath is false and the video being built is editVideo.
                if ((!effectSegment.isSameMediaPath() && persistEdits) || templateInfo.isSwDecode()) {
                    // 强制软解码
                    effectSegment.setForceSWDecoder(true);
                }
            }

            // The effect file's own duration, read from its media info, marks where the body and
            // ending parts are cut from the source.
            final float mvEffectDuration = BaseVirtual.getMediaInfo(blendEffect.getMediaPath(), null);
            float bodyEnd = timeline - ending;
            if (opening < bodyEnd) {
                effectSegment = blendEffect.copy();
                effectSegment.setTimeRange(opening, mvEffectDuration - ending);
                effectSegment.setTimelineRange(opening, bodyEnd);
                video.addMVEffect(effectSegment);
                if ((!effectSegment.isSameMediaPath() && persistEdits) || templateInfo.isSwDecode()) {
                    effectSegment.setForceSWDecoder(true);
                }
            }

            if (ending > 0f) {
                effectSegment = blendEffect.copy();
                effectSegment.setTimeRange(mvEffectDuration - ending, mvEffectDuration);
                effectSegment.setTimelineRange(bodyEnd, timeline);
                video.addMVEffect(effectSegment);
                if ((!effectSegment.isSameMediaPath() && persistEdits) || templateInfo.isSwDecode()) {
                    effectSegment.setForceSWDecoder(true);
                }
            }
        }
    }

    /**
     * Hands the item list kept in TempVideoParams to SEOSortHelper for this video.
     */
    public final void applySortHelper(final VirtualVideo video) {
        SEOSortHelper.addToVideo(video, TempVideoParams.getInstance().getItemList(), null, null);
    }

    /**
     * With parsed template data, the preview aspect comes from the fragment size, e.g. 1080 by
     * 1920 gives 0.5625, and the build happens at once. Otherwise the size is requested
     * asynchronously and onPreviewSize builds when it arrives, or the video is built at once if
     * the request throws.
     */
    public final void buildPreview() {
        if (templateInfo != null && templateInfo.getAEFragmentInfo() != null) {
            final AEFragmentInfo fragment = templateInfo.getAEFragmentInfo();
            float aspect = fragment.getWidth() * 1.0f / fragment.getHeight();
            previewView.setPreviewAspectRatio(aspect);
            buildVideo(editVideo);
        } else {
            try {
                editVideo.asyncGetPreviewSize(previewView, this::onPreviewSize);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                buildVideo(editVideo);
            }
        }
    }

    /**
     * Order matters: media must be bound to edit layers, and short fragments cut, before
     * addDataSource places the fragments on the timeline, and buildLayerInfos needs the lineInfos
     * recorded during that placement.
     */
    public final void attachVideo(final VirtualVideo virtualVideo, final boolean sceneMode) {
        // 绑定可编辑item
        bindLayerMediaObjects();

        addDataSource(virtualVideo, sceneMode);
        if (!sceneMode) {
            buildPreview();
        }

        if (virtualVideo == editVideo) {
            buildLayerInfos();
        }
    }

    @Override
    public void onRemoveMVMusic(boolean mvMusic) {
        VirtualVideo virtualVideo = getEditorVideo();
        if (virtualVideo != null) {
            virtualVideo.removeMVMusic(mvMusic);
        }
    }

    /**
     * Removes by hash code, so it removes whichever listener was stored under that code.
     */
    @Override
    public void unregisterEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener listener) {
        positionListeners.remove(listener.hashCode());
    }

    /**
     * Derives each media's place on the output timeline from lineInfos. Example: a segment placed
     * at 1.0 s with trim start 1.0, trim end 8 and duration 7, and an edit layer from 3.0 to 5.0 s
     * give a duration of min(7, min(5, 8) − 3) = 2, a start of 1 + (3 − 1) = 3, and sample points
     * at 3.25 and 3.5 s.
     */
    public final void buildLayerInfos() {
        layerInfos.clear();
        int templateCount = lineInfos.size();
        final int editableMediaCount = mediaObjects.size();
        int editableMediaIndex = 0;

        for (int i = 0; i < templateCount; i++) {
            final LineAEFragmentInfo lineInfo = lineInfos.get(i);
            final float sceneDuration = lineInfo.getDuration();
            final AEFragmentInfo sceneInfo = lineInfo.getFragmentInfo();

            final List<AEFragmentInfo.LayerInfo> layerInfoList = sceneInfo.getLayers();
            final int layerCount = layerInfoList.size();

            for (int j = 0; j < layerCount; j++) {
                final AEFragmentInfo.LayerInfo layer = layerInfoList.get(j);
                if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    // Layers beyond the available media get no entry, so layerInfos has one entry
                    // per media at most.
                    if (editableMediaIndex >= editableMediaCount) {
                        break;
                    }

                    final float layerStart = layer.getStartTime();
                    final float layerEnd = layer.getEndTime();
                    float lineDuration;
                    if (sceneInfo.getTrimEnd() > 0.0f) {
                        lineDuration = Math.min(sceneDuration, Math.min(layerEnd, sceneInfo.getTrimEnd()) - layerStart);
                    } else {
                        lineDuration = Math.min(sceneDuration, layerEnd - layerStart);
                    }

                    // The layer's offset from the fragment's trim start, added to the segment's
                    // timeline start, gives where the layer plays in the output.
                    float lineStart = lineInfo.getStart() + (layer.getStartTime() - sceneInfo.getTrimStart());
                    float thumbSl = lineDuration / 8f + lineStart;
                    float thumbEl = lineStart + lineDuration / 4f;
                    // The 1 s floor applies to the stored duration only; the two sample points
                    // above use the value before flooring.
                    if (lineDuration < 1.0f) {
                        lineDuration = 1.0f;
                    }
                    layerInfos.add(new LayerInfo(lineDuration, thumbEl, thumbSl));
                    editableMediaIndex++;
                }
            }
        }
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    /**
     * Template data is read from its data path once and stored on templateInfo, so later reloads
     * take the synchronous branch. A load failure is only logged, and the preview is then left
     * without a new build.
     */
    public final void loadAeTemplate(final AETemplateInfo info, final VirtualVideo video, final boolean sceneMode) {
        if (info.getAEFragmentInfo() == null) {
            // 根据模板地址读取模板文件数据
            try {
                AEFragmentUtils.load(info.getDataPath(), new AEFragmentUtils.AEFragmentListener() {
                    @Override
                    public void onLoadComplete(AEFragmentInfo fragmentInfo) {
                        if (fragmentInfo != null) {
                            // 缓存
                            templateInfo.setAEFragmentInfo(false, fragmentInfo);
                        }
                        applyAeInfo(fragmentInfo, video, sceneMode);
                        if (needRefresh) {
                            // After a replace or crop, the preview jumps to the selected scene's
                            // layer once the asynchronous load completes.
                            seekTo(Utils.s2ms(layerInfos.get(selectedSceneIndex).getStart()));
                            needRefresh = false;
                        }
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String msg) {
                        Log.e(logTag, msg);
                    }
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            applyAeInfo(info.getAEFragmentInfo(), video, sceneMode);
        }
    }

    /**
     * One fragment copy is needed per editLayerCount media, rounded up: 7 media with 3 edit layers
     * need ceil(7 / 3) = 3 fragments, so 2 copies follow the original. The count is also stored on
     * templateInfo.
     */
    public final void applyAeInfo(final AEFragmentInfo fragmentInfo, final VirtualVideo video, final boolean sceneMode) {
        aeFragmentInfoList.clear();
        currentAeInfo = fragmentInfo;
        aeFragmentInfoList.add(fragmentInfo);

        mediaObjects = collectMediaObjects();

        // 统计可编辑个数
        editLayerCount = countEditLayers(0, currentAeInfo);
        templateInfo.setEditLayerNum(editLayerCount);

        int requiredLayers = (int) Math.ceil(mediaObjects.size() / (editLayerCount + 0.0f));
        for (int i = 0; i < requiredLayers - 1; i++) {
            AEFragmentInfo copy = currentAeInfo.copy();
            countEditLayers((i + 1) * editLayerCount, copy);
            aeFragmentInfoList.add(copy);
        }

        attachVideo(video, sceneMode);

        // The adapter receives the lists that attachVideo just filled, then the strip is refilled
        // from sceneList; the selection is reset only when nothing is selected.
        adapter.setFragmentInfos(aeFragmentInfoList);
        adapter.setLayerInfos(layerInfos);
        refreshSceneAdapter();
        if (selectedSceneIndex < 0) {
            adapter.resetSelection();
        }
    }

    /**
     * sceneMode true adds no music and uses scene copies, as for the snapshot video; false is used
     * for the preview and for export.
     */
    public final void addDataSource(final VirtualVideo video, final boolean sceneMode) {
        final boolean useTemplate = templateInfo != null && templateInfo.getAEFragmentInfo() != null;

        if (!sceneMode) {
            Music musicSource = null;
            if (useTemplate) {
                musicSource = templateInfo.getMusic();
                if (backgroundMusic != null) {
                    // 优先使用自定义音乐
                    musicSource = null;
                }
            }

            // Without parsed template data only backgroundMusic is considered; when neither source
            // exists the video gets no music and activeMusic keeps its previous value.
            if (musicSource == null) {
                musicSource = backgroundMusic;
            }

            if (musicSource != null) {
                // A copy is added, set to repeat and to carry mixFactor, and kept as activeMusic
                // so the volume slider can change it live; an InvalidArgumentException from these
                // calls is ignored.
                final Music providedMusic = musicSource.copy();
                try {
                    providedMusic.setEnableRepeat(true);
                    providedMusic.setMixFactor(mixFactor);
                    activeMusic = providedMusic;
                    video.addMusic(providedMusic);
                } catch (InvalidArgumentException e) {
                }
            }
        }

        if (useTemplate) {
            applyTemplateToVideo(video);
            previewView.setPreviewFrameRate(templateInfo.getFrameRate());
        } else {
            final Iterator<Scene> iterator = sceneList.iterator();
            while (iterator.hasNext()) {
                final Scene scene = iterator.next();
                // The snapshot video gets scene copies; the preview and export videos receive the
                // Scene objects themselves.
                if (sceneMode) {
                    video.addScene(scene.copy());
                } else {
                    video.addScene(scene);
                }
            }
        }

        video.setEnableTitlingAndSpEffectOuter(uiConfig.enableTitlingAndSpecialEffectOuter);

        // The current filter, confirmed or still being tried, goes into each rebuilt video.
        VisualFilterConfig filterConfig = currentFilterConfig;
        if (filterConfig != null) {
            try {
                video.changeFilter(filterConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the layers of type EDIT in one fragment; this is how many media one copy of the
     * template can show.
     */
    public final int countEditLayers(int mediaOffset, AEFragmentInfo fragmentInfo) {
        final List<AEFragmentInfo.LayerInfo> layerInfoList = fragmentInfo.getLayers();
        final int layerSize = layerInfoList.size();
        int editCount = 0;
        for (int i = 0; i < layerSize; i++) {
            AEFragmentInfo.LayerInfo layerInfo = layerInfoList.get(i);
            if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                editCount++;
                final String layerName = layerInfo.getName();
                if (!layerName.startsWith("ReplaceableVideoOrPic")) {
                    layerName.startsWith("ReplaceablePic");
                }
            }
        }
        return editCount;
    }

    // 预览画面的宽高比例
    public final void onPreviewSize(BaseVirtual.Size size) {
        if (size != null) {
            previewView.setPreviewAspectRatio((float) size.width / size.height);
        } else {
            previewView.setPreviewAspectRatio(0.0f);
        }
        buildVideo(editVideo);
    }

    /**
     * Forgets the remembered filter index, so the next opening of the filter panel reselects index
     * -1.
     */
    @Override
    public void cancel() {
        filterIndex = -1;
    }

    /**
     * Picks apply at once to editVideo and currentFilterConfig, but are kept only after onSure
     * stores the fragment's config; onBack and onFilter restore the stored one.
     */
    @Override
    public void onFilterChanged(VisualFilterConfig config, int index, String name) {
        filterName = name;
        pendingFilterIndex = index;
        filterIndex = index;
        currentFilterConfig = config;
        try {
            editVideo.changeFilter(config);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void refreshAdapterView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getPlaybackPosition() {
        if (previewView != null) {
            return MiscUtils.s2ms(previewView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public FrameLayout getContainer() {
        return wordsContainer;
    }

    /**
     * With the music service available, the MusicContract picker opens and its result goes to
     * onMusicResult; otherwise the built-in MusicFragment is shown.
     */
    public final void onMusicServiceChecked(boolean available) {
        if (available) {
            audioPickerLauncher.launch(null);
        } else {
            onMusicFragment();
        }
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    public final void onReplaceMusic(View v) {
        pause();
        ServiceHelper.checkMusicService(this::onMusicServiceChecked);
    }

    /**
     * Same reset to default music as onDefaultMusicClick, bound to tvDefault.
     */
    public final void onDefaultClick(View v) {
        backgroundMusic = null;
        musicNameText.setText(R.string.veliteuisdk_default_music);
        musicTypeText.setText("");
        pause();
        reload(false);
        seekTo(0);
        start();
        highlightTab(defaultTab);
        onToast(R.string.veliteuisdk_defaulted_music);
    }

    @Override
    public int getCurrentPosition() {
        if (previewView != null) {
            return Utils.s2ms(previewView.getCurrentPosition());
        }
        return 0;
    }

    /**
     * Reports 1 ms rather than 0 when there is no preview.
     */
    @Override
    public int getDuration() {
        return previewView == null ? 1 : Utils.s2ms(previewView.getDuration());
    }

    @Override
    public VirtualVideoView getEditor() {
        return previewView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        if (editVideo != null) {
            return editVideo;
        }
        return null;
    }

    @Override
    public List<Scene> getSceneList() {
        return sceneList;
    }

    /**
     * Keyed by hashCode: a second listener with an equal hash code replaces the first, and
     * unregister uses the same key.
     */
    @Override
    public void registerEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener listener) {
        positionListeners.append(listener.hashCode(), listener);
    }

    public final void releaseMedia() {
        releaseMediaResources();
    }

    /**
     * Picked media come back under REQUEST_CODE_SORT_VIDEO and are appended as new scenes.
     */
    public final void onAddMediaClick(View v) {
        SelectMediaActivity.appendMedia(this, true, false, 2, 0, REQUEST_CODE_SORT_VIDEO);
    }

    @Override
    public boolean isPlaying() {
        return previewView.isPlaying();
    }

    /**
     * A null template switches to the scenes-only preview, with an aspect computed from the
     * scenes. The preview is resized only when the target aspect differs from the current one by
     * more than 0.01; the longer side gets getPreviewMaxWH, e.g. max 1280 and aspect 0.5625 give
     * 720 by 1280, and the rebuild is handed to changePreviewSize as its callback.
     */
    @Override
    public void setAETemplate(AETemplateInfo info) {
        this.templateInfo = info;

        final int previewMax = previewView.getPreviewMaxWH();
        float targetAspect;
        if (info != null) {
            targetAspect = info.getAeAsp();
        } else {
            BaseVirtual.Size sourceSize = new BaseVirtual.Size(0, 0);
            sourceSize.set(previewMax, 0);
            targetAspect = BaseVirtual.getMediaObjectOutSize(sceneList, 0f, sourceSize, false, 2);
        }

        // 如果比例发生变化,需要刷新预览宽高
        if (Math.abs(targetAspect - aspectRatio) > 0.01f) {
            previewView.setPreviewAspectRatio(targetAspect);
            BaseVirtual.Size targetSize = new BaseVirtual.Size(0, 0);
            if (targetAspect >= 1.0f) {
                targetSize.width = previewMax;
                targetSize.height = (int) (previewMax / targetAspect);
            } else {
                targetSize.height = previewMax;
                targetSize.width = (int) (previewMax * targetAspect);
            }

            int containerWidth = previewParent.getWidth();
            int containerHeight = previewParent.getHeight();
            final Rect outRect = MiscUtils.buildSize(targetAspect, new Rect(0, 0, containerWidth, containerHeight));
            Utils.changePreviewSize(aspectRatio, targetSize.width, targetSize.height, null, this::refreshAndReloadView,
                    outRect.width(), outRect.height(), previewView);
        } else {
            refreshAndReload();
        }
    }

    /**
     * The selection moves down when an item at or before it is deleted: with index 3 selected,
     * deleting 1 or 3 selects 2, and deleting 0 while 0 is selected leaves -1, meaning none.
     */
    public final void deleteScene(final int selectedIndex, final DialogInterface dialog, final int which) {
        sceneList.remove(selectedIndex);
        adapter.removeItem(selectedIndex);
        if (selectedSceneIndex >= selectedIndex) {
            selectedSceneIndex--;
            adapter.checkedPosition = selectedSceneIndex;
        }
        syncTemplateMediaObjects();
        reload(false);
        notifyAdapterChanged();
        seekTo(1);
        dialog.dismiss();
    }

    /**
     * Same picker as local music, but with musicType 1 and its own label and tab.
     */
    public final void onVideoMusicClick(View v) {
        MoreMusicActivity.musicType = 1;
        MoreMusicActivity.onLocalMusic(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_video_music);
        selectedTab = videoTab;
    }

    /**
     * A null result or one without data changes nothing.
     */
    public final void onMusicResult(MusicContract.IResult result) {
        if (result != null && result.getData() != null) {
            applyMusicInfo(AudioResultHelper.toAudioMusicInfo(result));
        }
    }

    public final void refreshAndReloadView() {
        refreshAndReload();
    }

    /**
     * Dispatches by request code: 201 and 300 go to MusicFragment, 1000 carries a picked track,
     * REQUEST_CODE_SORT_VIDEO appends scenes, and REQUEST_CODE_SORT_REPLACE and 713 swap the
     * selected scene.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 || requestCode == 300) {
            if (musicFragment != null) {
                musicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The track's start and end arrive in milliseconds and are given to Music in
                // seconds.
                AudioMusicInfo music = data.getParcelableExtra("musicinfo.....");
                Music bgm = BaseVirtual.createMusic(music.getPath());
                bgm.setTimeRange(Utils.ms2s(music.getStart()), Utils.ms2s(music.getEnd()));

                musicNameText.setText(music.getName());
                musicTypeText.setText(musicSourceLabel);
                backgroundMusic = bgm;
                reload(false);
                seekTo(0);
                highlightTab(selectedTab);
            }
        } else if (requestCode == REQUEST_CODE_SORT_VIDEO && resultCode == RESULT_OK) {
            // Scenes are built in the executor task and appended to sceneList only in onEnd, at
            // the end of the list and in pick order, before the template media are resynced and
            // the preview rebuilt.
            final ArrayList<MediaObject> selectList = data.getParcelableArrayListExtra("extra_media_list");
            executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                public final List<Scene> addedScenes = new ArrayList<>();

                @Override
                public void onBackground() {
                    int selectCount = selectList.size();
                    for (int i = 0; i < selectCount; i++) {
                        final MediaObject picture = selectList.get(i);
                        final Scene scene = VirtualVideo.createScene();
                        scene.addMedia(picture);
                        addedScenes.add(scene);
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    sceneList.addAll(addedScenes);
                    syncTemplateMediaObjects();
                    reload(false);
                    seekTo(1);
                }
            });
        } else if (requestCode == REQUEST_CODE_SORT_REPLACE && resultCode == RESULT_OK) {
            // Only the first picked media is used; onEnd writes it over the scene at
            // selectedSceneIndex, so that index must still point at the item tapped when the
            // picker opened.
            final MediaObject mediaObject = (MediaObject) data.getParcelableArrayListExtra("extra_media_list").get(0);
            executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                public Scene replacement;

                @Override
                public void onBackground() {
                    final Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    replacement = scene;
                }

                @Override
                public void onEnd() {
                    sceneList.set(selectedSceneIndex, replacement);
                    syncTemplateMediaObjects();
                    reload(false);
                    needRefresh = true;
                }
            });
        } else if (requestCode == 713 && resultCode == RESULT_OK && data != null) {
            // A crop result replaces the selected scene directly, without the executor;
            // needRefresh asks for a seek to that scene after the next asynchronous template load.
            MediaObject obj = (MediaObject) data.getParcelableArrayListExtra("edit_result").get(0);
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(obj);
            sceneList.set(selectedSceneIndex, scene);
            syncTemplateMediaObjects();
            reload(false);
            needRefresh = true;
        }
    }

    /**
     * From the subtitle or filter panel, back returns to the template panel, first restoring the
     * confirmed filter, or filter config 0 when none was confirmed, and then scheduling the
     * delayed release. From any other panel it leaves the editor through exitEditor.
     */
    @Override
    public void onBack() {
        playIconVisible = true;
        if (selectedMenuId == R.id.rb_word || selectedMenuId == R.id.rb_filter) {
            if (selectedMenuId == R.id.rb_filter) {
                currentFilterConfig = savedFilterConfig;
                if (currentFilterConfig == null) {
                    currentFilterConfig = new VisualFilterConfig(0);
                }
                try {
                    editVideo.changeFilter(currentFilterConfig);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            pause();
            lottieIcon.setSelected(true);
            lottieLabel.setSelected(true);
            // Calling the listener directly hides the current panel through its usual path, so the
            // subtitle views and fragment are torn down as on a tap.
            menuClickListener.onClick($(R.id.rb_lottie));
            scheduleRelease();
        } else {
            exitEditor();
        }
    }

    /**
     * System back goes to the subtitle fragment while subtitles are edited, closes the music
     * fragment when it is visible, and otherwise acts like onBack.
     */
    @Override
    public void onBackPressed() {
        if (selectedMenuId == R.id.rb_word) {
            subtitleFragment.onBackPressed();
        } else {
            if (musicFragment != null && $(R.id.ll_music_fragment).getVisibility() == View.VISIBLE) {
                hideMusicFragment();
            } else {
                onBack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "MusicAlbumActivity";
        // Nothing is set up unless AlvaZa is initialized.
        if (!AlvaZa.isInitialized()) {
            Log.e(logTag, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_music_album);
        defaultTemplateInfo = getIntent().getParcelableExtra("default_ae");
        // Without a template in the intent, the bundled zip is copied to a temp file named by the
        // MD5 of its asset path and parsed. An existing copy is reused, and a parse failure leaves
        // defaultTemplateInfo null so init builds from the scenes alone.
        if (defaultTemplateInfo == null) {
            // 默认模板从assets复制后解析
            String absolutePath = new File(PathUtils.getTempPath(), MD5.getMD5("music_ae/file.zip") + ".zip").getAbsolutePath();
            if (!FileUtils.isExist(absolutePath)) {
                CoreUtils.assetRes2File(getAssets(), "music_ae/file.zip", absolutePath);
            }
            if (FileUtils.isExist(absolutePath)) {
                try {
                    defaultTemplateInfo = AETemplateUtils.parseAE(absolutePath);
                    defaultTemplateInfo.setUrl("");
                    defaultTemplateInfo.setCoverUrl("file:///android_asset/music_ae/icon.png");
                    defaultTemplateInfo.setName(getString(R.string.veliteuisdk_default_music_ae));
                    defaultTemplateInfo.setGroupId("");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Result launchers must be registered before the activity is started, so this happens
        // during onCreate, before the media paths are checked.
        audioPickerLauncher = registerForActivityResult(new MusicContract(), this::onMusicResult);
        List<String> paths = getIntent().getStringArrayListExtra("extra_media_list");
        mediaPaths = paths;
        // The editor needs at least one media path; with none the activity finishes.
        if (paths != null && !paths.isEmpty()) {
            timeLayout = $(R.id.rlTime);
            initView();
            init();
            previewContainer = (RelativeLayout) findViewById(R.id.rlPreview);
            ThumbNailCache.getInstance().init(PathUtils.getThumbPath());
            MusicAEAdapter.setOnPlayListener(this::onAEPlay);
            // Without a payment contract no launcher is registered here, and the membership button
            // in the export dialog then does nothing.
            ActivityResultContract<?, Boolean> paymentContract = SdkEntryHandler.getInstance().getPaymentContract();
            if (paymentContract != null) {
                activityResultLauncher = registerForActivityResult(paymentContract, this::onPaymentResult);
            }
            return;
        }
        finish();
    }

    /**
     * Stops and cleans the player, releases editVideo, the snapshot video and the thumbnail cache,
     * recycles and closes the shared subtitle, font and filter helpers, then drops the remaining
     * references.
     */
    @Override
    public void onDestroy() {
        SysAlertDialog.cancelLoadingDialog();
        handler.removeCallbacks(releaseRunnable);
        MusicAEAdapter.setOnPlayListener(null);

        if (previewView != null) {
            previewView.stop();
            previewView.cleanUp();
            previewView = null;
        }

        if (editVideo != null) {
            editVideo.release();
            editVideo = null;
        }

        releaseMediaResources();
        SubUtils.getInstance().recycle();
        TempVideoParams.getInstance().recycle();
        TTFUtils.recycle();

        SubData.getInstance().close();
        TTFData.getInstance().close();
        FilterData.getInstance().close();

        if (positionListeners != null) {
            positionListeners.clear();
            positionListeners = null;
        }

        if (filterFragment != null) {
            filterFragment.recycle();
            filterFragment = null;
        }

        subtitleFragment = null;
        aeFragment = null;
        wordsContainer = null;
        backgroundMusic = null;
        templateInfo = null;
        currentAeInfo = null;
        exportConfig = null;
        uiConfig = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * A start below 0 plays from seek to end and simply pauses there; otherwise playback returns
     * to start once end is reached.
     */
    @Override
    public void onPreview(int start, int seek, int end) {
        pause();
        setPreview(true);

        if (start < 0) {
            previewRangeActive = false;
        } else {
            previewRangeActive = true;
            previewPosition = start;
        }
        previewEndTime = end;

        seekTo(seek);
        start();
    }

    /**
     * Confirm leaves subtitle editing back to the template panel, stores the filter fragment's
     * config as the confirmed filter, or otherwise exports.
     */
    @Override
    public void onSure() {
        if (selectedMenuId == R.id.rb_word) {
            playIconVisible = true;
            resetToLottieMode();
            scheduleRelease();
        } else if (selectedMenuId == R.id.rb_filter) {
            if (filterFragment != null) {
                currentFilterConfig = filterFragment.getFilterConfig();
                savedFilterConfig = currentFilterConfig;
            }
            pause();
        } else {
            export();
        }
    }

    /**
     * On regaining focus the current playing state is applied again, which brings the play button
     * and sound icon back in line with the player.
     */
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

    /**
     * The play button image changes only while playIconVisible is true; the sound icon stops
     * either way.
     */
    @Override
    public void pause() {
        previewView.pause();
        if (playIconVisible) {
            playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
        }
        voiceIcon.stop();
    }

    /**
     * Strip timings for the scenes-only preview: each scene gets its duration and a position that
     * starts at 0.02 s and grows by each duration, so scenes of 3 s and 2 s get positions 0.02 and
     * 3.02.
     */
    public void rebuildLayerInfos() {
        aeFragmentInfoList.clear();
        adapter.setFragmentInfos(aeFragmentInfoList);
        layerInfos.clear();
        float cursor = 0.02f;
        for (Scene scene : sceneList) {
            float sceneDuration = scene.getDuration();
            layerInfos.add(new LayerInfo(scene.getDuration(), cursor, cursor));
            cursor += sceneDuration;
        }

        adapter.setLayerInfos(layerInfos);
        adapter.resetSelection();

        refreshSceneAdapter();
    }

    /**
     * updateBgm true only updates the music of the existing video, pausing first. false resets the
     * player and editVideo and refills them through prepareVideo, which ends in a new prepare and
     * autoplay; every call in this class passes false.
     */
    @Override
    public void reload(boolean updateBgm) {
        if (updateBgm) {
            if (previewView.isPlaying()) {
                pause();
            }
            editVideo.updateMusic(previewView);
        } else {
            if (previewView == null) {
                return;
            }

            previewView.reset();
            editVideo.reset();
            previewView.setBackgroundColor(getResources().getColor(com.dalrivio.publik.R.color.vepub_main_bg_color));
            prepareVideo(editVideo, false);
        }
    }

    /**
     * Called after each template apply and strip rebuild so the adapter items follow sceneList.
     */
    public final void refreshSceneAdapter() {
        // 最前面是Scene, 最后面为添加
        ArrayList<Scene> combined = new ArrayList<>();
        for (Scene scene : sceneList) {
            combined.add(scene);
        }

        combined.add(null);
        adapter.addAll(combined);
    }

    /**
     * Clamps to 0 through totalDuration in milliseconds: with 15000, seekTo(20000) goes to 15000
     * and seekTo(-5) to 0; the player gets seconds.
     */
    @Override
    public void seekTo(int time) {
        int target = Math.min(totalDuration, Math.max(0, time));
        previewView.seekTo(Utils.ms2s(target));
        onProgress(target);
    }

    @Override
    public void start() {
        previewView.start();
        if (playIconVisible) {
            playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
        }
        voiceIcon.start();
    }

    /**
     * Unlike pause, stop always shows the play image, even while playIconVisible is false.
     */
    public void stop() {
        previewView.stop();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
        voiceIcon.stop();
    }

    /**
     * The fragment is created once and reused; defaultTemplateInfo is handed over as pending info
     * on every show.
     */
    public final void showAeFragment() {
        int fragmentParent = R.id.fl_ae;
        setViewVisibility(fragmentParent, true);
        if (aeFragment == null) {
            aeFragment = new MusicAEFragment(uiConfig.mResTypeUrl, uiConfig.filterUrl);
        }
        aeFragment.setPendingInfo(defaultTemplateInfo);
        changeFragment(fragmentParent, aeFragment);
    }

    /**
     * Replaces the template's media with all scene media in strip order; without a template it
     * does nothing.
     */
    public final void syncTemplateMediaObjects() {
        if (templateInfo != null) {
            templateInfo.clear();
            List<MediaObject> mediaObjects = new ArrayList<>();

            final Iterator<Scene> iterator = sceneList.iterator();
            while (iterator.hasNext()) {
                final Scene scene = iterator.next();
                for (MediaObject media : scene.getAllMedia()) {
                    mediaObjects.add(media);
                }
            }

            templateInfo.setMediaObjects(mediaObjects);
        }
    }

    /**
     * Stops playback, rebuilds the preview and switches back to the template panel through
     * menuClickListener, which also restores the views hidden for subtitles.
     */
    public final void resetToLottieMode() {
        stop();
        reload(false);
        lottieIcon.setSelected(true);
        lottieLabel.setSelected(true);

        menuClickListener.onClick($(R.id.rb_lottie));
    }

    @Override
    public void onProportionChanged(float value) {
    }
}
