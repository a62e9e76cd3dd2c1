/*
 * Drives a video editor's effect screen, which lists available effects by category, previews one
 * at the playhead, and commits it to a timeline of added effects. onAttach reads the host
 * interfaces and URLs. onCreateView runs initView to wire the views and listeners, then init,
 * which loads existing effects from EditUndoHandler into effectInfoList and filterItems and starts
 * SortModel fetching categories and effect lists. SortModel callbacks, delayed pauses and UI
 * refreshes all go through messageHandler. Timeline scrolling, touches and player callbacks seek
 * the player and call selectEffectAt, which picks the effect under the playhead. Confirming an
 * effect runs addEffectItem, which updates filterItems, effectInfoList, the thumbnail strip and
 * the undo record, then hands the list to effectHandler.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.model.TimeEffectItem;
import com.dalrivio.publik.mvp.model.EffectFragmentModel;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.EffectManager;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one set of mutable fields between the host callbacks, list adapters and timeline
 * listeners. effectInfoList is the list handed to the player, filterItems is the editable model it
 * is rebuilt from, and timeEffectItem holds the single time effect.
 */
public class EffectsFragment extends BaseFragment implements IWindowFocusChangedCallback, IUndoReductionListener {
    private LinearLayout menuLayout;
    private LinearLayout addLayout;
    private TextView addProgressText;
    private ExtButton editButton;
    private ExtButton deleteButton, copyButton;
    private ExtButton addButton;
    private TimelineHorizontalScrollView timelineScrollView;
    private String url;
    private IUndoProcessChangeListener undoChangeListener;
    private String typeUrl;
    private ThumbNailLines thumbNailLines;
    /**
     * Snapshot of the effect tapped in the added-effects list, built in onEffectItemSelected.
     * save(), startPlayback and updatePosition check it, and null means no item is being edited.
     */
    private FilterEffectItem selectedItem;
    /**
     * Editable model of the non-time effects. rebuildEffectInfos turns it plus timeEffectItem into
     * effectInfoList, and items are matched to tags and thumbnails by their nId.
     */
    private ArrayList<FilterEffectItem> filterItems = new ArrayList<>();
    /**
     * Items removed through onDelete; the contains check keeps each removed item in the list at
     * most once.
     */
    private ArrayList<FilterEffectItem> deletedItems = new ArrayList<>();
    /**
     * Copy of the player's effect list taken by saveBackup when Add or Edit is pressed;
     * cancelAllChanges restores effectInfoList from it.
     */
    private ArrayList<EffectInfo> backupEffectInfos = new ArrayList<>();
    /**
     * Copy of effectInfoList as loaded from the undo handler in loadEffectInfos.
     */
    private ArrayList<EffectInfo> initialEffectInfos = new ArrayList<>();
    /**
     * Index taken from the selected effect's EffectsTag; -1 when nothing is under the playhead.
     * onDelete and the Edit button use it to pick the effect.
     */
    private int selectedIndex = -1;
    /**
     * Effect tapped in the add panel and waiting for the confirm button. Tapping the same URL
     * again clears it, and the confirm handler sets it back to null after adding.
     */
    private EffectFilterInfo pendingFilter = null;
    /**
     * save() rewrites the last item's time range from the playhead only when this flag and
     * selectedItem are both set; onEffectItemSelected sets it false.
     */
    private boolean itemSelected = false;
    /**
     * When true, onSort appends a synthetic time-effect category as the last sort item. init sets
     * it false before the sorts are requested.
     */
    private boolean showTimeEffects = true;
    /**
     * Filter id of the effect being edited, -1 when none. editEndMessage checks it in the data
     * list, and the confirm button uses it to tell "just close the edit" from "add".
     */
    private int editingFilterId = -1;
    /**
     * List handed to the player through effectHandler. After loadEffectInfos it is the object
     * returned by effectHandler.getMediaObjects(); rebuildEffectInfos later reassigns it.
     */
    private ArrayList<EffectInfo> effectInfoList;
    private ImageView playStateView;
    private ImageView fastStartButton;
    private ImageView fastEndButton;
    private LinearLayout timeLayout;
    private SortModel sortModel;
    /**
     * Sort categories (ISortApi) shown in the category bar, after the hidden names are filtered
     * out.
     */
    private ArrayList sortItems = new ArrayList<>();
    /**
     * When true, the next onEditorPrepared rebuilds the thumbnail lines and clears the flag.
     */
    private boolean isDragging = false;
    // 拖动效果条时为true,此时不刷新选中的特效
    private boolean isThumbTouching = false;
    private RecyclerView sortRecyclerView;
    private ParallaxRecyclerView dataRecyclerView;
    private SortAdapter sortAdapter;
    private IEffectHandler effectHandler;
    /**
     * Last section index returned by effectsAdapter.refreshActiveAt, so the list scrolls only when
     * the active section changes.
     */
    private int lastSectionIndex;
    private RecyclerView recyclerView;
    private EffectsAdapter effectsAdapter;
    private ScrollHandler scrollHandler;

    private EffectsDataAdapter dataAdapter;

    /**
     * 编辑模式true,添加模式false
     */
    private boolean isEditingExisting = false;
    /**
     * Set when an effect is picked in the add panel. The cancel button then asks for confirmation
     * instead of simply closing the panel.
     */
    private boolean hasUnsavedChanges = false;
    /**
     * Holds the time-effect name, nId lookups and the conversion from filterItems to EffectInfo
     * lists.
     */
    private EffectFragmentModel fragmentModel = new EffectFragmentModel();

    /**
     * Message codes for messageHandler; the code only relies on them being distinct from each
     * other.
     */
    private final int loadDataMessage = 1565;
    private final int addDoneMessage = 1566;
    private final int sortAppendMessage = 1567;
    private final int filterUpdateMessage = 1568;
    private final int sceneRefreshMessage = 1569;
    private final int editEndMessage = 1560;

    /**
     * Handler built with a callback and bound to the looper of the thread that creates the
     * fragment. It serialises SortModel results, delayed pauses and delayed refreshes onto that
     * thread. Returning false lets the message fall through to Handler.handleMessage as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // The message obj is the category's effect list from onData and replaces
                // filterInfos. An empty list or a missing dataAdapter leaves the data list as it
                // was, because initData only runs for a non-empty list.
                case loadDataMessage:
                    if (dataAdapter != null) {
                        if ((msg.obj instanceof List)) {
                            filterInfos = (ArrayList<EffectFilterInfo>) msg.obj;
                            if (filterInfos.size() > 0) {
                                initData();
                            }
                        }
                    }
                    break;
                // Fills the data list after initData or after the time category is built. If the
                // category still checked in the sort bar is the one the data belongs to and an
                // item is checked, that item is scrolled into view; otherwise the list starts at
                // 0.
                case addDoneMessage:
                    dataAdapter.addAll(filterInfos);
                    if (dataAdapter.getSortIndex() == sortAdapter.getChecked() && dataAdapter.getChecked() != -1) {
                        dataRecyclerView.scrollToPosition(dataAdapter.getChecked());
                    } else {
                        dataRecyclerView.scrollToPosition(0);
                    }
                    selectedIndex = -1;
                    break;
                case sortAppendMessage:
                    pauseVideo();
                    break;
                // Moves every item that starts after pendingTime 3 seconds earlier. For example,
                // with pendingTime 5 an item at 10–13 s becomes 7–10 s, and the list is rebuilt
                // and pushed after each shift. With pendingTime -1 no item moves, and only the
                // selection is cleared and the UI reset.
                case filterUpdateMessage:
                    if (pendingTime > -1) {
                        for (int i = 0; i < filterItems.size(); i++) {
                            if (pendingTime < filterItems.get(i).getStartTime()) {
                                FilterEffectItem item = filterItems.get(i);
                                float mTase = 3.0f;
                                float startTime = item.getStartTime() - mTase;
                                float endTime = item.getEndTime() - mTase;
                                item.setStartTime(startTime);
                                item.setEndTime(endTime);

                                rebuildEffectInfos();
                                effectHandler.removeMediaObjects(effectInfoList);

                            }
                        }
                    }
                    selectedItem = null;
                    reset();
                    break;
                // Reloads scene thumbnails after an effect is added; the confirm button posts this
                // with a 1 s delay.
                case sceneRefreshMessage:
                    thumbNailLines.setSceneList(videoHandleListener.getSceneList());
                    if (smallFunction) {
                        thumbNailLines.loadThumbnails();
                    }
                    thumbNailLines.postInvalidate();
                    break;
                // Posted 500 ms after Edit has switched the sort bar to the effect's category. The
                // delay leaves time for that category's data to arrive before the edited effect is
                // checked by filter id and scrolled into view.
                case editEndMessage:
                    dataAdapter.setCheckedByFilterId(editingFilterId);
                    dataRecyclerView.scrollToPosition(dataAdapter.getChecked());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Player callbacks, registered in init and unregistered in onDestroyView.
     */
    private IVideoEditorHandler.EditorPreviewPositionListener previewPositionListener = new IVideoEditorHandler.EditorPreviewPositionListener() {
        @Override
        public void onEditorPreviewComplete() {
            // Reaching the end sets seekToEnd, so save() uses the full duration as the end. When
            // the add button shows the "complete" text, the player rewinds to 0 and the pending
            // item is saved.
            seekToEnd = true;
            showPlayEndState();
            if (addButton.getText().toString().equals(activity.getString(R.string.complete))) {
                videoEditorHandler.seekTo(0);
                syncPosition(0);
                save();
            }

        }

        @Override
        public void onEditorPrepared() {
            // A prepared player has not reached the end. The thumbnail lines are rebuilt only if a
            // drag requested it through isDragging.
            seekToEnd = false;
            if (isDragging) {
                initThumbLines();
                isDragging = false;
            }
        }

        @Override
        public void onEditorGetPosition(int position, int duration) {
            // Each position tick moves the timeline and updates the effect selection through
            // syncPosition.
            seekToEnd = false;
            syncPosition(position);
            if (!itemSelected && selectedItem != null) {
                if (videoEditorHandler.isPlaying()) {
                }
            }
        }
    };

