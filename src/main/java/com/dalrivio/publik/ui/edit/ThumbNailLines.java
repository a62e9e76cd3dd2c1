/*
 * Draws a video's thumbnail strip, with timed items as bars in its lower part, and lets the user
 * change the checked item's range by touch. Times map to x through timeToX and xToTime, which use
 * duration and thumbWidth, so measureSize or updateSize must run first; the strip starts one
 * handle width in from the left. Items are kept in items and found by id. checkedId picks the item
 * that gets handles, and editing marks an item being added so cancelEdit can drop it.
 * loadThumbnails takes snapshots on a pool thread and posts them back, and loadGeneration lets a
 * newer load or recycle discard older results.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.Scene;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing timeline: the video's thumbnails, with the items (subtitles, effects, drawings,
 * pictures-in-picture) as bars on top. The checked item has a handle at each end; dragging a
 * handle (pressed thumb 1 or 2) or, when items may move, the bar (pressed thumb 0) changes its
 * range and is reported to the listener. Times are in ms; the line is handle + thumbWidth +
 * handle px wide.
 */
public class ThumbNailLines extends View {
    /**
     * Values of pressedThumb, chosen on ACTION_DOWN by where the touch lands relative to the
     * checked item.
     */
    public static final int THUMB_NONE = -1;
    public static final int THUMB_ITEM = 0;
    public static final int THUMB_LEFT = 1;
    public static final int THUMB_RIGHT = 2;

    /** Thumbnail line px per second of video. */
    public final int pxPerSecond;
    /**
     * Width of each end handle; it is also the blank margin before and after the strip.
     */
    public final int handleWidth;
    public int lineHeight;
    public float thumbWidth;
    public int duration;
    public int progress;
    public final ArrayList<SubInfo> items = new ArrayList<>();
    /**
     * Id of the item that gets handles and takes touches; -1 means none.
     */
    public int checkedId = -1;
    /** Items drawn although not checked (showCurrent). */
    public int currentId = -1;
    /**
     * True while the checked item is newly added or being edited; cancelEdit removes that item
     * only while this holds.
     */
    public boolean editing = false;
    /**
     * While false, onTouchEvent refuses every touch and no handles are drawn.
     */
    public boolean canTouch = false;
    public boolean enableAnim = true;
    public boolean enableRepeat = false;
    /**
     * Allows dragging the whole bar (THUMB_ITEM) by touching between its ends.
     */
    public boolean moveItem = false;
    public boolean needOverall = false;
    public boolean smallFunction = false;
    public int pressedThumb = THUMB_NONE;
    public boolean touching = false;
    public IThumbLineListener listener;
    public IPlayerCallBack callBack;
    public TimelineHorizontalScrollView scrollView;
    public VirtualVideo virtualVideo;
    public List<Scene> sceneList;
    public final ArrayList<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Incremented by each load and by recycle; a load whose number no longer matches stops taking
     * snapshots and drops its results.
     */
    private volatile int loadGeneration = 0;
    private float downX;
    /**
     * Range and touch x at ACTION_DOWN; every move computes from these, so rounding does not build
     * up over many moves.
     */
    private int downStart, downEnd;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();

    public ThumbNailLines(Context context) {
        this(context, null);
    }

