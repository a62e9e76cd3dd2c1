/*
 * Lets the user draw on a PaintView over the video, save the drawing as a PNG and place it as a
 * timed item on a scrollable thumbnail timeline and a horizontal list. The host context must
 * implement IVideoEditorHandler, VideoHandleListener and IParamHandler, since onAttach casts it to
 * each. setPaintView must be called before onViewCreated, because initListener reads the paint
 * view's stroke width. Timeline scrolls, list scrolls and editor position callbacks all end in a
 * seek plus updateSelection, which keeps selectedId, the adapter check and the thumbnail check in
 * step. graffitiList starts from the list EditUndoHandler returns, and a per-item copy taken in
 * onAttach (originalList) lets back restore it; confirm sends graffitiList to IParamData and to
 * the undo handler.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.IPlayer;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.GraffitiAdapter;
import com.dalrivio.publik.listener.ExitListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.PaintView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 功能：涂鸦
 */
public class GraffitiFragment extends BaseFragment implements IWindowFocusChangedCallback, IUndoReductionListener {
    /**
     * list
     */
    private RecyclerView recyclerView;
    /**
     * adapter
     */
    private GraffitiAdapter adapter;
    /**
     * Hosts the thumbnail lines; its getProgress() is read as a time in milliseconds and clamped
     * to the editor duration before every seek.
     */
    private TimelineHorizontalScrollView timelineScrollView;
    /**
     * 时间轴
     */
    private ThumbNailLines thumbNailLines;
    /**
     * 播放按钮
     */
    private ImageView playerStateView;
    /**
     * 播放控制器
     */
    private IVideoEditorHandler editorHandler;
    /**
     * The host activity; onCreateView takes the scene list for the thumbnail lines from it.
     */
    private VideoHandleListener videoHandleListener;
    /**
     * Receives graffitiList when the user confirms, or originalList when the user backs out or
     * discards.
     */
    private IParamData paramData;
    /**
     * Told onProcessChange(View.GONE) when drawing mode opens, View.VISIBLE when it closes, and
     * onChange() after a confirm or an exit.
     */
    private IUndoProcessChangeListener undoChangeListener;
    /**
     * 提示
     */
    private View wordHintView;
    /**
     * 时间
     */
    private TextView progressText;
    /**
     * 总时长
     */
    private TextView totalDurationText;
    /**
     * 开始时间
     */
    private ImageView fastStartButton;
    /**
     * 结束时间
     */
    private ImageView fastEndButton;
    /**
     * 贴纸层
     */
    private View stickerAddLayout;
    /**
     * 颜色设置
     */
    private View subtitleColorLayout;
    /**
     * Its text doubles as state: add_graffiti means a new drawing may start, complete means one is
     * in progress; isCanAdd, updateSelection and the click handler all compare this text.
     */
    private Button addButton;
    /**
     * 删除
     */
    private View deleteButton;

    /**
     * Sets the paint colour through onColorChanged; enterEditMode resets it to red each time
     * drawing starts.
     */
    private ColorDragScrollView colorPicker;
    /**
     * 默认颜色设置
     */
    private ImageView defaultColorView;

    /**
     * Shows the alpha slider value followed by a percent sign; setAlpha writes it.
     */
    private TextView alphaPercentText;
    /**
     * Its progress is a transparency percent, not an opacity; see setAlpha.
     */
    private SeekBar alphaSeekBar;
    /**
     * Shown only while the list is empty and the bottom menu is not hidden, and while drawing mode
     * is open.
     */
    private TextView titleText;
    /**
     * When this bar is INVISIBLE, a touch on the timeline finishes the graffiti in progress; every
     * path that finishes a graffiti sets it back to VISIBLE.
     */
    private LinearLayout tmpBarLayout;
    /**
     * Milliseconds that selectGraffiti keeps the playhead inside a chosen item's range, so the
     * later selection lookup lands on that item.
     */
    private final int edgeOffset = 30;
    /**
     * Turns list scrolls into time requests that reach onSeekRequested; attached in onCreateView
     * and detached in onDestroyView.
     */
    private ScrollHandler scrollHandler;
    /**
     * Id of the selected graffiti, or -1 when none is selected.
     */
    private int selectedId = -1;
    /**
     * 当前操作
     */
    private GraffitiInfo currentInfo;
    /**
     * 所有涂鸦
     */
    private ArrayList graffitiList = new ArrayList();
    /**
     * Hidden while a timeline item is being dragged and shown again on touch up.
     */
    private LinearLayout timeLayout;
    /**
     * Cached editor duration, set in onViewCreated and again in onEditorPrepared; timeToPixel
     * divides by it and the fast-end button counts back from it.
     */
    private int totalDuration;
    /**
     * Told onExit(1) only when the user confirms discarding all changes.
     */
    private ExitListener exitListener;
    /**
     * Stays null when the list was empty at attach time; otherwise it holds copy() of each item so
     * back and discard can restore the starting state.
     */
    private ArrayList originalList = null;
    /**
     * Supplied from outside through setPaintView rather than inflated here.
     */
    private PaintView paintView;
    /**
     * Told about each lite object that is added or removed, so the preview can show or drop it.
     */
    private IGraffitiListener graffitiListener;
    /**
     * Callback for the preview side: added is sent again whenever an item's range changes, not
     * only when it is created.
     */
    public interface IGraffitiListener{
        void onGraffitiRemoved(CaptionLiteObject object);
        void onGraffitiAdded(CaptionLiteObject object);
    }

