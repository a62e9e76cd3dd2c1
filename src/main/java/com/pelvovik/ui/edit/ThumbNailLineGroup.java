package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main track of the timeline: the clips one after another, each filled with thumbnails of its
 * frames. A clip takes (its duration x the timeline's pixels per ms) pixels, after the half
 * screen of space before time 0. The thumbnails are square, as high as the track; each shows the
 * frame at the time under its left edge, taken from the engine's snapshot of the clips
 * ({@link VirtualVideo#getSnapshot}) on a worker thread.
 * <p>
 * The track keeps its own list of the clips: the editor tells it every change (add, delete,
 * replace, split, ending). The selected clip (index, -1 none) is framed, with trim handles unless
 * they are hidden. A tap on a clip selects it and tells the listener; a tap near the joint of two
 * clips reports the transition there.
 */
public class ThumbNailLineGroup extends View {

    public interface OnNailLineListener {
        /** The clip at index was tapped. */
        void onClickScene(int index);

        /** The joint after the clip at index was tapped. */
        void onClickTransition(int index);
    }

    private final List<Scene> mScenes = new ArrayList<>();
    private final Map<Integer, Bitmap> mThumbs = new HashMap<>();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mEmptyPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mJointPaint = new Paint();
    private final Paint mMutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ExecutorService mLoader;
    /** A load is queued or running. */
    private volatile boolean mQueued = false;
    private int mGeneration = 0;
    private Scene mEnding;
    private int mIndex = -1;
    private boolean mHideHandle = false;
    private boolean mMute = false;
    private int mPosition = 0;
    private OnNailLineListener mListener;
    private View mBtnKeyframe;
    private int mKeyframeAddRes, mKeyframeDeleteRes;
    private float mDownX;
    private final int mTouchSlop;

    public ThumbNailLineGroup(Context context) {
        this(context, null);
    }

    public ThumbNailLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEmptyPaint.setColor(0xFF3A3A3A);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * d);
        mFramePaint.setColor(0xFFFFFFFF);
        mHandlePaint.setColor(0xFFFFFFFF);
        mJointPaint.setColor(0xFF000000);
        mJointPaint.setStrokeWidth(2 * d);
        mMutePaint.setColor(0xFFFF5252);
    }

    public void setListener(OnNailLineListener listener) {
        mListener = listener;
    }

    // ---- clips ----

    /** Takes the clips of list (copied; later changes are told one by one). */
    public void setSceneList(List<Scene> list) {
        mScenes.clear();
        if (list != null) {
            mScenes.addAll(list);
        }
        if (mEnding != null && !mScenes.contains(mEnding)) {
            mEnding = null;
        }
        onClipsChanged();
    }

    /** Undo/redo restored the clips of list. */
    public void undoReduction(List<Scene> list) {
        setSceneList(list);
    }

    public void addScene(int index, Scene scene) {
        mScenes.add(clampInsert(index), scene);
        onClipsChanged();
    }

    public void addSceneList(List<Scene> list, int index) {
        mScenes.addAll(clampInsert(index), list);
        onClipsChanged();
    }

    public void delete(int index) {
        if (index >= 0 && index < mScenes.size()) {
            if (mScenes.get(index) == mEnding) {
                mEnding = null;
            }
            mScenes.remove(index);
            if (index == mIndex) {
                mIndex = -1;
            } else if (index < mIndex) {
                mIndex--;
            }
            if (mIndex >= mScenes.size()) {
                mIndex = mScenes.size() - 1;
            }
            onClipsChanged();
        }
    }

    public void replace(int index, Scene scene) {
        if (index >= 0 && index < mScenes.size()) {
            mScenes.set(index, scene);
            onClipsChanged();
        }
    }

    /** The clip at index changed into scene. */
    public void onChange(Scene scene, int index) {
        replace(index, scene);
    }

    /**
     * The clip at index was cut into current and next; with descend the selection moves on to
     * the second part.
     */
    public void split(int index, Scene current, Scene next, boolean descend) {
        if (index < 0 || index >= mScenes.size()) {
            return;
        }
        mScenes.set(index, current);
        mScenes.add(index + 1, next);
        if (descend && mIndex == index) {
            mIndex = index + 1;
        }
        onClipsChanged();
    }

    /** The closing clip, appended after the others. */
    public void addEnding(Scene ending) {
        removeEnding();
        mEnding = ending;
        mScenes.add(ending);
        onClipsChanged();
    }

    public void removeEnding() {
        if (mEnding != null) {
            mScenes.remove(mEnding);
            mEnding = null;
            onClipsChanged();
        }
    }

    private int clampInsert(int index) {
        int max = mEnding != null ? mScenes.size() - 1 : mScenes.size();
        return Math.max(0, Math.min(max, index));
    }

    private void onClipsChanged() {
        clearThumbs();
        invalidate();
        mMain.post(() -> startLoadPicture(1));
    }

    // ---- selection and state ----

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index < mScenes.size() ? index : -1;
        invalidate();
    }

    public void setHideHandle(boolean hide) {
        mHideHandle = hide;
        invalidate();
    }

    /** The clips' own sound is off. */
    public void setMute(boolean mute) {
        mMute = mute;
        invalidate();
    }

    /** The keyframe button and its add / delete icons. */
    public void setBtnKeyframe(View btn) {
        mBtnKeyframe = btn;
    }

    public void setKeyFrame(int addRes, int deleteRes) {
        mKeyframeAddRes = addRes;
        mKeyframeDeleteRes = deleteRes;
    }

    /** The play position (ms) moved: the keyframe button offers "add" inside the selected clip. */
    public void onGetPosition(int position) {
        mPosition = position;
        freshKeyframe(mIndex);
    }

    /** Refreshes the keyframe button for the clip at index. */
    public void freshKeyframe(int index) {
        if (mBtnKeyframe instanceof ImageView && mKeyframeAddRes != 0) {
            int[] span = index >= 0 ? spanOf(index) : null;
            boolean inside = span != null && mPosition >= span[0] && mPosition <= span[1];
            ((ImageView) mBtnKeyframe).setImageResource(inside ? mKeyframeAddRes : mKeyframeDeleteRes);
        }
        invalidate();
    }

    // ---- thumbnails ----

    /** Reloads every thumbnail. */
    public void refresh() {
        clearThumbs();
        startLoadPicture(1);
    }

    /** Redraws and lays out again (e.g. after a width change). */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    /** The cover (the first thumbnail) is taken again. */
    public void freshCoverBitmap() {
        synchronized (mThumbs) {
            Bitmap old = mThumbs.remove(0);
            if (old != null) {
                old.recycle();
            }
        }
        startLoadPicture(2);
    }

    /** The timeline's scale changed: thumbnails are taken again for the new slots. */
    public void zoomChange() {
        clearThumbs();
        invalidate();
        startLoadPicture(1);
    }

    /** A zoom or reorder gesture ended. */
    public void sortEnd() {
        startLoadPicture(2);
    }

    /**
     * Takes the thumbnails still missing: mode 1 after the clips changed (all of them, from the
     * start), mode 2 to complete what is missing.
     */
    public void startLoadPicture(int mode) {
        load(mode == 1 ? 0 : -1);
    }

    /** The preview was built from list: the track takes those clips (if they changed) and their thumbnails. */
    public void startLoadPicture(List<Scene> list) {
        if (list != null && !mScenes.equals(list)) {
            setSceneList(list);
        } else {
            startLoadPicture(2);
        }
    }

    /** Takes the thumbnails around the play position first. */
    public void startLoadPictureSeek() {
        ThumbHorizontalScrollView scroll = ThumbHorizontalScrollView.find(this);
        load(scroll != null ? scroll.getProgress() : 0);
    }

    /** Frees every thumbnail. */
    public void recycler() {
        clearThumbs();
        if (mLoader != null) {
            mLoader.shutdownNow();
            mLoader = null;
        }
    }

    private void clearThumbs() {
        synchronized (mThumbs) {
            mGeneration++;
            for (Bitmap b : mThumbs.values()) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            mThumbs.clear();
        }
    }

    /** Length of all clips, ms. */
    public int getDuration() {
        int d = 0;
        for (Scene s : mScenes) {
            d += Math.round(s.getDuration() * 1000);
        }
        return d;
    }

    /** [start, end] of the clip at index, ms. */
    private int[] spanOf(int index) {
        int start = 0;
        for (int i = 0; i < mScenes.size(); i++) {
            int d = Math.round(mScenes.get(i).getDuration() * 1000);
            if (i == index) {
                return new int[]{start, start + d};
            }
            start += d;
        }
        return null;
    }

    /** Pixels per ms of the timeline (from the scroller; else the view's own width). */
    private float pxPerMs() {
        ThumbHorizontalScrollView scroll = ThumbHorizontalScrollView.find(this);
        if (scroll != null && scroll.getPxPerMs() > 0) {
            return scroll.getPxPerMs();
        }
        int d = getDuration();
        return d > 0 ? Math.max(1, getWidth() - 2 * startX()) / (float) d : 0f;
    }

    /** Where time 0 lies in this view. */
    private int startX() {
        ThumbHorizontalScrollView scroll = ThumbHorizontalScrollView.find(this);
        return scroll != null ? scroll.getHalfWidth() : 0;
    }

    private int thumbSize() {
        return Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /** Time one thumbnail covers, ms. */
    private int slotMs() {
        float px = pxPerMs();
        return px > 0 ? Math.max(1, Math.round(thumbSize() / px)) : 0;
    }

    private void load(int firstTime) {
        final int slotMs = slotMs();
        final int duration = getDuration();
        if (slotMs <= 0 || duration <= 0 || getHeight() <= 0) {
            return;
        }
        final int size = Math.min(thumbSize(), 240);
        final List<Scene> scenes = new ArrayList<>(mScenes);
        final int generation;
        synchronized (mThumbs) {
            generation = mGeneration;
        }
        final int slots = (duration + slotMs - 1) / slotMs;
        final int first = firstTime < 0 ? 0 : Math.min(slots - 1, firstTime / slotMs);
        if (mLoader == null) {
            mLoader = Executors.newSingleThreadExecutor();
        }
        final Context context = getContext();
        mQueued = true;
        mLoader.execute(() -> {
            try {
                loadSlots(context, scenes, generation, slots, first, slotMs, size);
            } finally {
                mQueued = false;
            }
        });
    }

    private void loadSlots(Context context, List<Scene> scenes, int generation, int slots, int first, int slotMs, int size) {
        {
            VirtualVideo video = new VirtualVideo();
            for (Scene s : scenes) {
                video.addScene(s);
            }
            for (int n = 0; n < slots; n++) {
                int slot = (first + n) % slots;
                synchronized (mThumbs) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (mThumbs.containsKey(slot)) {
                        continue;
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                boolean ok = video.getSnapshot(context, slot * slotMs / 1000f, bmp);
                synchronized (mThumbs) {
                    if (generation != mGeneration) {
                        bmp.recycle();
                        return;
                    }
                    mThumbs.put(slot, ok ? bmp : null);
                    if (!ok) {
                        bmp.recycle();
                    }
                }
                mMain.post(this::invalidate);
            }
        }
    }

    // ---- touch ----

    /** Index of the clip at time (ms), -1 outside the clips. */
    private int indexAt(int time) {
        int start = 0;
        for (int i = 0; i < mScenes.size(); i++) {
            int end = start + Math.round(mScenes.get(i).getDuration() * 1000);
            if (time >= start && time < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float px = pxPerMs();
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || px <= 0) {
                    return true;
                }
                int time = Math.round((event.getX() - startX()) / px);
                int index = indexAt(time);
                if (index < 0) {
                    return true;
                }
                int[] span = spanOf(index);
                float joint = 8 * getResources().getDisplayMetrics().density;
                if (span != null && index < mScenes.size() - 1 && (span[1] - time) * px < joint) {
                    if (mListener != null) {
                        mListener.onClickTransition(index);
                    }
                    return true;
                }
                setIndex(index);
                if (mListener != null) {
                    mListener.onClickScene(index);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float px = pxPerMs();
        int slotMs = slotMs();
        if (px <= 0 || slotMs <= 0) {
            return;
        }
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        int x0 = startX();
        int start = 0;
        boolean missing = false;
        for (int i = 0; i < mScenes.size(); i++) {
            int end = start + Math.round(mScenes.get(i).getDuration() * 1000);
            float left = x0 + start * px, right = x0 + end * px;
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            for (int slot = start / slotMs; slot * slotMs < end; slot++) {
                float sx = x0 + slot * slotMs * px;
                mRect.set(sx, top, sx + thumbSize(), bottom);
                Bitmap b;
                synchronized (mThumbs) {
                    b = mThumbs.get(slot);
                    missing |= !mThumbs.containsKey(slot);
                }
                if (b != null && !b.isRecycled()) {
                    canvas.drawBitmap(b, null, mRect, mBitmapPaint);
                } else {
                    canvas.drawRect(mRect, mEmptyPaint);
                }
            }
            if (mScenes.get(i) == mEnding) {
                canvas.drawColor(0x66000000);
            }
            canvas.restore();
            if (i > 0) {
                canvas.drawLine(left, top, left, bottom, mJointPaint);
            }
            if (i == mIndex) {
                mRect.set(left, top, right, bottom);
                canvas.drawRect(mRect, mFramePaint);
                if (!mHideHandle) {
                    float w = 6 * getResources().getDisplayMetrics().density;
                    canvas.drawRect(left - w, top, left, bottom, mHandlePaint);
                    canvas.drawRect(right, top, right + w, bottom, mHandlePaint);
                }
            }
            start = end;
        }
        if (mMute && !mScenes.isEmpty()) {
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(x0 - 3 * r, (top + bottom) / 2f, r, mMutePaint);
        }
        if (missing && !mQueued) {
            mMain.post(() -> startLoadPicture(2));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoader != null) {
            mLoader.shutdownNow();
            mLoader = null;
        }
    }
}