    public ThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pxPerSecond = (int) (40 * density);
        handleWidth = (int) (12 * density);
        lineHeight = (int) (50 * density);
        itemPaint.setColor(0x662E7DFF);
        checkedPaint.setColor(0x99FFC107);
        handlePaint.setColor(0xFFFFC107);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11 * density);
        backPaint.setColor(0xFF3A3A3A);
    }

    // ---------------------------------------------------------------- size

    /** {width, height} of a line for duration ms. */
    public int[] measureSize(int duration, int halfOfParent) {
        this.duration = duration;
        thumbWidth = duration / 1000f * pxPerSecond;
        // 7500 ms at 40 px per second gives a 300 px strip, and the returned width adds both
        // handles; halfOfParent is not used.
        return new int[]{(int) thumbWidth + handleWidth * 2, lineHeight};
    }

    /** The host gave the size: size[0] includes both handles. */
    public void updateSize(int duration, int[] size) {
        this.duration = duration;
        // The handle margins are taken off so that thumbWidth stays the strip alone.
        thumbWidth = size[0] - handleWidth * 2;
        lineHeight = size[1];
    }

    public int getSelectedBmpWidth() {
        return handleWidth;
    }

    public float getThumbWidth() {
        return thumbWidth;
    }

    public float timeToX(int time) {
        // With handleWidth 12, thumbWidth 300 and duration 7500, time 2500 gives 12 + 100 = 112;
        // with no duration every time maps to the strip start.
        return handleWidth + (duration <= 0 ? 0 : time * thumbWidth / duration);
    }

    public int xToTime(float x) {
        if (thumbWidth <= 0) {
            return 0;
        }
        // Inverse of timeToX, rounded and clamped to [0, duration]: x 112 gives 2500 in the
        // example above, and any x inside the left handle gives 0.
        return Math.max(0, Math.min(duration, Math.round((x - handleWidth) * duration / thumbWidth)));
    }

    // ---------------------------------------------------------------- settings

    public void setSubtitleThumbNailListener(IThumbLineListener listener) {
        this.listener = listener;
    }

    public void setCallBack(IPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setScrollView(TimelineHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setCantouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    public void setMoveItem(boolean moveItem) {
        this.moveItem = moveItem;
    }

    public void setNeedOverall(boolean needOverall) {
        this.needOverall = needOverall;
    }

    public void enableSmallFunction() {
        smallFunction = true;
    }

    public void showSmallFunction() {
        smallFunction = true;
        invalidate();
    }

    /** The play position (ms). */
    public void setDuration(int position) {
        setProgress(position);
    }

    public void setProgress(int position) {
        progress = position;
        invalidate();
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    public boolean isTouching() {
        return touching;
    }

    // ---------------------------------------------------------------- items

    private SubInfo find(int id) {
        // Linear search by id; with duplicate ids the first item wins.
        for (SubInfo info : items) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    public void prepareData(List<SubInfo> list) {
        items.clear();
        if (list != null) {
            for (SubInfo info : list) {
                // Replaces all items with the copy() of each given entry; a null list leaves none.
                items.add(info.copy());
            }
        }
        invalidate();
    }

    public void setSubInfos(List<SubInfo> list) {
        prepareData(list);
    }

    /**
     * A new item becomes checked and marked as editing, so a later cancelEdit removes it again.
     */
    public void addItem(int start, int end, String text, int id) {
        SubInfo info = new SubInfo(start, end, id);
        info.setStr(text);
        items.add(info);
        checkedId = id;
        editing = true;
        invalidate();
    }

    public void addRect(int start, int end, String text, int id) {
        addItem(start, end, text, id);
    }

    public void addLine(int start, int end, String text, int id) {
        addItem(start, end, text, id);
    }

    public void updateItem(int id, int start, int end) {
        SubInfo info = find(id);
        if (info != null) {
            // The range is set as given, with no clamping or order check; unknown ids are ignored.
            info.setTimeLine(start, end);
            invalidate();
        }
    }

    public void updateItemTime(int id, int start, int end) {
        updateItem(id, start, end);
    }

    /** Sets an item's range and returns it, or null when there is no such item. */
    public SubInfo updateRange(int id, int start, int end) {
        updateItem(id, start, end);
        return find(id);
    }

    public void updateItemText(int id, String text) {
        SubInfo info = find(id);
        if (info != null) {
            info.setStr(text);
            invalidate();
        }
    }

    /** {start, end} of an item, or null. */
    public int[] getItemTime(int id) {
        SubInfo info = find(id);
        return info == null ? null : new int[]{info.getTimelinefrom(), info.getTimelineTo()};
    }

    public void removeItem(int id) {
        SubInfo info = find(id);
        if (info != null) {
            items.remove(info);
        }
        // Removing the checked id also ends editing, even when no item had that id.
        if (checkedId == id) {
            checkedId = -1;
            editing = false;
        }
        invalidate();
    }

    public void removeById(int id) {
        removeItem(id);
    }

    public void removeLine(int id) {
        removeItem(id);
    }

    public void clearData() {
        items.clear();
        checkedId = -1;
        currentId = -1;
        editing = false;
        invalidate();
    }

    /**
     * Whether an item may start at position: inside the video, out of the theme's head and tail,
     * and with room for at least one thumbnail's time before the end.
     */
    public boolean canAdd(int position, int total, int width, int header, int last) {
        // Refuses positions inside the head (before header) or inside the tail (the last ms before
        // total).
        if (position < header || position > total - last) {
            return false;
        }
        // Time covered by one thumbnail: lineHeight px out of width px for total ms; total 10000,
        // width 1000 and lineHeight 50 give 500 ms, but the needed room is capped at 100 ms, so
        // here a position needs only 100 ms before the tail.
        int minLength = width <= 0 ? 0 : total * lineHeight / Math.max(1, width);
        return total - last - position >= Math.min(minLength, 100);
    }

    // ---------------------------------------------------------------- selection

    public void setCheckedId(int id) {
        checkedId = id;
        invalidate();
    }

    public void selectById(int id) {
        setCheckedId(id);
    }

    public void selectLine(int id) {
        setCheckedId(id);
    }

    /**
     * Like setCheckedId but also marks editing, so cancelEdit would remove this item.
     */
    public void editById(int id) {
        checkedId = id;
        editing = true;
        invalidate();
    }

    /**
     * Makes the item both checked and current.
     */
    public void showCurrent(int id) {
        currentId = id;
        checkedId = id;
        invalidate();
    }

    /**
     * Changes only the highlighted item; the checked item and its handles stay.
     */
    public void setShowCurrent(int id, boolean show) {
        currentId = show ? id : -1;
        invalidate();
    }

    public void clearChecked() {
        checkedId = -1;
        editing = false;
        invalidate();
    }

    public void resetChecked() {
        clearChecked();
    }

    public void clearSelection() {
        clearChecked();
    }

    public void clearCurrent() {
        currentId = -1;
        clearChecked();
    }

    /** Ends editing: the checked item keeps its range. */
    public void finishEdit() {
        editing = false;
        invalidate();
    }

    /** Drops the item being added. */
    public void cancelEdit() {
        // Only an item still being edited is removed; after finishEdit this leaves the item in
        // place.
        if (editing && checkedId != -1) {
            removeItem(checkedId);
        }
        editing = false;
    }

    public void scrollToCurrent() {
        SubInfo info = find(checkedId);
        if (info != null && scrollView != null) {
            // The scroll offset is the item start's distance into the strip, without the left
            // margin.
            scrollView.appScrollTo((int) (timeToX(info.getTimelinefrom()) - handleWidth), true);
        }
    }

    public void refresh() {
        invalidate();
    }

    public void refreshItems() {
        invalidate();
    }

    public void refreshLines() {
        invalidate();
    }

    // ---------------------------------------------------------------- thumbnails

    public void setVirtualVideo(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }

    /** Takes a snapshot for every lineHeight px of the line, on a worker thread. */
    public void loadThumbnails() {
        // The new number cancels any load still running, even when this call returns early.
        final int generation = ++loadGeneration;
        // Uses the VirtualVideo that was set, otherwise builds one from sceneList.
        final VirtualVideo video = virtualVideo != null ? virtualVideo : videoOfScenes();
        if (video == null || thumbWidth <= 0 || lineHeight <= 0) {
            return;
        }
        // One square thumbnail per lineHeight px, rounded up so a partial last one covers the end;
        // 300 px at a 50 px height gives 6.
        final int count = Math.max(1, (int) Math.ceil(thumbWidth / lineHeight));
        final Context context = getContext();
        ThreadPoolUtils.executeEx(() -> {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            // The generation check stops the loop as soon as a newer load or a recycle starts.
            for (int i = 0; i < count && generation == loadGeneration; i++) {
                Bitmap bitmap = Bitmap.createBitmap(lineHeight, lineHeight, Bitmap.Config.ARGB_8888);
                // Snapshot i is taken at i/count of the duration in seconds, so 7500 ms and 6
                // thumbnails give 0, 1.25 … 6.25 s; a failed one becomes a null placeholder so
                // later ones keep their slots.
                if (video.getSnapshot(context, duration / 1000f * i / count, bitmap)) {
                    loaded.add(bitmap);
                } else {
                    bitmap.recycle();
                    loaded.add(null);
                }
            }
            // The swap runs on the UI thread, where onDraw reads thumbnails, so drawing never sees
            // a half-filled list.
            post(() -> {
                if (generation == loadGeneration) {
                    // Old bitmaps are recycled before being replaced, and the results of a stale
                    // load are recycled instead of shown.
                    recycleAll(thumbnails);
                    thumbnails.clear();
                    thumbnails.addAll(loaded);
                    invalidate();
                } else {
                    recycleAll(loaded);
                }
            });
        });
    }

    public void refreshThumbnails() {
        loadThumbnails();
    }

    /**
     * Returns null when there are no scenes; null entries are skipped.
     */
    private VirtualVideo videoOfScenes() {
        if (sceneList == null || sceneList.isEmpty()) {
            return null;
        }
        VirtualVideo video = new VirtualVideo();
        for (Scene scene : sceneList) {
            if (scene != null) {
                video.addScene(scene);
            }
        }
        return video;
    }

    public void recycle() {
        recycle(false);
    }

    /** Stops loading and frees the thumbnails; clearItems drops the items too. */
    public void recycle(boolean clearItems) {
        // Bumping the generation makes a running load discard its results instead of installing
        // them.
        loadGeneration++;
        recycleAll(thumbnails);
        thumbnails.clear();
        if (clearItems) {
            items.clear();
        }
    }

    private static void recycleAll(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public void release(boolean clearItems) {
        recycle(clearItems);
        // Besides recycling, drops the listener and the callback.
        listener = null;
        callBack = null;
    }

    // ---------------------------------------------------------------- drawing and touch

    @Override
    protected void onDraw(Canvas canvas) {
        float left = handleWidth;
        // Strip background, visible behind thumbnails that are missing.
        canvas.drawRect(left, 0, left + thumbWidth, getHeight(), backPaint);
        for (int i = 0; i < thumbnails.size(); i++) {
            Bitmap bitmap = thumbnails.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Thumbnail i is drawn at i × lineHeight, matching the square size used in
                // loadThumbnails; a null slot leaves a gap.
                canvas.drawBitmap(bitmap, left + i * lineHeight, 0, null);
            }
        }
        for (SubInfo info : items) {
            boolean checked = info.getId() == checkedId;
            // Bars fill the lower 40% of the height, from the start time to the end time.
            RectF rect = new RectF(timeToX(info.getTimelinefrom()), getHeight() * 0.6f,
                    timeToX(info.getTimelineTo()), getHeight());
            // The checked item and the current item share the highlight paint.
            canvas.drawRect(rect, checked || info.getId() == currentId ? checkedPaint : itemPaint);
            if (info.getStr() != null) {
                canvas.drawText(info.getStr(), rect.left + 4, rect.bottom - 6, textPaint);
            }
            if (checked && canTouch) {
                // Handles sit just outside the bar at full height, matching the touch zones tested
                // in onTouchEvent.
                canvas.drawRect(rect.left - handleWidth, 0, rect.left, getHeight(), handlePaint);
                canvas.drawRect(rect.right, 0, rect.right + handleWidth, getHeight(), handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SubInfo info = find(checkedId);
        // Touches are taken only when touch is enabled and the checked item exists; otherwise the
        // parent gets them.
        if (!canTouch || info == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float start = timeToX(info.getTimelinefrom());
                float end = timeToX(info.getTimelineTo());
                // The left zone is one handle width before the start and is tested first, so for a
                // zero-length item a touch exactly at the start picks the left handle.
                if (x >= start - handleWidth && x <= start) {
                    pressedThumb = THUMB_LEFT;
                } else if (x >= end && x <= end + handleWidth) {
                    pressedThumb = THUMB_RIGHT;
                } else if (moveItem && x > start && x < end) {
                    pressedThumb = THUMB_ITEM;
                } else {
                    pressedThumb = THUMB_NONE;
                    return false;
                }
                touching = true;
                downX = x;
                downStart = info.getTimelinefrom();
                downEnd = info.getTimelineTo();
                // Keeps the parent scroll view from taking over the drag as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onDown();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Touch movement since ACTION_DOWN in ms; with thumbWidth 300 and duration 7500,
                // 40 px to the right gives 1000.
                int delta = thumbWidth <= 0 ? 0 : Math.round((x - downX) * duration / thumbWidth);
                int start = downStart;
                int end = downEnd;
                if (pressedThumb == THUMB_LEFT) {
                    // The left edge stays between 0 and the end.
                    start = Math.max(0, Math.min(downStart + delta, end));
                } else if (pressedThumb == THUMB_RIGHT) {
                    // The right edge stays between the start and duration.
                    end = Math.min(duration, Math.max(downEnd + delta, start));
                } else if (pressedThumb == THUMB_ITEM) {
                    // The shift is limited so the item keeps its length and stays inside [0,
                    // duration]; a 7000–7400 range of 7500 with delta 1000 moves by only 100.
                    delta = Math.max(-downStart, Math.min(delta, duration - downEnd));
                    start += delta;
                    end += delta;
                }
                // The item changes on every move, not only on release.
                info.setTimeLine(start, end);
                invalidate();
                if (listener != null) {
                    listener.onThumbChanged(info.getId(), start, end);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel report onTouchUp for every kind of drag; pressedThumb is cleared
                // only after that call, so the listener can still read it.
                touching = false;
                if (listener != null) {
                    listener.onTouchUp();
                }
                pressedThumb = THUMB_NONE;
                return true;
            default:
                return false;
        }
    }
}