    /**
     * 播放
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        // While playing, a tap pauses and, if a graffiti is in progress, ends it at the current
        // position. While paused, a position within 300 ms of the end first rewinds to 0: with
        // duration 10000 and position 9800 the gap is 200, so playback restarts from 0.
        @Override
        public void onClick(View v) {
            if (editorHandler.isPlaying()) {
                pauseVideo();
                final GraffitiInfo currentSub = currentInfo;
                if (currentSub == null || !isAddingGraffiti) {
                    return;
                }
                finishGraffiti(editorHandler.getCurrentPosition());
                tmpBarLayout.setVisibility(View.VISIBLE);
            } else {
                if (Math.abs(editorHandler.getCurrentPosition() - editorHandler.getDuration()) < 300)
                    editorHandler.seekTo(0);
                startPlayback();
            }
        }
    };

    /**
     * 笔画粗细
     */
    private SeekBar.OnSeekBarChangeListener strokeWidthListener = new SeekBar.OnSeekBarChangeListener() {
        // Only user drags apply. Progress 0 to 100 maps to width 0 to 26: progress 50 gives 50 *
        // 26 / 100 = 13, the default width set in onCreateView and by the cancel button.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (paintView != null && fromUser) {
                paintView.setStrokeWidth((int) ((float) progress * 26 / 100f));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * alpha
     */
    private SeekBar.OnSeekBarChangeListener alphaListener = new SeekBar.OnSeekBarChangeListener() {
        // Runs on programmatic setProgress calls too, so setting the default progress also updates
        // the paint and the label.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Kept as a field so the cancel button can put it back to 50 (width 13).
     */
    private SeekBar strokeSeekBar;

    /**
     * Default transparency percent; setAlpha turns 10 into a paint alpha of 0.9.
     */
    private final int defaultAlpha = 10;
    /**
     * 手指是否触碰
     */
    private boolean isThumbTouching = false;
    /**
     * Last adapter position the list was centred on, so the list scrolls only when the item under
     * the playhead changes.
     */
    private int lastScrollIndex;

    /**
     * 滑动监听
     */
    private ScrollViewListener scrollListener = new ScrollViewListener() {
        // Until the first onScrollEnd, pending is false and the editor position is used; after
        // that the scroll view's progress is the source. onCreateView resets pending to false.
        private int getScrollPosition() {
            return pending ? timelineScrollView.getProgress() : editorHandler.getCurrentPosition();
        }

        // Acts on programmatic scrolls, or on user scrolls while the thumbnail lines are touched
        // and the player is stopped (&& binds tighter than ||). The position is clamped to
        // 0..duration before seeking.
        @Override
        public void onScrollProgress(View view, int l, int t, boolean fromUser) {
            //滑动中
            if (!fromUser || thumbNailLines.isTouching() && !editorHandler.isPlaying()) {
                int currentPosition = getScrollPosition();
                currentPosition = Math.max(0, Math.min(editorHandler.getDuration(), currentPosition));
                editorHandler.seekTo(currentPosition);
                updateSelectionAt(currentPosition);
                seekToTime(currentPosition);
            }
        }

        // The time display and list always follow the clamped position; the seek and selection
        // update run only under the same condition as onScrollProgress.
        @Override
        public void onScrollEnd(View view, int l, int t, boolean fromUser) {
            //停止滑动
            int currentPosition = getScrollPosition();
            currentPosition = Math.max(0, Math.min(editorHandler.getDuration(), currentPosition));
            if (!fromUser || thumbNailLines.isTouching() && !editorHandler.isPlaying()) {
                editorHandler.seekTo(currentPosition);
                updateSelectionAt(currentPosition);
            }
            seekToTime(currentPosition);
            if (!pending) {
                pending = true;
            }
        }

        // Under the same condition, pauses playback before seeking, so a drag never fights running
        // video.
        @Override
        public void onScrollBegin(View view, int l, int t, boolean fromUser) {
            if (!fromUser || thumbNailLines.isTouching() && !editorHandler.isPlaying()) {
                pauseVideo();
                int currentPosition = getScrollPosition();
                editorHandler.seekTo(currentPosition);
                seekAndScroll(currentPosition, false);
                updateSelectionAt(currentPosition);
            }
        }
    };

    /**
     * 滑动到时间
     */
    private void seekToTime(int currentPosition) {
        // Passes false, so the list is re-centred and the time text and thumbnail marker are
        // updated; the timeline itself is not scrolled here.
        seekAndScroll(currentPosition, false);
    }

    /**
     * True between prepareNewGraffiti and finishGraffiti or discardNewGraffiti; while true,
     * syncTimeline stretches the current item's end to each new position.
     */
    private boolean isAddingGraffiti = false;

    /**
     * Starts the player and switches the button to the pause icon; showPlayIcon and
     * onPlayerPauseUI switch it back.
     */
    private void startPlayback() {
        editorHandler.start();
        playerStateView.setImageResource(R.drawable.vepub_edit_music_pause);
    }

    /**
     * Clears all three selection markers (selectedId, thumbnail check, adapter check) together and
     * disables delete.
     */
    private void clearSelection() {
        selectedId = -1;
        thumbNailLines.clearChecked();
        adapter.setChecked(-1);
        deleteButton.setEnabled(false);
    }

    /**
     * Updates the selection for the position, then syncs the timeline and list to it.
     */
    private void applyTime(int position) {
        updateSelectionAt(position);
        syncTimeline(position, false);
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView; each reported start position
     * runs applyTime.
     */
    private IVideoEditorHandler.EditorPreviewPositionListener previewPositionListener = new IVideoEditorHandler.EditorPreviewPositionListener() {
        @Override
        public void onEditorGetPosition(int start, int end) {
            applyTime(start);
        }

        @Override
        public void onEditorPrepared() {
            // The duration is read again once the editor is prepared, since timeToPixel and
            // fast-end depend on it.
            totalDuration = editorHandler.getDuration();
        }

        @Override
        public void onEditorPreviewComplete() {
            // When playback reaches the end with a graffiti in progress, the graffiti ends at the
            // full duration.
            if (isAddingGraffiti) {
                finishGraffiti(totalDuration);
                tmpBarLayout.setVisibility(View.VISIBLE);
            }
            showPlayIcon();
        }
    };

    /**
     * While a graffiti is in progress, its thumbnail item keeps its start and takes position as
     * its end: an item from 2000 becomes 2000..3500 at position 3500. byUser is true only for
     * list-scroll requests, which stops the list from being re-centred against the user's own
     * scroll.
     */
    private void syncTimeline(int position, boolean byUser) {
        if (isAddingGraffiti) {
            final GraffitiInfo add = currentInfo;
            if (add != null) {
                thumbNailLines.updateItem(add.getId(), add.getTimelineFrom(), position);
            }
        }
        scrollTimelineTo(timeToPixel(position));
        seekAndScroll(position, byUser);
    }

    /**
     * Uses the index of the selected id as the hint passed to the lookup in updateSelection.
     */
    private void updateSelectionAt(int position) {
        updateSelection(position, findGraffitiIndex(selectedId));
    }

    /**
     * Returns early before the fragment is attached, since getString needs a context.
     */
    private void updateSelection(int position, int index) {
        if (!isAdded()) {
            return;
        }
        // The add button is disabled only when it shows add_graffiti and the position is outside
        // the allowed range.
        addButton.setEnabled(!isCanAdd(position));
        // Selection is left alone while a timeline thumb is dragged or while a drawing is in
        // progress (button shows complete).
        if (isThumbTouching || addButton.getText().toString().equals(getString(R.string.complete))) {
            return;
        }
        // Looks up the item at position, passing index; a found item becomes the selection only if
        // it differs from the current one, otherwise everything is cleared.
        final GraffitiInfo match = (GraffitiInfo) Utils.findItem(graffitiList, position, index);
        if (match != null) {
            if (match.getId() != selectedId) {
                adapter.setCheckedItem(match);
                thumbNailLines.setCheckedId(match.getId());
                thumbNailLines.showCurrent(match.getId());
                selectedId = match.getId();
            }
            deleteButton.setEnabled(true);
        } else {
            clearSelection();
        }
    }

    /**
     * 是否能添加
     */
    private boolean isCanAdd(int currentPosition) {
        // Returns true when the button shows add_graffiti and the position is refused by
        // isValidPosition; callers disable the add button on true.
        return getString(R.string.add_graffiti).equals(addButton.getText().toString().trim()) && !isValidPosition(currentPosition, false);
    }

    /**
     * 判断有效位置
     */
    private boolean isValidPosition(int currentPosition, boolean isToast) {
        // Negative positions are treated as 0 before the range checks.
        currentPosition = Math.max(currentPosition, 0);
        // Theme header length in milliseconds; positions inside it are refused.
        final int headDuration = TempVideoParams.getInstance().getThemeHeader();
        if (currentPosition < headDuration) {
            if (isToast) {
                onToast(R.string.addgraffiti_video_head_failed);
            }
            return false;
        }
        final int tailDuration = TempVideoParams.getInstance().getThemeLast();
        final int playerVideoDuration = editorHandler.getDuration();
        // The usable range excludes head, tail and a 10 ms margin. For example, a duration of
        // 10000, head 1000 and tail 500 gives 10000 - 10 - 500 - 1000 = 8490, so any position past
        // 1000 + 8490 = 9490 is refused.
        final int playerDuration = playerVideoDuration - 10 - tailDuration - headDuration;
        if (currentPosition > headDuration + playerDuration) {
            if (isToast) {
                onToast(R.string.addgraffiti_video_end_failed);
            }
            return false;
        }
        // A new graffiti also may not start in the last stretch of the range, of length
        // min(playerDuration / 20, 500): with 8490 that is 424, so starts after 9490 - 424 = 9066
        // are refused.
        final int addTime = Math.min(playerDuration / 20, 500);
        if (currentPosition > headDuration + playerDuration - addTime) {
            if (isToast) {
                onToast(R.string.addgraffiti_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * 是否显示颜色设置
     */
    private boolean isPanelVisible() {
        // The colour and stroke panel is visible only while drawing mode is open, so this doubles
        // as a test for that mode.
        return subtitleColorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 结束涂鸦
     */
    private void finishGraffiti(int totalDuration) {
        // Needs a non-null currentInfo. Sets the item's end, appends it to graffitiList, restores
        // the add button and list, and notifies the listener with the final range before
        // currentInfo is cleared.
        currentInfo.setTimelineTo(totalDuration);
        graffitiList.add(currentInfo);
        isAddingGraffiti = false;
        resetAddButton();
        refreshList();
        if (graffitiListener != null) {
            graffitiListener.onGraffitiAdded(currentInfo.getLiteObject());
        }
        currentInfo = null;
        if (mainBarCallBack != null) {
            mainBarCallBack.setMainBarVisible(true);
        }
        // Marks that an item was just finished, so the next add or confirm first runs
        // resetEditState.
        isEditing = true;
    }

    /**
     * Puts the button back into add mode; delete stays disabled until something is selected again.
     */
    private void resetAddButton() {
        addButton.setText(R.string.add_graffiti);
        deleteButton.setEnabled(false);
    }

    /**
     * Only changes the icon; the player state is not touched.
     */
    private void showPlayIcon() {
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * 滚动
     */
    private void seekAndScroll(int index, boolean scrollBy) {
        // Negative times become 0. The list is re-centred only when the item under that time
        // changes and scrollBy is false; lastScrollIndex records the change either way.
        index = index < 0 ? 0 : index;
        updateTimeDisplay(index);
        thumbNailLines.setDuration(index);
        final int position = adapter.getPositionByTime(index);
        if (position != lastScrollIndex) {
            if (!scrollBy) {
                scrollToCenter(position, recyclerView);
            }
            lastScrollIndex = position;
        }
    }

    /**
     * 实时预览
     */
    private void updateTimeDisplay(int progress) {
        // The list is shown only when the adapter's getCountByTime reports more than one item for
        // that time.
        progressText.setText(DateTimeUtils.formatTime(progress, true, true));
        if (adapter.getCountByTime(progress) > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The title shows only when the list is empty and the bottom menu is not hidden. The
        // adapter is reloaded with nothing checked.
        if (graffitiList.size() > 0) {
            titleText.setVisibility(View.GONE);
        } else {
            deleteButton.setEnabled(false);
            if (goneBottomMenu) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }
        }
        adapter.addAll(graffitiList, -1);
        if (goneBottomMenu) {
            findView(R.id.btnRight).setVisibility(View.GONE);
        } else {
            findView(R.id.llPlay).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化
     */
    private void reset() {
        // Hides the drawing panel and canvas and shows the add layout again; drawing is switched
        // off so stray touches leave no strokes.
        stickerAddLayout.setVisibility(View.VISIBLE);
        subtitleColorLayout.setVisibility(View.GONE);
        paintView.setCanDraw(false);
        paintView.setVisibility(View.GONE);
        if (goneBottomMenu) {
            findView(R.id.btnRight).setVisibility(View.GONE);
        } else {
            findView(R.id.btnRight).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存画板并生成新涂鸦
     */
    private void prepareNewGraffiti(int stemend, String path) {
        // Needs currentInfo with its start set. The path is set before createObject, and the new
        // item is added to the thumbnail lines and checked. isAddingGraffiti is set so
        // finishGraffiti or discardNewGraffiti can close it.
        paintView.setCanDraw(false);
        paintView.setVisibility(View.GONE);
        paintView.clear();
        currentInfo.setTimelineTo(stemend);
        currentInfo.setPath(path);
        currentInfo.createObject();
        graffitiListener.onGraffitiAdded(currentInfo.getLiteObject());
        thumbNailLines.addItem(currentInfo.getTimelineFrom(), currentInfo.getTimelineTo(), "", currentInfo.getId());
        thumbNailLines.setCheckedId(currentInfo.getId());
        isAddingGraffiti = true;
        deleteButton.setEnabled(true);
    }

    /**
     * Drops the in-progress item without touching graffitiList or the thumbnail lines, then closes
     * the panel.
     */
    private void cancelEditing() {
        currentInfo = null;
        isAddingGraffiti = false;
        paintView.clear();
        reset();
        if (mainBarCallBack != null) {
            mainBarCallBack.setMainBarVisible(true);
        }
    }

    /**
     * 取消
     */
    private void discardNewGraffiti() {
        // The in-progress item has not been put into graffitiList yet, so only its thumbnail item
        // and the listener's object are removed; refreshList then redraws the unchanged list.
        pauseVideo();
        thumbNailLines.cancelEdit();
        thumbNailLines.removeItem(currentInfo.getId());
        isAddingGraffiti = false;
        graffitiListener.onGraffitiRemoved(currentInfo.getLiteObject());
        currentInfo = null;
        resetAddButton();
        refreshList();
        if (mainBarCallBack != null) {
            mainBarCallBack.setMainBarVisible(true);
        }
    }

    /**
     * Unlike refreshList, the adapter keeps its current checked index here.
     */
    private void resetEditState() {
        resetEditing();
        deleteButton.setEnabled(false);
        addButton.setText(R.string.add_graffiti);
        adapter.addAll(graffitiList, adapter.getChecked());
    }

    /**
     * Clears the editing flag, checked thumbnail and current item, and lets the timeline items be
     * touched again.
     */
    private void resetEditing() {
        isEditing = false;
        setTouchEnabled();
        thumbNailLines.clearChecked();
        currentInfo = null;
    }

    /**
     * 触摸
     */
    private void setTouchEnabled() {
        // Re-enables touching of timeline items.
        thumbNailLines.setCantouch(true);
    }

    /**
     * 设置透明度
     */
    private void setAlpha(int alpha) {
        // The percent is a transparency: 10 gives alpha 1 - 0.10 = 0.9, and 100 gives 0, a fully
        // clear stroke.
        alphaPercentText.setText(alpha + "%");
        paintView.setAlpha(1 - alpha / 100f);
    }

    /**
     * The three casts fail at runtime if the host context does not implement these interfaces.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (IVideoEditorHandler) context;
        videoHandleListener = ((VideoHandleListener) getActivity());
        paramData = ((IParamHandler) context).getParamData();
        // A null list from the undo handler becomes an empty list, so later code can use
        // graffitiList without null checks.
        graffitiList = EditUndoHandler.getInstance(getContext()).getGraffitiList();
        if (graffitiList == null) {
            graffitiList = new ArrayList();
        }
        // Each item is copied with copy() so later edits to graffitiList leave originalList as it
        // was at attach time.
        if (graffitiList.size() > 0) {
            originalList = new ArrayList();
            for (Iterator it = graffitiList.iterator(); it.hasNext(); ) {
                GraffitiInfo info = (GraffitiInfo) it.next();
                originalList.add(info.copy());
            }
        }
    }

    /**
     * 新建
     *
     * @param goneBottomMenu 隐藏底部菜单
     */
    public static GraffitiFragment newInstance(boolean goneBottomMenu, boolean smallFunction
    ) {
        // Both flags are stored as arguments under these two keys.
        Bundle bundle = new Bundle();
        bundle.putBoolean("Small_function", smallFunction);
        bundle.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        GraffitiFragment f = new GraffitiFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes getScrollPosition read the editor position until the first scroll ends.
        pending = false;
        rootView = inflater.inflate(R.layout.vepub_fragment_graffiti, container, false);
        timeLayout = findView(R.id.llTime);
        progressText = findView(R.id.tvAddProgress);
        fastStartButton = findView(R.id.btn_fast_start);
        fastEndButton = findView(R.id.btn_fast_end);
        totalDurationText = findView(R.id.tv_total_duration);
        playerStateView = findView(R.id.ivPlayerState);
        timelineScrollView = findView(R.id.priview_subtitle_line);
        thumbNailLines = findView(R.id.subline_view);
        // Timeline setup: no animation, items can be touched, repeated and moved, and the overall
        // view is shown.
        thumbNailLines.setEnableAnim(false);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setMoveItem(true);
        thumbNailLines.setNeedOverall(true);
        thumbNailLines.setSceneList(videoHandleListener.getSceneList());
        // The small-function layout also makes the play button visible.
        if (smallFunction) {
            thumbNailLines.enableSmallFunction();
            playerStateView.setVisibility(View.VISIBLE);
        }
        selectedId = -1;
        wordHintView = findView(R.id.word_hint_view);
        titleText = findView(R.id.tvTitle);
        tmpBarLayout = findView(R.id.tmpBar);
        titleText.setText("");
        // A paint view supplied before this point gets the default width 13, which matches stroke
        // progress 50.
        if (paintView != null) {
            paintView.setStrokeWidth(13);
            paintView.setVisibility(View.VISIBLE);
            paintView.setCanDraw(true);
        }
        stickerAddLayout = findView(R.id.sticker_add_layout);
        subtitleColorLayout = findView(R.id.subtitle_color_layout);
        // Must be balanced by the unregister call in onDestroyView.
        editorHandler.registerEditorPositionListener(previewPositionListener);
        addButton = findView(R.id.btn_add_item);
        findView(R.id.btn_edit_item).setVisibility(View.GONE);
        findView(R.id.btn_copy_item).setEnabled(false);
        deleteButton = findView(R.id.btn_del_item);
        colorPicker = findView(R.id.scrollColorPicker);
        addButton.setText(R.string.add_graffiti);
        // 处理Drawable icon
        Drawable dw = ContextCompat.getDrawable(activity, R.drawable.vepub_ic_graffiti);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        addButton.setCompoundDrawables(null, dw, null, null);
        // Leaves the canvas hidden and drawing off until the user starts drawing through
        // enterEditMode.
        reset();
        isAddingGraffiti = false;

        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GraffitiAdapter(getContext(), Glide.with(this));
        // Tapping a list item selects that graffiti and moves the playhead inside it.
        adapter.setOnItemClickListener((position, info) -> selectGraffiti((GraffitiInfo) info));
        recyclerView.setAdapter(adapter);
        // List scrolls become time requests handled by onSeekRequested, which syncs with byUser
        // true.
        scrollHandler = new ScrollHandler(recyclerView, layoutManager, adapter, time -> onSeekRequested(time));
        scrollHandler.attach();
        refreshList();
        thumbNailLines.setScrollView(timelineScrollView);
        totalDurationText.setText(DateTimeUtils.formatTime(editorHandler.getDuration(), true, true));
        // Jumps to 50 ms after the start; fast-end jumps to 50 ms before totalDuration.
        fastStartButton.setOnClickListener(v -> {
            if (editorHandler.isPlaying()) {
                pauseVideo();
            }
            int pos = 50;
            scrollTimelineTo(timeToPixel(pos));
            seekToTime(pos);
        });
        fastEndButton.setOnClickListener(v -> {
            if (editorHandler.isPlaying()) {
                pauseVideo();
            }
            int pos = totalDuration - 50;
            scrollTimelineTo(timeToPixel(pos));
            seekToTime(pos);
        });
        // Restores default alpha and stroke width before leaving, so the next visit starts from
        // the defaults.
        findView(R.id.btnCancel).setOnClickListener(v -> {
            alphaSeekBar.setProgress(defaultAlpha);
            setAlpha(defaultAlpha);
            strokeSeekBar.setProgress(50);
            paintView.setStrokeWidth(13);
            onBackPressed();
        });
        // The sure button shares one handler with btnRight: finish drawing while the panel is
        // open, otherwise confirm.
        findView(R.id.btnSure).setOnClickListener(v -> onAddOrCompleteClick());
        return rootView;
    }

    /**
     * The false argument is passed through to appScrollTo on the scroll view.
     */
    private void scrollTimelineTo(int x) {
        timelineScrollView.appScrollTo(x, false);
    }

    /**
     * Scales the time by getThumbWidth() / totalDuration, so totalDuration must be set and
     * non-zero first; onViewCreated sets it before any use.
     */
    private int timeToPixel(long pos) {
        int duration = totalDuration;
        return (int) (pos * (thumbNailLines.getThumbWidth() / duration));
    }

    @Override
    public void onDestroy() {
        // Releases thumbnail resources only when the fragment is destroyed, not when its view is.
        super.onDestroy();
        if (thumbNailLines != null) {
            thumbNailLines.recycle(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every listener attached to the list, timeline and editor so none outlives the
        // view.
        scrollHandler.detach();
        timelineScrollView.removeScrollListener(scrollListener);
        timelineScrollView.setViewTouchListener(null);
        editorHandler.unregisterEditorPositionListener(previewPositionListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Leaves the player as it is and only resets the icon.
        super.onPause();
        onPlayerPauseUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // totalDuration must be read before setupTimeline and timeToPixel, which depend on it.
        super.onViewCreated(view, savedInstanceState);
        totalDuration = editorHandler.getDuration();
        initialPosition = editorHandler.getCurrentPosition();
        setupTimeline();
        timelineScrollView.setPreScrollX(timeToPixel(initialPosition));
        seekAndScroll(initialPosition, false);
        // Runs after the view is laid out: hides the hint, loads saved items into the timeline and
        // list, and clears any selection made meanwhile.
        timelineScrollView.post(() -> {
            wordHintView.setVisibility(View.GONE);
            restoreData();
            selectedId = -1;
        });
        initListener();
        // A new view starts with no unsaved drawing flagged.
        isDirty = false;
    }

    /**
     * 时间轴
     */
    private void setupTimeline() {
        // Passes half the screen width, the clip duration and the scroll view to the base setup.
        setupThumbLines(CoreUtils.getMetrics().widthPixels / 2, thumbNailLines, totalDuration, timelineScrollView);
    }

    /**
     * 恢复数据
     */
    private void restoreData() {
        // Builds a SubInfo with start, end and id for each saved graffiti so the thumbnail lines
        // show them.
        ArrayList data = new ArrayList();
        int size = graffitiList.size();
        for (int i = 0; i < size; i++) {
            GraffitiInfo info = (GraffitiInfo) graffitiList.get(i);
            data.add(new SubInfo(info.getTimelineFrom(), info.getTimelineTo(), info.getId()));
        }
        thumbNailLines.prepareData(data);
        adapter.addAll(graffitiList, -1);
    }

    /**
     * 监听
     */
    private void initListener() {
        // Wires the sliders; the stroke slider's start value comes from the current width by the
        // reverse mapping: width 13 gives 13 * 100 / 26 = 50.
        alphaSeekBar = findView(R.id.sbSubtitleColorAlpha);
        alphaSeekBar.setOnSeekBarChangeListener(alphaListener);
        strokeSeekBar = findView(R.id.sbStrokeWdith);
        int progress = (int) ((float) paintView.getStrokeWidth() * 100 / 26f);
        strokeSeekBar.setProgress(progress);
        strokeSeekBar.setOnSeekBarChangeListener(strokeWidthListener);

        alphaPercentText = findView(R.id.tvColorAlphaPercent);
        alphaSeekBar.setProgress(defaultAlpha);
        setAlpha(defaultAlpha);

        defaultColorView = findView(R.id.ivColorDefault);
        defaultColorView.setSelected(false);
        // revoke() undoes a stroke and its boolean result becomes the selected state;
        // setPaintView's path count listener updates the same state while drawing.
        defaultColorView.setOnClickListener((v) -> {
            defaultColorView.setSelected(paintView.revoke());
        });
        colorPicker.setColorChangedListener((newColor, position) -> onColorChanged(newColor, position));
        playerStateView.setOnClickListener(playClickListener);
        // Two modes chosen by the button text: add opens drawing mode and disables add and delete;
        // complete ends the current graffiti at the playhead.
        addButton.setOnClickListener(v -> {
            pauseVideo();
            String addText = addButton.getText().toString();
            if (addText.equals(getString(R.string.add_graffiti))) {
                selectedId = -1;
                if (isEditing) {
                    resetEditState();
                }
                if (mainBarCallBack != null) {
                    mainBarCallBack.setMainBarVisible(false);
                }
                enterEditMode();
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                if (undoChangeListener != null) {
                    undoChangeListener.onProcessChange(View.GONE);
                }
            } else if (addText.equals(getString(R.string.complete))) {
                finishGraffiti(editorHandler.getCurrentPosition());
                tmpBarLayout.setVisibility(View.VISIBLE);
            }
        });

        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        findView(R.id.btnLeft).setOnClickListener(v -> onBackClick(v));
        findView(R.id.btnRight).setOnClickListener(v -> onSureClick(v));

        // The fields keep drag state between callbacks: id, start and end of the dragged item,
        // beFrom with its previous start, and move for a whole-item drag.
        thumbNailLines.setSubtitleThumbNailListener(new IThumbLineListener() {
            int id;
            int start;
            int end;
            int beFrom;
            boolean move;

            // For pressed thumb 1 or 2 it seeks to the scroll progress; for any other value it
            // counts as a move and seeks only for 0. The arrows show the drag direction by
            // comparing the corrected new start with the previous one.
            @Override
            public void onThumbChanged(final int id, final int from, final int to) {
                timeLayout.setVisibility(View.GONE);
                beFrom = start;
                this.id = id;
                start = from;
                end = to;
                move = false;
                int baseFrom = editorHandler.getEditor().getCorrectTimeStamp(from);
                if (editorHandler != null) {
                    int thumbPos = timelineScrollView.getProgress();
                    int pressedThumb = thumbNailLines.getPressedThumb();
                    if (pressedThumb == 1 || pressedThumb == 2) {
                        isThumbTouching = true;
                        editorHandler.seekTo(thumbPos);
                        updateTimeDisplay(thumbPos);
                    } else {
                        isThumbTouching = true;
                        if (pressedThumb == 0) {
                            editorHandler.seekTo(thumbPos);
                            updateTimeDisplay(thumbPos);
                        }
                        move = true;
                    }
                }
                // The dragged item becomes currentInfo whenever it is found in graffitiList.
                int index = findGraffitiIndex(id);
                if (index >= 0) {
                    GraffitiInfo info = (GraffitiInfo) graffitiList.get(index);
                    currentInfo = info;
                }
                if (move) {
                    if (baseFrom > beFrom) {
                        findView(R.id.arrow_left).setVisibility(View.GONE);
                        findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (baseFrom < beFrom) {
                        findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findView(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDown() {
                pauseVideo();
            }

            @Override
            public void onTouchUp() {
                timeLayout.setVisibility(View.VISIBLE);
                if (move) {
                    editorHandler.seekTo(timelineScrollView.getProgress());
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }
                isThumbTouching = false;
                int curPosition = editorHandler.getCurrentPosition();
                int index = findGraffitiIndex(id);
                if (index >= 0) {
                    GraffitiInfo info = (GraffitiInfo) graffitiList.get(index);
                    if (info != null && id == info.getId()) {
                        // 暂停
                        editorHandler.pause();
                        applyTime(curPosition);
                        currentInfo = info;
                        currentInfo.updateTimeline(start, end);
                        graffitiListener.onGraffitiAdded(currentInfo.getLiteObject());
                        graffitiList.set(index, info);
                    }
                }
                Collections.sort(graffitiList);
                index = findGraffitiIndex(id);
                if (index >= 0) {
                    GraffitiInfo info = (GraffitiInfo) graffitiList.get(index);
                    if (!(info.getStart() <= curPosition && curPosition <= info.getEnd())) {
                        index = -1;
                    }
                }
                // 刷新列表
                adapter.addAll(graffitiList, index);
                // Resets the drag id so a later touch up without a change matches no item.
                id = 0;
                if (index >= 0) {
                    updateSelection(curPosition, index); // 这里有选择
                } else {
                    clearSelection();
                }
            }
        });
        // Removed again in onDestroyView.
        timelineScrollView.addScrollListener(scrollListener);
        // A touch on the timeline while the temp bar is INVISIBLE first closes the graffiti in
        // progress at the clamped playhead.
        timelineScrollView.setViewTouchListener(new IViewTouchListener() {
            @Override
            public void onActionDown() {
                if (tmpBarLayout.getVisibility() == View.INVISIBLE) {
                    int currentPosition = editorHandler.getCurrentPosition();
                    currentPosition = Math.max(0, Math.min(editorHandler.getDuration(), currentPosition));
                    finishGraffiti(currentPosition);
                    tmpBarLayout.setVisibility(View.VISIBLE);
                    updateSelectionAt(currentPosition);
                }
            }

            // Lift and move both clamp the scroll progress to 0..duration and update display and
            // selection from it; lift also resets the scroll view's touch state.
            @Override
            public void onActionUp() {
                timelineScrollView.resetTouch();
                int scrollX = timelineScrollView.getProgress();
                scrollX = Math.max(0, Math.min(editorHandler.getDuration(), scrollX));
                seekToTime(scrollX);
                updateSelectionAt(scrollX);
            }

            @Override
            public void onActionMove() {
                int scrollX = timelineScrollView.getProgress();
                scrollX = Math.max(0, Math.min(editorHandler.getDuration(), scrollX));
                seekToTime(scrollX);
                updateSelectionAt(scrollX);
            }
        });
    }

    /**
     * Callers treat negative results as not found.
     */
    private int findGraffitiIndex(int id) {
        return Utils.indexOfId(graffitiList, id);
    }

    /**
     * 暂停
     */
    public void onPlayerPauseUI() {
        // The null check covers calls made before onCreateView or after the view is gone.
        if (playerStateView != null) {
            playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
        }
    }

    /**
     * Pauses the player and resets the icon in one step; most touch paths use this.
     */
    public void pauseVideo() {
        editorHandler.pause();
        onPlayerPauseUI();
    }

    /**
     * On regaining focus, the icon is re-synced with the player: still playing restarts through
     * startPlayback, otherwise it pauses.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (editorHandler.isPlaying()) {
                startPlayback();
            } else {
                pauseVideo();
            }
        }
    }

    /**
     * 移除
     */
    private void onDeleteClick(View v) {
        // Three cases: remove the list's checked item, discard the graffiti in progress, or remove
        // the item under the playhead. Only the first case also tells EditUndoHandler.
        int index = adapter.getCheckedIndex();
        addButton.setText(R.string.add_graffiti);
        if (index >= 0) {
            // 移除某个位置
            GraffitiInfo info = (GraffitiInfo) graffitiList.remove(index);
            if (info != null) {
                thumbNailLines.removeItem(info.getId());
                refreshList();
                deleteButton.setEnabled(false);
                IGraffitiListener listener = graffitiListener;
                if (listener != null) {
                    listener.onGraffitiRemoved(info.getLiteObject());
                }
                applyTime(editorHandler.getCurrentPosition());
                EditUndoHandler.getInstance(getContext()).removeGraffiti(info);
            }
        } else if (isAddingGraffiti) {
            discardNewGraffiti();
        } else {
            int curPosition = editorHandler.getCurrentPosition();
            // With nothing checked, the item under the playhead is looked up with no index hint.
            GraffitiInfo info = (GraffitiInfo) Utils.findItem(graffitiList, curPosition, -1);
            if (info != null) {
                graffitiList.remove(info);
                thumbNailLines.removeItem(info.getId());
                refreshList();
                deleteButton.setEnabled(false);
                IGraffitiListener listener = graffitiListener;
                if (listener != null) {
                    listener.onGraffitiRemoved(info.getLiteObject());
                }
                applyTime(curPosition);
            }
        }
    }

    /**
     * Needed before any add, drag or discard, since those paths call the listener without a null
     * check.
     */
    public void setGraffitiListener(IGraffitiListener graffitiListener) {
        this.graffitiListener = graffitiListener;
    }

    /**
     * Must run before onViewCreated. The path count listener marks the default colour view
     * selected while strokes exist.
     */
    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
        paintView.setOnMovePath(new PaintView.OnMovePath() {
            @Override
            public void onPathCountChanged(int movePaths) {
                defaultColorView.setSelected(movePaths > 0);
            }
        });
    }

    /**
     * 退出监听
     */
    public void setExitListener(ExitListener exitListener) {
        // Used only after the discard dialog is confirmed.
        this.exitListener = exitListener;
    }


    @Override
    public int onBackPressed() {
        if (isDirty && Utils.isEqualList(originalList, graffitiList)) {
            cancelEditing();
            paramData.setGraffitiList(originalList);
            editorHandler.onBack();
            return super.onBackPressed();
        }
        if (isPanelVisible()) {
            cancelEditing();
            refreshList();
            selectedId = -1;
            applyTime(editorHandler.getCurrentPosition());
            if (undoChangeListener != null) {
                undoChangeListener.onProcessChange(View.VISIBLE);
            }
            return -1;
        }
        if (!Utils.isEqualList(originalList, graffitiList)) {
            confirmDiscard();
            return -1;
        }
        paramData.setGraffitiList(originalList);
        editorHandler.onBack();
        if (undoChangeListener != null) {
            undoChangeListener.onChange();
        }
        return super.onBackPressed();
    }

    private void confirmDiscard() {
        // Cancel does nothing and leaves the fragment open; sure runs onDiscardConfirmed.
        SysAlertDialog.showAlertMessage(getActivity(),
                activity.getString(R.string.dialog_tips),
                activity.getString(R.string.cancel_all_changed),
                activity.getString(R.string.cancel),
                (dialog, which) -> ignoreDialogClick(dialog, which),
                activity.getString(R.string.sure),
                (dialog, which) -> {
                    onDiscardConfirmed(dialog, which);
                }, false, null).show();
    }

    /**
     * Empty handler so the dialog's cancel button only closes it.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Deletes every current graffiti object from the editor video, re-applies each original one,
     * then hands the original list to paramData and leaves.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (GraffitiInfo captionInfo : (ArrayList<GraffitiInfo>) graffitiList) {
            CaptionLiteObject captionObj = captionInfo.getLiteObject();
            editorHandler.getEditorVideo().deleteSubtitleObject(captionObj);
        }
        if (originalList != null) {
            for (GraffitiInfo captionInfo : (ArrayList<GraffitiInfo>) originalList) {
                CaptionLiteObject captionObj = captionInfo.getLiteObject();
                editorHandler.getEditorVideo().updateSubtitleObject(captionObj);
            }
        }
        paramData.setGraffitiList(originalList);

        ExitListener listener = exitListener;
        if (listener != null) {
            listener.onExit(1);
        }
        editorHandler.onBack();
        if (undoChangeListener != null) {
            undoChangeListener.onChange();
        }
    }

    /**
     * Left button shares the back logic, including the discard prompt.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Right button shares the add-or-complete logic.
     */
    private void onSureClick(View v) {
        onAddOrCompleteClick();
    }

    /**
     * @param graffiti graffiti
     */
    private void selectGraffiti(GraffitiInfo graffiti) {
        // Pauses first so the position read next is stable.
        if (editorHandler.isPlaying()) {
            pauseVideo();
        }
        selectedId = graffiti.getId();
        int currentPosition = editorHandler.getCurrentPosition();
        int pos = currentPosition;
        // Clamps the playhead into [start + 30, end - 30]: for an item 2000..5000, position 1000
        // becomes 2030 and 6000 becomes 4970; positions already inside are kept.
        if (graffiti.getStart() + edgeOffset > currentPosition) {
            pos = graffiti.getStart() + edgeOffset;
        } else if (graffiti.getEnd() - edgeOffset < currentPosition) {
            pos = graffiti.getEnd() - edgeOffset;
        }
        if (currentPosition != pos) {
            editorHandler.seekTo(pos);
        }
        applyTime(pos);
        currentInfo = graffiti;
        isEditing = true;
        thumbNailLines.showCurrent(graffiti.getId());
        deleteButton.setEnabled(true);
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // The confirm button and temp bar are shown before the check, so they stay visible even
        // when the position is refused.
        findView(R.id.btnRight).setVisibility(View.VISIBLE);
        findView(R.id.tmpBar).setVisibility(View.VISIBLE);
        int curPosition = editorHandler.getCurrentPosition();
        // A refused position shows a toast and reset() keeps the panel closed.
        if (!isValidPosition(curPosition, true)) {
            reset();
            return;
        }
        isEditing = false;
        adapter.setChecked(-1);
        titleText.setVisibility(View.VISIBLE);
        thumbNailLines.clearChecked();
        subtitleColorLayout.setVisibility(View.VISIBLE);
        stickerAddLayout.setVisibility(View.GONE);
        // Each drawing starts with an empty red canvas and the picker set to red.
        colorPicker.setChecked(Color.RED);
        paintView.clear();
        paintView.setVisibility(View.VISIBLE);
        paintView.setCanDraw(true);
        paintView.setPaintColor(Color.RED);
    }

    /**
     * 添加或完成操作
     */
    public void onAddOrCompleteClick() {
        // With the panel open, an empty canvas just closes drawing mode; otherwise the drawing
        // becomes a new item. With the panel closed, any editing state is reset and the whole list
        // is confirmed.
        pauseVideo();
        if (isPanelVisible()) {
            // 新增
            if (paintView.isEmpty()) {
                if (isEditing) {
                    resetEditState();
                }
                reset();
                addButton.setEnabled(true);
                if (mainBarCallBack != null) {
                    mainBarCallBack.setMainBarVisible(true);
                }
                updateSelection(editorHandler.getCurrentPosition(), -1);
                if (undoChangeListener != null) {
                    undoChangeListener.onProcessChange(View.VISIBLE);
                }
                return;
            }

            final int startPosition = editorHandler.getCurrentPosition();
            // The new item lasts 3000 ms from the playhead, capped at the duration: a playhead at
            // 2000 gives 2000..5000.
            final int start = startPosition + 3000;

            if (!isValidPosition(startPosition, true)) {
                return;
            }
            // The canvas is saved before the panel is reset; when no PNG is written, the panel stays
            // open with the strokes kept.
            final String path = PathUtils.getTempFilePath("temp_graffiti_", "png");
            if (!paintView.save(path)) {
                onToast(R.string.save_file_failed);
                return;
            }
            reset();
            int duration = editorHandler.getDuration();
            int end = Math.min(start, duration);
            GraffitiInfo info = new GraffitiInfo(startPosition, end);
            currentInfo = info;
            prepareNewGraffiti(end, path);
            // Registers the new item with the undo handler before it is finished and added to
            // graffitiList.
            EditUndoHandler.getInstance(getContext()).addGraffiti(info);

            finishGraffiti(end);
            tmpBarLayout.setVisibility(View.VISIBLE);
            // 10 ms past the start so the selection lookup lands inside the new item and selects
            // it.
            int position = startPosition + 10;
            updateSelectionAt(position);
            if (undoChangeListener != null) {
                undoChangeListener.onProcessChange(View.VISIBLE);
            }
        } else {
            if (isEditing) {
                resetEditState();
            }
            onSure();
            if (undoChangeListener != null) {
                undoChangeListener.onChange();
            }
        }
    }

    /**
     * Cleared on view creation and on confirm; onBackPressed reads it in its first check.
     */
    private boolean isDirty;

    /**
     * Only the colour is used; the picker position is ignored.
     */
    private void onColorChanged(int newColor, int position) {
        paintView.setPaintColor(newColor);
    }

    /**
     * The same list instance goes to paramData and the undo handler before the editor is told to
     * confirm.
     */
    private void onSure() {
        isDirty = false;
        paramData.setGraffitiList(graffitiList);
        EditUndoHandler.getInstance(getContext()).setGraffitiList(graffitiList);
        editorHandler.onSure();
    }

    /**
     * seek 开始时间
     */
    private void onSeekRequested(int start) {
        // Seeks only when an editor is attached, but the timeline is synced either way, with
        // byUser true so the list is not re-centred.
        IPlayer player = editorHandler;
        if (player != null) {
            player.seekTo(start);
        }
        syncTimeline(start, true);
    }

    /**
     * 第一次进来 的时间
     */
    private int initialPosition = 0;

    /**
     * Set after finishing or selecting an item; cleared by resetEditing and enterEditMode. While
     * set, add and confirm first run resetEditState.
     */
    private boolean isEditing = false;

    /**
     * Does nothing until the view exists; otherwise redraws the thumbnails and reloads the list
     * with nothing checked.
     */
    public void refreshTimeline() {
        if (thumbNailLines != null) {
            thumbNailLines.refresh();
            adapter.addAll(graffitiList, -1);
        }
    }
}