    private int duration;
    private IVideoEditorHandler videoEditorHandler;
    private VideoHandleListener videoHandleListener;
    private ScrollViewListener scrollListener = new ScrollViewListener() {
        // Until the first onScrollEnd sets pending, the position comes from the player; after that
        // it comes from the scroll view's progress.
        private int currentPosition() {
            return pending ? timelineScrollView.getProgress()
                    : videoEditorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollProgress(View scrollView, int dx, int dy, boolean view) {
            // Seeks when the view flag is false, or when the thumbnail strip is being touched
            // while the player is paused; other scroll callbacks leave the player alone.
            if (!view || (thumbNailLines.isTouching() && !videoEditorHandler.isPlaying())) {
                int seekTimeFast = currentPosition();
                // Clamps to the video. For example, with a 20000 ms video a progress of 20500
                // seeks to 20000 and -30 seeks to 0.
                seekTimeFast = Math
                        .max(0, Math.min(videoEditorHandler.getDuration(), seekTimeFast));
                videoEditorHandler.seekTo(seekTimeFast);
                updateTimeText(seekTimeFast);
                updateEffectSelection(seekTimeFast);
            }
        }

        @Override
        public void onScrollEnd(View scrollView, int dx, int dy, boolean view) {
            if (!view) {
                int seekTime = currentPosition();
                seekTime = Math.max(0, Math.min(videoEditorHandler.getDuration(), seekTime));
                // A positive seekOffset overrides the scrolled position once and is then reset to
                // 0.
                if (seekOffset > 0) {
                    seekTime = seekOffset;
                    seekOffset = 0;
                }
                videoEditorHandler.seekTo(seekTime);
                updateTimeText(seekTime);
                updateEffectSelection(seekTime);
            }

            // From the first scroll end on, currentPosition reads the scroll view instead of the
            // player.
            if (!pending) {
                pending = true;
            }

        }

        @Override
        public void onScrollBegin(View scrollView, int dx, int dy, boolean view) {
            // Pauses before seeking, so scrolling from a playing state freezes playback at the
            // scrolled time.
            if (!view || (thumbNailLines.isTouching() && !videoEditorHandler.isPlaying())) {
                int seekTime = currentPosition();
                pauseVideo();
                updateTimeText(seekTime);
                videoEditorHandler.seekTo(seekTime);
                updateEffectSelection(seekTime);
            }
        }
    };
    /**
     * True after playback completes; save() then ends the item at the full duration instead of the
     * current position.
     */
    private boolean seekToEnd = false;
    /**
     * Time in seconds after which filterUpdateMessage shifts items; -1 disables the shift.
     */
    private float pendingTime = -1;
    /**
     * The single time effect (slow, repeat or reverse); type NONE means none is applied. Created
     * in loadEffectInfos.
     */
    private TimeEffectItem timeEffectItem;
    /**
     * onScrollPosition seeks the player only while this is true. Touching the timeline sets it
     * false until 100 ms after release.
     */
    private boolean isPlaybackPaused = true;
    /**
     * Playhead in ms when the add panel opened; new previews and the position checks use it.
     */
    private int savedPosition;
    /**
     * True when the flow started from Edit. addEffectItem then records replaceEffect for the old
     * nId instead of addEffect.
     */
    private boolean isUpdatingEffect = false;
    /**
     * Hash of the last selected effect, so selectEffectAt re-selects only when a different effect
     * is found; -1 forces the next selection.
     */
    private int lastEffectHash = -1;
    /**
     * Adapter index of the effect being replaced; -1 outside an edit.
     */
    private int editIndex = -1;
    /**
     * Name of the time-effect category from fragmentModel. An EffectFilterInfo whose type equals
     * it is treated as a time effect, not a filter.
     */
    private String allEffectsName = null;
    /**
     * Touch handling for the timeline scroll view.
     */
    private IViewTouchListener touchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            // A touch first pauses playback. An item being stretched is saved; otherwise the
            // player jumps to the touched position.
            pauseVideo();
            if (selectedItem != null && itemSelected) {
                save();
            } else {
                int finalCurrentPosition = timelineScrollView.getProgress();
                videoEditorHandler.seekTo(finalCurrentPosition);
                updateTimeText(finalCurrentPosition);
                updateEffectSelection(finalCurrentPosition);
            }
            // Cleared while the finger is down, so onScrollPosition does not seek the player from
            // the effects list during the drag.
            isPlaybackPaused = false;
        }

        @Override
        public void onActionMove() {
            int seekTime = timelineScrollView.getProgress();
            seekTime = Math.max(0, Math.min(videoEditorHandler.getDuration(), seekTime));
            videoEditorHandler.seekTo(seekTime);
            updateTimeText(seekTime);
            updateEffectSelection(seekTime);
        }

        @Override
        public void onActionUp() {
            // Stops the fling, then uses the settled, clamped progress for the time text and the
            // selection.
            timelineScrollView.stopScroll();
            int finalCurrentPosition = timelineScrollView.getProgress();
            finalCurrentPosition = Math
                    .max(0, Math.min(videoEditorHandler.getDuration(), finalCurrentPosition));

            updateTimeText(finalCurrentPosition);
            updateEffectSelection(finalCurrentPosition);

            // The paused flag comes back 100 ms after the touch ends, so late list-scroll
            // callbacks during release do not seek.
            timelineScrollView.postDelayed(this::restorePausedState, 100);
        }

        private void restorePausedState() {
            isPlaybackPaused = true;
        }
    };
    /**
     * One-shot seek target for onScrollEnd; 0 means unused.
     */
    private int seekOffset = 0;
    /**
     * Effect list of the current category, written by the loadDataMessage handler or by the
     * time-category branch and then given to dataAdapter.
     */
    private ArrayList<EffectFilterInfo> filterInfos;
    private TextView totalDurationText;

    public EffectsFragment() {
    }

    /**
     * Packs the arguments into a Bundle; onAttach reads the two URL keys back.
     */
    public static EffectsFragment newInstance(String typeUrl, String url, boolean gone, boolean microPro) {
        Bundle arguments = new Bundle();
        arguments.putString("param_type_url", typeUrl);
        arguments.putString("param_url", url);
        arguments.putBoolean("param_gone_bottom_menu", gone);
        arguments.putBoolean("Small_function", microPro);

        EffectsFragment fragment = new EffectsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * 初始化方法
     */
    private void init() {
        // Without a video handler only effectHandler.refresh() runs. Otherwise the order matters:
        // the thumb lines need the duration, and loadFilterItems walks the effectInfoList that
        // loadEffectInfos fills.
        if (videoEditorHandler != null) {
            videoEditorHandler.registerEditorPositionListener(previewPositionListener);
            duration = videoEditorHandler.getDuration();
            initThumbLines();
            loadEffectInfos();
            loadFilterItems();
            thumbNailLines.setEnableAnim(false);

            if (effectHandler != null) {
                effectHandler.getMediaObject();
            }
            // Turning this off before loadSorts means onSort adds no time-effect category.
            showTimeEffects = false;
            // SortModel reports categories through onSort and each category's effects through
            // onData; both paths end in the message handler or the adapters.
            sortModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSuccess(List data) {
                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }

                /**
                 * 加载分类数据
                 * @param sortList 要展示的分类数据
                 */
                @Override
                public void onSort(ArrayList sortList) {
                    // Drops hidden category names, shows the rest, loads the first category's
                    // effects, and preloads the others so switching categories is quicker.
                    sortItems.clear();
                    if (sortList != null && sortList.size() > 0) {
                        for (int i = 0; i < sortList.size(); i++) {
                            com.dalrivio.bean.ISortApi item = (ISortApi) sortList.get(i);
                            if (EffectsDataAdapter.isHiddenSort(item.getName())) {
                                continue;
                            }
                            sortItems.add(item);
                        }
                    }
                    if (showTimeEffects) {
                        ISortApi timeSort = createSortApi();
                        sortItems.add(timeSort);
                    }
                    //加载分类
                    sortAdapter.addAll(sortItems, 0);
                    if (sortItems.size() > 0) {
                        com.dalrivio.bean.ISortApi item = (ISortApi) sortItems.get(0);
                        sortModel.loadData(item.getId(), item.getName());
                        int size = sortItems.size();
                        for (int i = 1; i < size; i++) {
                            item = (ISortApi) sortItems.get(i);
                            sortModel.preloadData(item.getId(), "specialeffects");
                        }
                    }
                }

                /**
                 * @param data 分类下的滤镜数据,传回的时更新UI的消息handler
                 */
                @Override
                public void onData(List data, String name) {
                    //滤镜加载完成后,列表隐藏菊花
                    SysAlertDialog.cancelLoadingDialog();
                    // Records which category the data belongs to before posting. removeMessages
                    // keeps only the newest list queued when loads overlap.
                    dataAdapter.setSortIndex(sortAdapter.getChecked());
                    if (messageHandler != null) {
                        messageHandler.removeMessages(loadDataMessage);
                        messageHandler.obtainMessage(loadDataMessage, data).sendToTarget();
                    }
                }
            }, typeUrl, url, "specialeffects");
            // The adapters are created here, before loadSorts further down, because the SortModel
            // callbacks use sortAdapter and dataAdapter.
            sortAdapter = new SortAdapter(getContext(), Glide.with(this));
            sortRecyclerView.setLayoutManager(
                    new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            sortRecyclerView.setAdapter(sortAdapter);
            sortAdapter.setOnItemClickListener(this::onSortItemSelected);
            dataAdapter = new EffectsDataAdapter(getContext(), Glide.with(this));
            dataRecyclerView.setLayoutManager(
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ((SimpleItemAnimator) dataRecyclerView.getItemAnimator()).setSupportsChangeAnimations(
                    false);
            dataRecyclerView.setAdapter(dataAdapter);
            // Pulling past the start of the data list selects the previous category; pushing past
            // the end selects the next one.
            dataRecyclerView.setListener(new ParallaxRecyclerView.OnLoadListener() {
                @Override
                public void onPull() {
                    sortAdapter.selectPrevious();
                }

                @Override
                public void onScroll(int dx) {

                }

                @Override
                public void onPush() {
                    sortAdapter.selectNext();
                }
            });
            //设置滤镜可以重复点击
            dataAdapter.setEnableRepeatClick(true);
            dataAdapter.setCallBack(new EffectsDataAdapter.ICallBack() {
                @Override
                public void onItemClick(EffectFilterInfo info) {
                    //特效添加或编辑模式 再次点击特效 取消添加
                    if (addLayout == null || addLayout.getVisibility() != View.VISIBLE) {
                        Log.e(instanceName, "onItemClick: give up add effect.. ");
                        return;
                    }

                    // A second tap on the effect already pending cancels the preview: the check is
                    // cleared, an empty effect list is handed to effectHandler, and playback
                    // resumes. TextUtils.equals also treats two null URLs as equal.
                    if (pendingFilter != null && TextUtils.equals(info.getUrl(), pendingFilter.getUrl())) {
                        pendingFilter = null;
                        dataAdapter.clearChecked();
                        effectHandler.removeMediaObjects(new ArrayList<EffectInfo>());
                        videoEditorHandler.start();
                        return;
                    }

                    // Any other tap becomes the pending choice and starts a preview at
                    // savedPosition.
                    hasUnsavedChanges = true;
                    pendingFilter = info;
                    addFilterEffect(pendingFilter);
                }

                @Override
                public VirtualVideoView getPlayer() {
                    return effectHandler.getPlayer();
                }
            });

            // Without both URLs nothing is requested; the loading dialog is closed and an error
            // toast is shown.
            if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(url)) {
                SysAlertDialog.cancelLoadingDialog();
                onToast(R.string.net_url_error);
            } else {
                sortModel.loadSorts();
            }
            // List of the effects already added. ScrollHandler reports its scroll position back to
            // onScrollPosition so the player follows the list.
            effectsAdapter = new EffectsAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(effectsAdapter);

            scrollHandler = new ScrollHandler(recyclerView, manager, effectsAdapter, EffectsFragment.this::onScrollPosition);
            scrollHandler.attach();
            effectsAdapter.setOnItemClickListener((index, effect) -> onEffectItemSelected(index, (EffectInfo) effect));
        } else {
            effectHandler.refresh();
        }
    }

    /**
     * Binds each fetched effect to a downloaded copy and then posts addDoneMessage. A download is
     * reused only when the fetched updatetime is not newer: for example, fetched 100 with
     * downloaded 120 reuses the local path, but fetched 150 leaves it without one.
     */
    private void initData() {
        List<EffectFilterInfo> effectFilterInfos = EffectData.getInstance().queryAll();
        for (int i = 0; i < filterInfos.size(); i++) {
            EffectFilterInfo effectFilterInfo = filterInfos.get(i);
            //查询特效下载列表中有无此特效 返回下载的特效
            EffectFilterInfo downloadInfo = findEffectByFile(effectFilterInfos,
                    effectFilterInfo.getFile());
            if (downloadInfo != null && effectFilterInfo.getUpdatetime() <= downloadInfo.getUpdatetime()) {
                //保存特效下载路径
                effectFilterInfo.setLocalPath(downloadInfo.getLocalPath());
                // A 0 id means the effect file is not yet registered with EffectManager.
                int coreFilterId = EffectManager.getInstance().getFilterId(effectFilterInfo.getFile());
                // 绑定coreid
                if (coreFilterId != 0) {
                    // Registered effects take their colour and duration from EffectManager's
                    // cached info when it has one.
                    effectFilterInfo.setCoreFilterId(coreFilterId);
                    EffectFilterInfo effectFilterInfoCache=EffectManager.getInstance().getEffectInfo(coreFilterId);
                    if (effectFilterInfoCache != null){
                        effectFilterInfo.setColor(effectFilterInfoCache.getColor());
                        effectFilterInfo.setDuration(effectFilterInfoCache.getDuration());
                    }
                }
                //内存中没有绑定的手动绑定
                else {
                    //如果无法解压 就不绑定id
                    if (EffectManager.getInstance()
                            .loadEffect(getContext(), effectFilterInfo)) {
                        // Unregistered effects are loaded first, and the id is bound only if
                        // loading succeeds.
                        EffectManager.getInstance()
                                .bindFilterId(effectFilterInfo.getFile(), effectFilterInfo.getCoreFilterId());
                    }
                }
            }
        }
        // Drops any queued fill, so only one addDoneMessage is pending.
        messageHandler.removeMessages(addDoneMessage);
        messageHandler.sendEmptyMessage(addDoneMessage);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Looks up every view and wires all listeners. It must run before init, which uses
        // sortRecyclerView, dataRecyclerView, recyclerView and thumbNailLines.
        menuLayout = (LinearLayout) $(R.id.ll_menu);
        addLayout = (LinearLayout) $(R.id.ll_add);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        timeLayout = (LinearLayout) $(R.id.llTime);
        addProgressText = (TextView) $(R.id.tvAddProgress);
        totalDurationText = (TextView) $(R.id.tv_total_duration);
        fastStartButton = (ImageView) $(R.id.btn_fast_start);
        fastEndButton = (ImageView) $(R.id.btn_fast_end);
        timelineScrollView = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        thumbNailLines = (ThumbNailLines) $(R.id.subline_view);
        playStateView = (ImageView) $(R.id.ivPlayerState);
        editButton = (ExtButton) $(R.id.btn_edit_item);
        addButton = (ExtButton) $(R.id.btn_add_item);
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set from
        // its minimum size first.
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.vepub_ic_effect);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        addButton.setCompoundDrawables(null, d, null, null);
        deleteButton = (ExtButton) $(R.id.btn_del_item);
        copyButton = (ExtButton) $(R.id.btn_copy_item);
        copyButton.setEnabled(false);
        sortRecyclerView = (RecyclerView) $(R.id.rv_sort);
        dataRecyclerView = (ParallaxRecyclerView) $(R.id.rv_data);

        // Scroll and touch events on the timeline drive seeking and selection through
        // scrollListener and touchListener.
        timelineScrollView.addScrollListener(scrollListener);
        timelineScrollView.setViewTouchListener(touchListener);
        thumbNailLines.setScrollView(timelineScrollView);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setNeedOverall(true);
        thumbNailLines.setSubtitleThumbNailListener(new IThumbLineListener() {
            // State kept between the drag callbacks: the last and previous start times, end time,
            // dragged thumb id and whether direction arrows are shown.
            boolean touched = false;
            int startTime, endTime, prevStartTime, thumbIndex;
            boolean arrowVisible;

            @Override
            public void onThumbChanged(int index, int startTime, int endTime) {
                // The time row is hidden while a bar is dragged and shown again in onTouchUp.
                timeLayout.setVisibility(View.GONE);
                // The previous start is kept to tell the direction of a whole-bar move.
                prevStartTime = this.startTime;
                this.startTime = startTime;
                this.endTime = endTime;
                arrowVisible = false;
                thumbIndex = index;
                if (videoEditorHandler != null) {
                    // Blocks selectEffectAt while dragging, so the selection does not jump between
                    // effects.
                    isThumbTouching = true;

                    // 1、2为左右两端的拖动把手
                    if (thumbNailLines.getPressedThumb() == 2
                            || thumbNailLines.getPressedThumb() == 1) {
                        arrowVisible = false;
                    } else {
                        // Any other pressed thumb moves the whole bar, so direction arrows are
                        // shown.
                        arrowVisible = true;
                    }

                    // The player follows the scroll progress during the drag.
                    int finalCurrentPosition = timelineScrollView.getProgress();
                    videoEditorHandler.seekTo(finalCurrentPosition);
                    updateTimeText(finalCurrentPosition);
                }
                // Shows the arrow for the move direction. For example, a start that goes from 4000
                // to 4200 ms shows the right arrow, and equal starts change nothing.
                if (arrowVisible) {
                    if (startTime > prevStartTime) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (startTime < prevStartTime) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTouchUp() {
                // At release the time row returns and the drag lock is lifted.
                timeLayout.setVisibility(View.VISIBLE);

                isThumbTouching = false;
                if (arrowVisible) {
                    videoEditorHandler.seekTo(timelineScrollView.getProgress());
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }
                isThumbTouching = false;

                // Finds the dragged item in filterItems by its nId.
                int oldIndex =
                        fragmentModel.indexOfId(
                                filterItems,
                                thumbIndex);
                int currentPosition = videoEditorHandler.getCurrentPosition();

                // Writes the dragged ms range back into the item as seconds, rebuilds and pushes
                // the list. If the playhead now falls outside the item, its selection is dropped:
                // for example, an item moved to 5.0–8.0 s with the playhead at 9000 ms gets
                // oldIndex -1.
                if (oldIndex >= 0 && filterItems.size() > oldIndex) {
                    FilterEffectItem item = filterItems.get(oldIndex);
                    if (item != null) {
                        item.setStartTime(Utils.ms2s(startTime));
                        item.setEndTime(Utils.ms2s(endTime));
                        filterItems.set(oldIndex, item);
                        //更新效果
                        rebuildEffectInfos();
                        effectHandler.removeMediaObjects(effectInfoList);
                        float newCurrentPosition = MiscUtils.ms2s(currentPosition);
                        if (item.getStartTime() > newCurrentPosition ||
                                newCurrentPosition > item.getEndTime()) {
                            oldIndex = -1;
                        }
                    }
                }

                // Refreshes the added-effects list with the dragged index, then either re-selects
                // that effect at the playhead or clears the selection.
                addEffectsAt(oldIndex);
                this.thumbIndex = 0;
                touched = false;

                if (oldIndex >= 0) {
                    selectEffectAt(currentPosition, oldIndex);
                } else {
                    clearEffectSelection();
                }
            }

            @Override
            public void onDown() {
                // Touching a bar pauses playback first.
                pauseVideo();
            }
        });

        playStateView.setOnClickListener(view -> togglePlayback());
        // Edit backs up the current effects and remembers the selected index. It opens the add
        // panel at the playhead and finds the effect there, preferring selectedIndex. Its category
        // is selected by name, and editEndMessage later checks its filter id in the data list.
        editButton.setOnClickListener(v -> {
            isUpdatingEffect = true;
            saveBackup();
            editIndex = selectedIndex;
            isEditingExisting = true;
            lastEffectHash = -1;
            pauseVideo();
            savedPosition = videoEditorHandler.getCurrentPosition();
            setEditMode(2);
            EffectInfo effect = Utils
                    .findEffect(effectsAdapter.getEffects(),
                            savedPosition,
                            selectedIndex);
            if (effect != null) {

                EffectsTag tag = (EffectsTag) effect.getTag();
                sortAdapter.selectByName(tag.getEffectType());
                editingFilterId = effect.getFilterId();
                messageHandler.removeMessages(editEndMessage);
                messageHandler.sendEmptyMessageDelayed(editEndMessage, 500);
            }
            // Tells the undo listener that the effect panel state changed.
            if (this.undoChangeListener != null) {
                this.undoChangeListener.onProcessChange(8);
            }
        });
        // Add backs up the effects and starts a new effect, so addEffectItem records an addition
        // rather than a replacement.
        addButton.setOnClickListener(v -> {
            isUpdatingEffect = false;
            saveBackup();
            onAddButtonClicked();
        });
        deleteButton.setOnClickListener(v -> onDelete());
        // goneBottomMenu hides the left and right buttons; otherwise the play row is hidden.
        if (goneBottomMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
        } else {
            $(R.id.llPlay).setVisibility(View.GONE);
        }
        $(R.id.btnLeft).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        // Cancel pauses. With a picked effect it asks before discarding; otherwise it just closes
        // the add panel and restores the main bar.
        $(R.id.ivEffectCancel).setOnClickListener(v -> {
            pauseVideo();
            if (hasUnsavedChanges) {
                onShowAlert();
            } else {
                addLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                if (mainBarCallBack != null) mainBarCallBack.setMainBarVisible(true);
                if (undoChangeListener != null) undoChangeListener.onProcessChange(0);
            }

        });
        // Confirm first handles the cases that add nothing: editing without a new pick only
        // returns to mode 1, a checked item with no pending pick shows the downloading toast, and
        // no pick at all shows a hint.
        $(R.id.ivEffectSure).setOnClickListener(v -> {
            if (editingFilterId != -1 && pendingFilter == null) {
                editingFilterId = -1;
                setEditMode(1);
                return;
            }
            if (dataAdapter.getChecked() >= 0 && pendingFilter == null) {
                onToast(getString(R.string.dialog_download_ing));
                return;
            }
            if (pendingFilter == null) {
                onToast(getString(R.string.toast_effects));
                return;
            }
            // The preview may have moved the player, so it is put back at savedPosition before the
            // checks and the insert.
            pauseVideo();
            videoEditorHandler.seekTo(savedPosition);


            int pos = savedPosition;
            // Same bounds as checkEffectPosition, with the toasts always shown: the position must
            // be past the theme header, before the trailer, and not inside the final margin.
            int showTime = TempVideoParams.getInstance().getThemeHeader();
            if (pos < showTime) {
                onToast(R.string.addeffects_video_head_failed);
                return;
            }


            int hideTime = TempVideoParams.getInstance().getThemeLast();
            int duration = (videoEditorHandler.getDuration() - 10 - hideTime - showTime);
            if (pos > showTime + duration) {
                onToast(R.string.addeffects_video_end_failed);
                return;
            }
            if (pos > (showTime + duration - Math.min(duration / 20, 500))) {
                onToast(R.string.addeffects_video_between_failed);
                return;
            }

            // Drops every queued message, including the preview's pending pause and a delayed
            // editEndMessage, before the effect is committed.
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }

            // Time-category picks become the time effect. Filters are added only when
            // EffectManager knows their file; otherwise the downloading toast is shown.
            if (allEffectsName.equals(pendingFilter.getType())) {
                applyTimeEffect(pendingFilter);
            } else if (EffectManager.getInstance().getFilterId(pendingFilter.getFile()) != 0) {


                //如果是编辑模式, 先删除已有效果, 再添加新效果
                EffectInfo removed = null;
                // In edit mode the old effect is taken out first: its item is found by nId,
                // removed from filterItems and the thumbnails, and the UI is reset, so the new
                // effect replaces it.
                if (isEditingExisting) {
                    removed = effectsAdapter.getEffect(editIndex);
                    if (removed != null) {
                        int nId = ((EffectsTag) removed.getTag()).getNId();
                        int i = 0;
                        FilterEffectItem filterEffectItem = null;
                        for (; i < filterItems.size(); i++) {
                            if (nId == filterItems.get(i).getNId()) {
                                filterEffectItem = filterItems.remove(i);
                                pendingTime = -1;
                                rebuildEffectInfos();
                                if (filterEffectItem != null)
                                    thumbNailLines
                                            .removeById(filterEffectItem.getNId());
                                break;
                            }
                        }
                        if (filterEffectItem != null) {
                            reset();
                        }

                    }

                    pendingTime = -1;

                }

                // Passing the removed effect lets addEffectItem reuse its start and end times when
                // editing.
                addEffectItem(pendingFilter, removed);
                editIndex = -1;
                isEditingExisting = false;
                pendingFilter = null;
                // Scene thumbnails are refreshed 1 s after the insert.
                messageHandler.removeMessages(sceneRefreshMessage);
                messageHandler.sendEmptyMessageDelayed(sceneRefreshMessage, 1000);
                if (this.undoChangeListener != null) {
                    this.undoChangeListener.onProcessChange(0);
                }
            } else {
                onToast(getString(R.string.dialog_download_ing));

            }
            // The edit state is cleared whichever branch ran.
            videoEditorHandler.seekTo(savedPosition);

            isEditingExisting = false;
            editingFilterId = -1;
            hasUnsavedChanges = false;

        });
        // The right button commits a pending stretch, or re-sends the current list and re-seeks so
        // the player shows it, then notifies the undo listener.
        $(R.id.btnRight).setOnClickListener(v -> {
            if (selectedItem != null) {
                save();
            } else {
                effectHandler.setMediaObjects(effectInfoList);
                videoEditorHandler.seekTo(videoEditorHandler.getCurrentPosition());
            }
            if (undoChangeListener != null) {
                undoChangeListener.onChange();
            }
        });
        totalDurationText.setText(DateTimeUtils.formatTime(videoEditorHandler.getDuration(), true, true));
        // Jumps to 50 ms instead of 0, pausing first and moving the timeline to match.
        fastStartButton.setOnClickListener(view -> {
            if (videoEditorHandler.isPlaying()) {
                videoEditorHandler.pause();
                playStateView.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            videoEditorHandler.seekTo(50);
            int xPos = timeToPixels(50);
            scrollTimeline(xPos);
            updateTimeDisplay(50, false);

        });
        fastEndButton.setOnClickListener(view -> {
            if (videoEditorHandler.isPlaying()) {
                videoEditorHandler.pause();
                playStateView.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            // Seeks to 50 ms before the end, but scrolls the timeline to the full duration, which
            // is the full thumbnail width.
            int endPosition = duration - 50;
            videoEditorHandler.seekTo(endPosition);
            scrollTimeline(timeToPixels(duration));
            updateTimeDisplay(endPosition, false);

        });

    }

    /**
     * Returns true when the button reads add_effect and pos fails checkEffectPosition;
     * selectEffectAt disables the button in that case.
     */
    private boolean isCanAdd(int pos) {
        return (getString(R.string.add_effect).equals(addButton.getText().toString()
                .trim()) && !checkEffectPosition(pos, false));
    }

    /**
     * The button's label decides its action: the "right" label commits a pending item, and the
     * add_effect label opens the add panel at the current playhead with nothing checked.
     */
    private void onAddButtonClicked() {
        String text = addButton.getText().toString();
        if (text.equals(getString(R.string.right))) {
            save();
        } else if (text.equals(getString(R.string.add_effect))) {
            lastEffectHash = -1;
            pauseVideo();
            savedPosition = videoEditorHandler.getCurrentPosition();
            setEditMode(2);
            //点击编辑滤镜时,默认没有选择滤镜
            dataAdapter.clearChecked();
            editingFilterId = -1;
            if (undoChangeListener != null) undoChangeListener.onProcessChange(8);

        }
    }

    /**
     * Clears the thumbnail highlight and the list check, and disables Edit and Delete.
     */
    private void clearEffectSelection() {
        thumbNailLines.clearCurrent();
        effectsAdapter.setCheck(-1);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /**
     * Moves the timeline to its full width and shows the full duration, so the end state matches a
     * finished playback.
     */
    private void showPlayEndState() {
        int lineWidth = (int) thumbNailLines.getThumbWidth();
        scrollTimeline(lineWidth);
        updateTimeText(duration);
        playStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * 根据点击时间找出对应的filter
     *
     * @param finalCurrentPosition 当前位置
     */
    private void updateEffectSelection(int finalCurrentPosition) {
        selectEffectAt(finalCurrentPosition, -1);
    }

    /**
     * Does nothing while a bar is being dragged. Otherwise it looks up the effect covering the
     * position, preferring the given index. A different effect (by hash) is selected in the list
     * and the thumbnails and its move mode is set; Edit and Delete are enabled whenever any effect
     * is found.
     */
    private void selectEffectAt(int finalCurrentPosition, int selectedIndex) {
        if (isThumbTouching) {
            return;
        }

        addButton.setEnabled(!isCanAdd(finalCurrentPosition));

        EffectInfo effect = Utils
                .findEffect(effectsAdapter.getEffects(),
                        finalCurrentPosition,
                        selectedIndex);
        if (effect != null) {
            if (effect.hashCode() != lastEffectHash) {
                effectsAdapter.selectEffect(effect);
                EffectsTag tag = (EffectsTag) effect.getTag();
                this.selectedIndex = tag.getIndex();
                thumbNailLines.selectById(tag.getNId());
                updateMoveMode(effect, tag);
            }
            lastEffectHash = effect.hashCode();
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            lastEffectHash = -1;
            this.selectedIndex = -1;
            clearEffectSelection();
        }
    }

    /**
     * Effects of type slow, repeat or reverse, and those in the freeze-frame ("定格") or transition
     * ("转场") category, cannot be moved as a whole; all others can.
     */
    public final void updateMoveMode(EffectInfo effect, EffectsTag tag) {
        if (effect.getEffectType() == EffectType.SLOW
                || effect.getEffectType() == EffectType.REPEAT
                || effect.getEffectType() == EffectType.REVERSE
                || "定格".equals(tag.getEffectType())
                || "转场".equals(tag.getEffectType())) {
            thumbNailLines.setMoveItem(false);
            thumbNailLines.setNeedOverall(true);
        } else {
            thumbNailLines.setMoveItem(true);
            thumbNailLines.setNeedOverall(true);
        }
    }

    /**
     * When a time effect is set, Delete removes only that effect. Otherwise it removes the
     * selected filter effect, recording it with the undo handler, matching the item by nId,
     * dropping its thumbnail and resetting the UI.
     */
    private void onDelete() {
        if (timeEffectItem.getType() != EffectType.NONE) {
            timeEffectItem.setType(EffectType.NONE);
            rebuildEffectInfos();
            effectHandler
                    .insertMediaObjects(effectInfoList, videoEditorHandler.getCurrentPosition());
            reset();
        } else {
            // Uses selectedIndex when it is in range for filterItems, else the adapter's checked
            // index.
            int position = selectedIndex >= 0 && selectedIndex < filterItems.size()
                    ? selectedIndex : effectsAdapter.getChecked();
            if (position >= 0 && position < filterItems.size()) {
                EffectInfo removed = effectsAdapter.getEffect(position);
                EditUndoHandler.getInstance(getContext()).deleteEffect(removed);
                int nId = ((EffectsTag) removed.getTag()).getNId();
                FilterEffectItem filterEffectItem;
                for (int i = 0; i < filterItems.size(); i++) {
                    if (nId == filterItems.get(i).getNId()) {
                        filterEffectItem = filterItems.remove(i);

                        // Keeps a list of removed items without repeats.
                        if (!deletedItems.contains(filterEffectItem))
                            deletedItems.add(filterEffectItem);
                        pendingTime = -1;
                        rebuildEffectInfos();
                        effectHandler.removeMediaObjects(effectInfoList);
                        if (filterEffectItem != null) {
                            thumbNailLines
                                    .removeById(filterEffectItem.getNId());
                            selectedItem = null;
                            reset();

                        }
                        return;
                    }
                }
                // When no item matched the nId, a filterUpdateMessage is posted after 100 ms; with
                // pendingTime at -1 it clears the selection and resets the UI.
                pendingTime = -1;
                messageHandler.removeMessages(filterUpdateMessage);
                messageHandler.sendEmptyMessageDelayed(filterUpdateMessage, 100);
            }

        }
    }

    /**
     * Confirmation before discarding. The cancel action does nothing; the confirm action runs
     * cancelAllChanges.
     */
    private void onShowAlert() {
        SysAlertDialog.showAlertMessage(getActivity(), activity.getString(R.string.dialog_tips),
                activity.getString(R.string.cancel_all_changed),
                activity.getString(R.string.cancel),
                EffectsFragment::onCancelClicked, activity.getString(R.string.sure), this::cancelAllChanges,
                false, null).show();
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * 放弃全部修改,还原为进入添加前的特效
     */
    public final void cancelAllChanges(DialogInterface dialog, int which) {
        // Refills effectInfoList in place from the backup taken when Add or Edit was pressed,
        // hands it to the player, and closes the add panel with the pending state cleared.
        if (mainBarCallBack != null) mainBarCallBack.setMainBarVisible(true);
        dialog.dismiss();
        effectInfoList.clear();
        effectInfoList.addAll(backupEffectInfos);
        effectHandler.removeMediaObjects(effectInfoList);
        addLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        pendingFilter = null;
        isEditingExisting = false;
        hasUnsavedChanges = false;
    }

    /**
     * timeline 滚动到指定位置
     *
     * @param xPos 位置
     */
    private void scrollTimeline(int xPos) {
        // Scrolls the timeline to a pixel offset without passing the animate flag.
        timelineScrollView.appScrollTo(xPos, false);
    }

    /**
     * 时间转换 根据播放时间计算
     *
     * @param duration 持续时间
     * @return 可滚动的view宽度
     */
    private int timeToPixels(long duration) {
        // Maps a time in ms to a pixel offset in proportion to the thumbnail width over the total
        // duration; it returns 0 once thumbNailLines has been released.
        if (thumbNailLines != null)
            return (int) (duration * (thumbNailLines.getThumbWidth() / this.duration));
        return 0;
    }

    /**
     * 初始化timeline
     */
    private void initThumbLines() {
        // Keeps the previous duration when the player reports 0, then sets up the thumbnails with
        // half the screen width and loads the scene list.
        this.duration = videoEditorHandler.getDuration() == 0 ? duration
                : videoEditorHandler.getDuration();
        setupThumbLines(CoreUtils.getMetrics().widthPixels / 2, thumbNailLines, duration,
                timelineScrollView);
        thumbNailLines.setSceneList(videoHandleListener.getSceneList());
        if (smallFunction) {
            thumbNailLines.loadThumbnails();
            playStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the paused flag before pausing, so onScrollPosition may seek again, and shows the play
     * icon.
     */
    private void pauseVideo() {
        isPlaybackPaused = true;
        videoEditorHandler.pause();
        onPlayerPauseUI();
    }

    /**
     * 界面重置
     */
    private void reset() {
        // Rebuilds the thumbnail bars from effectInfoList, refreshes the added-effects list,
        // returns to mode 0, then re-selects whatever is under the playhead.
        updateSubInfos();
        addAllEffects();
        setEditMode(0);
        restoreEffectSelection();

    }

    private void togglePlayback() {
        if (videoEditorHandler.isPlaying()) {
            pauseVideo();
        } else {
            startPlayback();
        }
    }

    /**
     * Commits a pending item before playing and shows the pause icon.
     */
    private void startPlayback() {
        if (selectedItem != null && !itemSelected)
            save();
        isPlaybackPaused = false;

        videoEditorHandler.start();
        playStateView.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    /**
     * 进行时间换算
     */
    private void updateTimeDisplay(int finalCurrentPosition, boolean refreshUI) {
        // Clamps negative times to 0 and updates the time text and the thumbnail playhead. The
        // effects list scrolls to the active section only when the section changes and the change
        // did not come from scrolling that list. The list is visible only when more than one
        // effect is active at the time.
        finalCurrentPosition = finalCurrentPosition < 0 ? 0 : finalCurrentPosition;
        addProgressText.setText(DateTimeUtils.formatTime(finalCurrentPosition, true, true));
        thumbNailLines.setDuration(finalCurrentPosition);
        int index = effectsAdapter.refreshActiveAt(finalCurrentPosition);
        if (index != lastSectionIndex) {
            if (!refreshUI) scrollToCenter(index, recyclerView);
            lastSectionIndex = index;
        }
        if (effectsAdapter.countActiveAt(finalCurrentPosition) > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each tagged effect into a SubInfo in ms for the thumbnail strip; entries without an
     * EffectsTag are removed from effectInfoList. The i-- keeps the element that slides into the
     * freed slot from being skipped.
     */
    public final void updateSubInfos() {
        ArrayList<SubInfo> subInfos = new ArrayList<>();
        for (int i = 0; i < effectInfoList.size(); i++) {
            EffectInfo effectInfo = effectInfoList.get(i);
            if (effectInfo.getTag() instanceof EffectsTag) {
                EffectsTag tag = (EffectsTag) effectInfo.getTag();
                subInfos.add(new SubInfo(Utils.s2ms(effectInfo.getStartTime()),
                        Utils.s2ms(effectInfo.getEndTime()), tag.getNId()));
            } else {
                effectInfoList.remove(effectInfo);
                i--;
            }
        }
        if (thumbNailLines != null)
            thumbNailLines.setSubInfos(subInfos);
    }

    /**
     * Lets the host know whether the main menu rather than the add panel is shown.
     */
    public boolean isMenuLayoutVisible() {
        return menuLayout
                .getVisibility() == View.VISIBLE;
    }

    /**
     * 选择分类
     */
    public final void onSortItemSelected(int position, Object id) {
        if (dataAdapter != null)
            dataAdapter.setSortIndex(position);
        if (!showTimeEffects || position != sortAdapter.getItemCount() - 1) {
            String name = sortAdapter.getItemAt(position).getName().trim();
            // 英文环境下将分类名换回中文分类名
            if (ChangeLanguageHelper.isEn(getContext())) {
                if ("Freeze-Frame".equals(name)) {
                    name = "定格";
                } else if ("Transition".equals(name)) {
                    name = "转场";
                }
            }
            sortModel.loadData((String) id, name);
        } else {
            filterInfos = new ArrayList<>();
            EffectFilterInfo slowInfo = new EffectFilterInfo(
                    getString(R.string.effect_time_slow), null,
                    String.valueOf(R.drawable.vepub_effect_time_slow), 0, allEffectsName);
            EffectFilterInfo repeatInfo = new EffectFilterInfo(
                    getString(R.string.effect_time_repeat), null,
                    String.valueOf(R.drawable.vepub_effect_time_repeat), 0, allEffectsName);
            filterInfos.add(slowInfo);
            filterInfos.add(repeatInfo);
            dataAdapter.setEnableRepeatClick(false);
            messageHandler.removeMessages(addDoneMessage);
            messageHandler.sendEmptyMessage(addDoneMessage);
        }
    }

    /**
     * While paused, scrolling the added-effects list seeks the player. fromUser true keeps
     * updateTimeDisplay from scrolling that same list back.
     */
    public final void onScrollPosition(int position) {
        if (isPlaybackPaused) {
            if (videoEditorHandler != null) {
                videoEditorHandler.seekTo(position);
            }
            updatePosition(position, true);
        }
    }

    /**
     * 点击已添加的特效
     */
    public final void onEffectItemSelected(int index, EffectInfo effect) {
        selectedIndex = index;
        itemSelected = false;
        setEditMode(1);
        pauseVideo();
        lastEffectHash = effect.hashCode();
        int currentPosition = videoEditorHandler.getCurrentPosition();
        if (Utils.s2ms(effect.getStartTime()) > currentPosition) {
            int position = Utils.s2ms(effect.getStartTime()) + 10;
            videoEditorHandler.seekTo(position);
            syncPosition(position);
        } else if (Utils.s2ms(effect.getEndTime()) < currentPosition) {
            int position = Utils.s2ms(effect.getEndTime()) - 10;
            videoEditorHandler.seekTo(position);
            syncPosition(position);
        }
        EffectsTag tag = (EffectsTag) effect.getTag();
        int nId = tag.getNId();
        // Snapshot of the tapped effect with colour 0, keyed by its nId so the thumbnails can edit
        // the same bar.
        selectedItem = new FilterEffectItem(effect.getFilterId(), tag.getUrl(), effect.getStartTime(),
                effect.getEndTime(), 0, nId);
        updateMoveMode(effect, tag);
        if ("转场".equals(tag.getEffectType())) {
            thumbNailLines.setNeedOverall(true);
        }
        thumbNailLines.editById(nId);
        thumbNailLines.selectById(tag.getNId());
        updateMoveMode(effect, tag);
    }

    @Override
    public void onWindowFocusChanged(boolean has) {
        if (has) {
            if (videoEditorHandler.isPlaying())
                startPlayback();
            else {
                pauseVideo();
            }
        }
    }

    /**
     * If the selected item is being stretched, its end becomes the playhead, or the full duration
     * after playback ended. An end before the start falls back to the full duration: start 4.0 s
     * with the playhead at 2500 ms gives 2.5 < 4.0, so the end is the duration. The last entry of
     * effectInfoList and filterItems gets the range.
     */
    public final void save() {
        if (selectedItem == null) return;
        if (itemSelected) {
            pauseVideo();
            int lastIndex;

            float end = !seekToEnd ? Utils.ms2s(videoEditorHandler.getCurrentPosition())
                    : Utils.ms2s(videoEditorHandler.getDuration());

            if ((lastIndex = filterItems.size() - 1) >= 0) {
                if (selectedItem.getStartTime() > end)
                    end = Utils.ms2s(videoEditorHandler.getDuration());
                effectInfoList.get(lastIndex).setTimelineRange(selectedItem.getStartTime(), end);
                effectHandler.removeMediaObjects(effectInfoList);
            }
            if (lastIndex >= 0) {
                FilterEffectItem filterEffectItem = filterItems.get(lastIndex);
                filterEffectItem.setStartTime(selectedItem.getStartTime());
                filterEffectItem.setEndTime(end);
                thumbNailLines.updateItem(filterEffectItem.getNId(),
                        MiscUtils.s2ms(filterEffectItem.getStartTime()),
                        MiscUtils.s2ms(filterEffectItem.getEndTime()));
            }
            thumbNailLines.clearCurrent();
            lastEffectHash = -1;
        }
        selectedItem = null;
        setEditMode(0);
        restoreEffectSelection();

    }

    /**
     * Mode 0 is idle, 1 has an effect selected, 2 opens the add panel (only if savedPosition
     * passes checkEffectPosition, with a toast otherwise), and 3 keeps the menu while hiding the
     * main bar.
     */
    private void setEditMode(int mode) {
        switch (mode) {
            case 0:
                if (mainBarCallBack != null) mainBarCallBack.setMainBarVisible(true);
                editButton.setEnabled(false);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                menuLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addButton.setText(getText(R.string.add_effect));
                break;
            case 1:
                editButton.setEnabled(true);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                menuLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                break;
            case 2:
                if (mainBarCallBack != null) mainBarCallBack.setMainBarVisible(false);
                if (!checkEffectPosition(savedPosition, true)) {
                    return;
                }
                editButton.setEnabled(true);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                menuLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (mainBarCallBack != null) mainBarCallBack.setMainBarVisible(false);
                editButton.setEnabled(true);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                menuLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                break;


        }
    }

    private boolean checkEffectPosition(int position, boolean showTip) {

        // Negative positions count as 0 before the header check.
        int pos = Math.max(0, position);
        int showTime = TempVideoParams.getInstance().getThemeHeader();
        if (pos < showTime) {
            if (showTip)
                onToast(R.string.addeffects_video_head_failed);
            return false;
        }


        int hideTime = TempVideoParams.getInstance().getThemeLast();
        // Usable span in ms between the theme header and trailer, less 10 ms.
        int duration = (videoEditorHandler.getDuration() - 10 - hideTime - showTime);
        if (pos > showTime + duration) {
            if (showTip)
                onToast(R.string.addeffects_video_end_failed);
            return false;
        }
        // Worked example with header 0, trailer 0 and a 20000 ms video: duration is 20000 - 10 - 0
        // - 0 = 19990 and the margin is min(19990 / 20, 500) = 500. So the first check rejects pos
        // > 19990 and this one rejects pos > 19490. Effects cannot start in the last 510 ms.
        if (pos > (showTime + duration - Math.min(duration / 20, 500))) {
            if (showTip)
                onToast(R.string.addeffects_video_between_failed);
            return false;
        }
        return true;
    }

    /**
     * Refreshes the added-effects list without a selected index.
     */
    public final void addAllEffects() {
        addEffectsAt(-1);
    }

    public final void addEffectsAt(int pos) {
        effectsAdapter.addAll(effectInfoList, pos);
    }

    /**
     * Copies the player's current effects so a cancel can restore them.
     */
    public final void saveBackup() {
        ArrayList effectInfos = effectHandler.getMediaObjects();
        backupEffectInfos.clear();
        backupEffectInfos.addAll(effectInfos);
    }

    /**
     * Updates the time display with section scrolling enabled.
     */
    private void updateTimeText(int pos) {
        updateTimeDisplay(pos, false);
    }


    /**
     * Finds the effect under the timeline progress, refreshes the list with its index, and selects
     * it; with nothing there the selection is cleared.
     */
    public final void restoreEffectSelection() {
        int position = timelineScrollView.getProgress();
        List<EffectInfo> effectInfos = effectsAdapter.getEffects();
        EffectInfo effect = Utils.findEffect(effectInfos, position, -1);
        int index = -1;
        if (effect != null) {
            index = ((EffectsTag) effect.getTag()).getIndex();
        }
        addEffectsAt(index);
        selectEffectAt(position, index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = this.getContext();
        effectHandler = (IEffectHandler) context;
        videoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler) {
            videoEditorHandler = (IVideoEditorHandler) getActivity();
        }
        Bundle args = this.getArguments();
        String typeUrl = args.getString("param_type_url");
        this.typeUrl = TextUtils.isEmpty(typeUrl) ? null : typeUrl.trim();
        this.url = args.getString("param_url");
        fragmentModel.init(getResources());
        allEffectsName = fragmentModel.getTimeEffectName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pending = false;

        lastEffectHash = 0;
        rootView = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        instanceName = "EffectsFragment";
        initView();
        init();
        pauseVideo();
        savedPosition = videoEditorHandler.getCurrentPosition();
        int status = savedPosition;

        timelineScrollView.setPreScrollX(timeToPixels(status));
        updateTimeDisplay(savedPosition, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeMessages(sceneRefreshMessage);
        if (thumbNailLines != null) {
            thumbNailLines.recycle(true);
            thumbNailLines = null;
        }
    }

    @Override
    public void onDestroyView() {
        messageHandler.removeMessages(sceneRefreshMessage);
        videoEditorHandler.unregisterEditorPositionListener(previewPositionListener);
        if (scrollHandler != null) scrollHandler.detach();
        super.onDestroyView();
        timelineScrollView.removeScrollListener(scrollListener);
        timelineScrollView.setViewTouchListener(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    /**
     * Guarded because it can be called before the views exist.
     */
    public void onPlayerPauseUI() {
        if (playStateView != null) {
            playStateView.setImageResource(R.drawable.vepub_btn_edit_play);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addAllEffects();
        messageHandler.post(() -> {
            updateSubInfos();
            lastEffectHash = -1;
            setEditMode(0);
        });
    }

    /**
     * Player-driven update: moves the timeline without the fromUser flag and re-selects the effect
     * at the position.
     */
    public final void syncPosition(int position) {
        updatePosition(position, false);
        updateEffectSelection(position);
    }

    /**
     * While an item is being stretched, its bar is extended to the position before the timeline
     * moves.
     */
    public final void updatePosition(int position, boolean fromUser) {
        if (selectedItem != null && itemSelected && position != 0) {
            thumbNailLines.updateItem(selectedItem.getFilterId(),
                    Utils.s2ms(selectedItem.getStartTime()), position);
        }
        scrollTimeline(timeToPixels(position));
        updateTimeDisplay(position, fromUser);
    }


    /**
     * Previews a picked effect without committing it. A zero savedPosition is taken from the
     * player; otherwise the player seeks there. Time effects go through updateTimeEffect. Filters
     * need a registered id and get a single-effect preview that plays until a delayed
     * sortAppendMessage pauses it.
     */
    public final void addFilterEffect(EffectFilterInfo pendingFilter) {
        if (savedPosition == 0) {
            savedPosition = videoEditorHandler.getCurrentPosition();
        } else {
            videoEditorHandler.seekTo(savedPosition);
        }
        int filterId = EffectManager.getInstance()
                .getFilterId(pendingFilter.getFile());

        if (allEffectsName.equals(pendingFilter.getType())) {
            updateTimeEffect(pendingFilter, savedPosition, true);
            messageHandler.removeMessages(sortAppendMessage);
            messageHandler.sendEmptyMessageDelayed(sortAppendMessage,
                    Utils.s2ms(timeEffectItem.getDuration()));
        } else {
            if (filterId != 0) {
                float startTime = Utils.ms2s(savedPosition);
                float duration = Utils.ms2s(videoEditorHandler.getDuration());
                // A start at or past the end wraps to 0.
                if (startTime >= duration) {
                    startTime = 0;
                }
                float endTime;

                // A freeze-frame with no duration gets 3 s. Any other zero or negative duration
                // plays 3 s longer than its length, capped at the video end: start 18.5 s with
                // duration 0 gives 21.5, capped to a 20 s video.
                if ("定格".equals(pendingFilter.getType())
                        && pendingFilter.getDuration() == 0) {
                    pendingFilter.setDuration(3);
                }
                endTime = startTime
                        + pendingFilter.getDuration();
                if (pendingFilter.getDuration() <= 0) {
                    endTime = endTime + 3;
                }
                if (endTime > duration) {
                    endTime = duration;
                }
                ArrayList<EffectInfo> effectInfos = new ArrayList<>();
                isPlaybackPaused = false;
                // Non-freeze effects pause 1 s after their length, so duration 2 pauses after 3000
                // ms. Freeze-frames pause after exactly their length.
                if (pendingFilter.getDuration() > 0) {
                    EffectInfo timeEffectInfo = new EffectInfo(filterId);
                    timeEffectInfo.setTimelineRange(startTime, endTime);
                    effectInfos.add(timeEffectInfo);
                    effectHandler.removeMediaObjects(effectInfos);
                    videoEditorHandler.start();
                    messageHandler.removeMessages(sortAppendMessage);
                    if ("定格".equals(pendingFilter.getType())) {
                        messageHandler.sendEmptyMessageDelayed(
                                sortAppendMessage,
                                Utils.s2ms(pendingFilter.getDuration()));
                    } else {
                        messageHandler.sendEmptyMessageDelayed(
                                sortAppendMessage,
                                Utils.s2ms(pendingFilter.getDuration() + 1));
                    }
                } else {
                    // Effects without a positive duration pause after a fixed 1000 ms.
                    EffectInfo timeEffectInfo = new EffectInfo(filterId);
                    timeEffectInfo.setTimelineRange(startTime, endTime);
                    effectInfos.add(timeEffectInfo);
                    effectHandler.removeMediaObjects(effectInfos);
                    videoEditorHandler.start();
                    messageHandler.removeMessages(sortAppendMessage);
                    messageHandler
                            .sendEmptyMessageDelayed(sortAppendMessage, 1000L);
                }
            }
        }
    }

    /**
     * Maps the effect's name to slow or repeat (anything else gives NONE) and sets a 3 s window
     * from seekTime, capped at the video end. For example, 18.0 s in a 20 s video ends at 20.0.
     * The list is rebuilt and inserted at the start time.
     */
    public final void updateTimeEffect(EffectFilterInfo pendingFilter, int seekTime, boolean isAdd) {
        EffectType type = EffectType.NONE;
        if (pendingFilter.getName().equals(getString(R.string.effect_time_slow))) {
            type = EffectType.SLOW;
        } else if (pendingFilter.getName().equals(getString(R.string.effect_time_repeat))) {
            type = EffectType.REPEAT;
        }
        timeEffectItem.setType(type);
        timeEffectItem.setStartTime(Utils.ms2s(seekTime));
        int duration = videoEditorHandler.getDuration();
        timeEffectItem
                .setEndTime(Math.min(timeEffectItem.getStartTime() + 3, Utils.ms2s(duration)));
        rebuildEffectInfos();
        effectHandler
                .insertMediaObjects(effectInfoList,
                        Utils.s2ms(timeEffectItem.getStartTime()));
        if (isAdd) startPlayback();
    }

    /**
     * effectInfoList is reassigned to whatever the model builds from filterItems and the time
     * effect.
     */
    public final void rebuildEffectInfos() {
        effectInfoList = fragmentModel
                .buildEffectInfos(filterItems, timeEffectItem);
    }

    /**
     * Commits a confirmed effect. Start is the replaced effect's start when editing, else the
     * playhead, wrapped to 0 at the end. A zero duration becomes 3 s. End is the replaced effect's
     * end when editing, else start plus duration, capped at the video end: 19.0 s + 3 in a 20 s
     * video gives 20.0.
     */
    public final void addEffectItem(EffectFilterInfo pendingFilter, EffectInfo removed) {
        float start = isEditingExisting && removed != null ? removed.getStartTime() :
                Utils.ms2s(videoEditorHandler.getCurrentPosition());
        float duration = Utils.ms2s(videoEditorHandler.getDuration());
        if (start >= duration) {
            start = 0;
        }
        float end;
        if (pendingFilter.getDuration() == 0) {
            pendingFilter.setDuration(3);
        }
        end = start + pendingFilter.getDuration();

        float endTime = isEditingExisting && removed != null ? removed.getEndTime() : end;
        if (endTime > duration) {
            endTime = duration;
        }
        // Each committed effect gets a fresh nId that links its item, thumbnail bar and tag.
        int nId = Utils.generateId();
        FilterEffectItem filterItem =
                new FilterEffectItem(pendingFilter.getCoreFilterId(),
                        pendingFilter.getUrl(), start, endTime, pendingFilter.getColor(), nId);
        filterItem.setName(pendingFilter.getName());
        filterItem.setEffectType(pendingFilter.getType());

        filterItems.add(filterItem);
        thumbNailLines.addItem(Utils.s2ms(start), Utils.s2ms(endTime),
                "", nId);
        EffectInfo effectInfo = new EffectInfo(pendingFilter.getCoreFilterId());
        effectInfo.setTimelineRange(start, endTime);
        effectInfo.setTag(new EffectsTag(pendingFilter.getFile(), pendingFilter.getName(),
                pendingFilter.getType(), nId));
        if (timeEffectItem.getType() != EffectType.NONE) {
            // With a time effect set, the new effect goes before the last entry, so the time
            // effect stays last; with 3 entries it is inserted at index 2.
            effectInfoList.add(Math.max(0, effectInfoList.size() - 1), effectInfo);
        } else {
            effectInfoList.add(effectInfo);
        }
        // A new effect is recorded as added; an edit is recorded as a replacement of the old nId.
        if (!isUpdatingEffect) {
            EditUndoHandler.getInstance(getContext()).addEffect(effectInfo);
        } else if (removed != null) {
            EditUndoHandler.getInstance(getContext())
                    .replaceEffect(effectInfo, ((EffectsTag) removed.getTag()).getNId());

        }

        // Pushes the list, refreshes the added-effects list, returns to idle, and re-selects at
        // the host's current position.
        effectHandler.removeMediaObjects(effectInfoList);

        addAllEffects();
        setEditMode(0);
        int position = videoHandleListener.getCurrentPosition();
        selectEffectAt(position, -1);
        syncPosition(position);
    }

    /**
     * Commits the time effect at savedPosition without starting playback, then refreshes the bars,
     * the list and the mode.
     */
    public final void applyTimeEffect(EffectFilterInfo pendingFilter) {
        updateTimeEffect(pendingFilter, savedPosition, false);
        updateSubInfos();
        addAllEffects();
        setEditMode(0);
    }

    /**
     * 根据file 在已下载的特效中查找是否存在此特效
     *
     * @param list        已下载的特效
     * @param downloadDir 要查找的特效文件
     * @return 找到的特效, 没有则返回null
     */
    public final EffectFilterInfo findEffectByFile(List<EffectFilterInfo> list,
                                                   String downloadDir) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EffectFilterInfo entry = list.get(i);
                if (entry.getFile().equals(downloadDir)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Synthetic category for time effects, named allEffectsName; onSortItemSelected recognises it
     * by its last position, not by id.
     */
    public final ISortApi createSortApi() {
        ISortApi sortApi = new ISortApi();
        sortApi.setId("555");
        sortApi.setName(allEffectsName);
        return sortApi;
    }

    /**
     * effectInfoList is the host's own list, so it is cleared and refilled in place from the undo
     * handler's effects. The last slow, repeat or reverse entry becomes the time effect.
     */
    public final void loadEffectInfos() {
        filterItems.clear();
        effectInfoList = effectHandler.getMediaObjects();
        effectInfoList.clear();
        effectInfoList.addAll(EditUndoHandler.getInstance(getContext()).getEffects());
        initialEffectInfos.clear();
        initialEffectInfos.addAll(effectInfoList);
        timeEffectItem = new TimeEffectItem(getContext());
        for (EffectInfo effectInfo : effectInfoList) {
            float startTime = effectInfo.getStartTime();
            float endTime = effectInfo.getEndTime();
            EffectType type = effectInfo.getEffectType();
            if (type == EffectType.REPEAT || type == EffectType.REVERSE
                    || type == EffectType.SLOW) {
                timeEffectItem.setType(type);
                timeEffectItem.setStartTime(startTime);
                timeEffectItem.setEndTime(endTime);
            }
        }

    }

    /**
     * Builds filterItems from tagged effects with a filter id other than -1. The colour comes from
     * EffectManager, or the fixed fallback when it has no info. An effect stored as 0–0 s spans
     * the whole video, so with a 20000 ms duration it becomes 0–20 s.
     */
    public final void loadFilterItems() {
        for (EffectInfo effectInfo : effectInfoList) {
            float startTime = effectInfo.getStartTime();
            float endTime = effectInfo.getEndTime();
            if (effectInfo.getFilterId() != -1) {
                int color = -0x10000;
                EffectFilterInfo effectFilterInfo = EffectManager.getInstance()
                        .getEffectInfo(effectInfo.getFilterId());
                if (effectFilterInfo != null) {
                    color = effectFilterInfo.getColor();
                }
                Object tag = effectInfo.getTag();
                if (tag instanceof EffectsTag) {
                    EffectsTag effectsTag = (EffectsTag) tag;
                    FilterEffectItem filterEffectItem;
                    if (startTime == endTime && startTime == 0) {
                        filterEffectItem = new FilterEffectItem(effectInfo.getFilterId(),
                                effectsTag.getUrl(), startTime, Utils.ms2s(duration), color,
                                effectsTag.getNId());
                    } else {
                        filterEffectItem = new FilterEffectItem(effectInfo.getFilterId(),
                                effectsTag.getUrl(), startTime, endTime, color,
                                effectsTag.getNId());
                    }
                    filterEffectItem.setName(effectsTag.getName());
                    filterEffectItem.setEffectType(effectsTag.getEffectType());
                    filterEffectItem.setType(effectInfo.getEffectType());
                    filterItems.add(filterEffectItem);
                }

            }
        }
    }
}
