package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.timedata.TimeDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The item tracks under the main track: every text, sticker, picture-in-picture, effect, filter,
 * audio ... item of the draft ({@link EditDataHandler#getTimeData()}) as a bar in its row
 * (level), spanning its start to its end on the timeline. Rows are {@link #ROW_HEIGHT_DP} high;
 * the view scrolls down to deeper rows through startY.
 * <p>
 * A tap on a bar selects it (the listener hears onIndex(list index, type, item index)); a tap on
 * empty space clears the selection (onIndex(-1, 0, -1)). The selected bar has trim handles at
 * both ends: dragging one changes that end (clamped between the neighbours in the same row, see
 * {@link #judgmentCorrect}), dragging the bar's middle moves the whole item in time; the playhead
 * follows the dragged edge, and on release the new time is written back to the item
 * ({@link TimeDataInfo#apply}), the step saved and onUp reported.
 */
public class DataGroupView extends View {
    public static final int ROW_HEIGHT_DP = 32;

    public interface OnThumbNailListener {
        /** The items now reach time (ms): the tracks must be wide enough. */
        void changeWidth(int time);

        /** Selection changed: index in the list (-1 none), the item's type, its index in its own list. */
        void onIndex(int index, int type, int operate);

        /** A drag ended on the item at index (-1 none). */
        void onUp(int index);

        void onSeekTo(int currentPosition, boolean isScroll);

        void onHandle(boolean isVideo);

        VirtualVideo getEditorVideo();

        ThumbHorizontalScrollView getScroll();

        List<Scene> getSceneList();

        int getDuration();

        int getCurrentPosition();

        int getXiaoBtnH();

        void onChangeLevel();

        /** The rows are (or are no longer) at their limit. */
        void maxLevel(boolean istrue);

        void onChangeTrim(boolean isLeft);

        void onFastMove();

        void saveStep(int step);

        void saveDraft(int indexPosition);

        void setIndex(int index);

        void onEdit(TimeDataInfo timeDataInfo);
    }

    /** Undo step saved after a bar's time changed. */
    private static final int STEP_TIME = 3;
    private static final int MAX_LEVEL = 20;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTouchSlop;
    private final float mRowHeight;
    private final float mHandleWidth;

    private EditDataHandler mHandler;
    private final List<TimeDataInfo> mList = new ArrayList<>();
    private int mIndex = -1;
    private int mStartY = 0;
    private OnThumbNailListener mListener;
    private View mBtnKeyframe;
    private int mKeyframeAddRes, mKeyframeDeleteRes;
    private boolean mMoveLeft = false, mMoveRight = false;

    /** 0 none, 1 left handle, 2 right handle, 3 whole bar. */
    private int mDragMode = 0;
    private float mDownX, mDownY;
    private int mDragStart, mDragEnd;
    private boolean mDragged;

    public DataGroupView(Context context) {
        this(context, null);
    }

    public DataGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRowHeight = ROW_HEIGHT_DP * d;
        mHandleWidth = 10 * d;
        mSelectPaint.setStyle(Paint.Style.STROKE);
        mSelectPaint.setStrokeWidth(2 * d);
        mSelectPaint.setColor(0xFFFFFFFF);
        mHandlePaint.setColor(0xFFFFFFFF);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(OnThumbNailListener listener) {
        mListener = listener;
    }

    /** The keyframe button and its add / delete icons. */
    public void setBtnKeyframe(View btn) {
        mBtnKeyframe = btn;
    }

    public void setKeyFrame(int addRes, int deleteRes) {
        mKeyframeAddRes = addRes;
        mKeyframeDeleteRes = deleteRes;
    }

    // ---- data ----

    /** Shows the draft's items of handler, selecting info (none when null). */
    public void start(EditDataHandler handler, TimeDataInfo info) {
        mHandler = handler;
        reload();
        mIndex = info == null ? -1 : indexOfId(info.getId());
        invalidate();
    }

    private void reload() {
        mList.clear();
        if (mHandler != null && mHandler.getTimeData() != null) {
            mList.addAll(mHandler.getTimeData());
        }
        int maxEnd = 0, maxLevel = 0;
        for (TimeDataInfo info : mList) {
            maxEnd = Math.max(maxEnd, info.getTimelineEnd());
            maxLevel = Math.max(maxLevel, info.getLevel());
        }
        if (mListener != null) {
            mListener.changeWidth(Math.max(maxEnd, mListener.getDuration()));
            mListener.maxLevel(maxLevel >= MAX_LEVEL - 1);
        }
    }

    private int indexOfId(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The item put (or changed) under its id, selected. A negative type only redraws. */
    public void setDataItem(TimeDataInfo date, int type) {
        if (date == null || type < 0) {
            invalidate();
            return;
        }
        int i = indexOfId(date.getId());
        if (i >= 0) {
            mList.set(i, date);
        } else {
            mList.add(date);
            i = mList.size() - 1;
        }
        mIndex = i;
        invalidate();
    }

    /** Re-reads the items and keeps the selection on the item at index. */
    public void update(int index) {
        int id = index >= 0 && index < mList.size() ? mList.get(index).getId() : Integer.MIN_VALUE;
        reload();
        mIndex = id == Integer.MIN_VALUE ? -1 : indexOfId(id);
        invalidate();
    }

    /**
     * Drops the selected item from the tracks and returns the edit mode whose menu is shown next
     * (3 text and sticker, 4 audio, else the item's type), or 0 when nothing was selected.
     */
    public int delete() {
        TimeDataInfo info = getCurrentData();
        if (info == null) {
            return 0;
        }
        mList.remove(mIndex);
        mIndex = -1;
        if (mListener != null) {
            mListener.setIndex(-1);
        }
        invalidate();
        int type = info.getType();
        return isAudio(type) ? 4 : type >= 30 ? 3 : type;
    }

    /** Drops every audio item from the tracks. */
    public void deleteAllAudio() {
        TimeDataInfo current = getCurrentData();
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (isAudio(mList.get(i).getType())) {
                mList.remove(i);
            }
        }
        mIndex = current == null ? -1 : mList.indexOf(current);
        invalidate();
    }

    private static boolean isAudio(int type) {
        return AudioView.isAudio(type);
    }

    /** Forgets the items. */
    public void recycler() {
        mList.clear();
        mIndex = -1;
        mHandler = null;
    }

    // ---- selection ----

    public TimeDataInfo getCurrentData() {
        return mIndex >= 0 && mIndex < mList.size() ? mList.get(mIndex) : null;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index < mList.size() ? index : -1;
        if (mListener != null) {
            mListener.setIndex(mIndex);
        }
        invalidate();
    }

    /** Selects the item with id; false when no item has it (the selection is then cleared). */
    public boolean setSelectId(int id) {
        return setSelectId(id, true);
    }

    /** Selects the item with id; with notify the listener hears of it (onIndex). */
    public boolean setSelectId(int id, boolean notify) {
        mIndex = indexOfId(id);
        if (notify && mListener != null) {
            notifyIndex();
        }
        invalidate();
        return mIndex >= 0;
    }

    private void notifyIndex() {
        TimeDataInfo info = getCurrentData();
        if (info == null) {
            mListener.onIndex(-1, 0, -1);
        } else {
            mListener.onIndex(mIndex, info.getType(), info.getIndex());
        }
    }

    /** Which trim handle follows the playhead: the left, the right. */
    public void setMove(boolean left, boolean right) {
        mMoveLeft = left;
        mMoveRight = right;
        invalidate();
    }

    /** The play position moved: the keyframe button and the bars are refreshed. */
    public void checkRefresh(int position) {
        freshKeyframe(position);
    }

    /** The keyframe button offers "add" while position is inside the selected item. */
    public void freshKeyframe(int progress) {
        TimeDataInfo info = getCurrentData();
        if (mBtnKeyframe instanceof ImageView && mKeyframeAddRes != 0) {
            boolean inside = info != null && progress >= info.getTimelineStart() && progress <= info.getTimelineEnd();
            ((ImageView) mBtnKeyframe).setImageResource(inside ? mKeyframeAddRes : mKeyframeDeleteRes);
        }
        invalidate();
    }

    public int getStartY() {
        return mStartY;
    }

    public void setStartY(int startY) {
        mStartY = Math.max(0, startY);
        invalidate();
    }

    /** Back to the first row. */
    public void setStartY() {
        setStartY(0);
    }

    // ---- time rules ----

    /**
     * The free time around the item at index in its row: [end of the item before, start of the
     * item after (or duration)].
     */
    public int[] getNear(int index, int duration) {
        int[] range = {0, duration};
        if (index < 0 || index >= mList.size()) {
            return range;
        }
        TimeDataInfo me = mList.get(index);
        for (int i = 0; i < mList.size(); i++) {
            TimeDataInfo o = mList.get(i);
            if (i == index || o.getLevel() != me.getLevel()) {
                continue;
            }
            if (o.getTimelineEnd() <= me.getTimelineStart()) {
                range[0] = Math.max(range[0], o.getTimelineEnd());
            } else if (o.getTimelineStart() >= me.getTimelineEnd()) {
                range[1] = Math.min(range[1], o.getTimelineStart());
            }
        }
        return range;
    }

    /**
     * The span start..end asked for the item at index, kept inside the free time of its row
     * (isLeft: the start was moved, so the start gives way; else the end) and at least 100 ms
     * long. Returns {start, end, left x, right x} with the bar's pixels in this view.
     */
    public int[] judgmentCorrect(boolean isLeft, int index, int start, int end) {
        int duration = mListener != null ? mListener.getDuration() : Integer.MAX_VALUE;
        int[] near = getNear(index, Math.max(duration, end));
        if (index >= 0 && index < mList.size() && mList.get(index).getTimeMax() > 0) {
            int max = mList.get(index).getTimeMax();
            if (end - start > max) {
                if (isLeft) {
                    start = end - max;
                } else {
                    end = start + max;
                }
            }
        }
        if (isLeft) {
            start = Math.max(near[0], Math.min(start, end - 100));
        } else {
            end = Math.min(near[1], Math.max(end, start + 100));
        }
        start = Math.max(0, start);
        float px = pxPerMs();
        int x0 = startX();
        return new int[]{start, end, Math.round(x0 + start * px), Math.round(x0 + end * px)};
    }

    // ---- geometry ----

    private ThumbHorizontalScrollView scroll() {
        return TimelineGeometry.scroll(this, mListener != null ? mListener.getScroll() : null);
    }

    private int startX() {
        return TimelineGeometry.startX(this, scroll());
    }

    private float pxPerMs() {
        return TimelineGeometry.pxPerMs(this, scroll(), mListener != null ? mListener.getDuration() : 0);
    }

    private void barRect(TimeDataInfo info, RectF out) {
        float px = pxPerMs();
        float top = info.getLevel() * mRowHeight - mStartY;
        out.set(startX() + info.getTimelineStart() * px, top + 2, startX() + info.getTimelineEnd() * px, top + mRowHeight - 2);
    }

    private int indexAt(float x, float y) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            barRect(mList.get(i), mRect);
            if (mRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float px = pxPerMs();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX();
                mDownY = event.getY();
                mDragged = false;
                mDragMode = 0;
                TimeDataInfo info = getCurrentData();
                if (info != null && px > 0) {
                    barRect(info, mRect);
                    if (event.getY() >= mRect.top && event.getY() <= mRect.bottom) {
                        if (Math.abs(event.getX() - mRect.left) < mHandleWidth * 1.5f) {
                            mDragMode = 1;
                        } else if (Math.abs(event.getX() - mRect.right) < mHandleWidth * 1.5f) {
                            mDragMode = 2;
                        } else if (mRect.contains(event.getX(), event.getY()) && info.isCanMove()) {
                            mDragMode = 3;
                        }
                    }
                    if (mDragMode != 0) {
                        mDragStart = info.getTimelineStart();
                        mDragEnd = info.getTimelineEnd();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDragMode == 0 || px <= 0) {
                    return true;
                }
                if (!mDragged && Math.abs(event.getX() - mDownX) < mTouchSlop) {
                    return true;
                }
                mDragged = true;
                TimeDataInfo info = getCurrentData();
                int delta = Math.round((event.getX() - mDownX) / px);
                int start = mDragStart, end = mDragEnd;
                if (mDragMode == 1) {
                    start += delta;
                } else if (mDragMode == 2) {
                    end += delta;
                } else {
                    int[] near = getNear(mIndex, mListener != null ? mListener.getDuration() : Integer.MAX_VALUE);
                    delta = Math.max(near[0] - mDragStart, Math.min(near[1] - mDragEnd, delta));
                    start += delta;
                    end += delta;
                }
                if (mDragMode != 3) {
                    int[] t = judgmentCorrect(mDragMode == 1, mIndex, start, end);
                    start = t[0];
                    end = t[1];
                }
                info.setTimeLine(start, end);
                if (mListener != null) {
                    mListener.onSeekTo(mDragMode == 2 ? end : start, false);
                    if (mDragMode != 3) {
                        mListener.onChangeTrim(mDragMode == 1);
                    }
                    mListener.onFastMove();
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mDragMode != 0 && mDragged) {
                    TimeDataInfo info = getCurrentData();
                    info.apply(true);
                    if (mListener != null) {
                        mListener.saveStep(STEP_TIME);
                        mListener.changeWidth(Math.max(info.getTimelineEnd(), mListener.getDuration()));
                        mListener.onUp(mIndex);
                        mListener.saveDraft(mIndex);
                    }
                } else if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    int index = indexAt(event.getX(), event.getY());
                    if (index >= 0 && index == mIndex && mListener != null) {
                        mListener.onEdit(getCurrentData());
                    } else {
                        mIndex = index;
                        if (mListener != null) {
                            mListener.setIndex(mIndex);
                            notifyIndex();
                        }
                    }
                    invalidate();
                }
                mDragMode = 0;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode != 0 && mDragged) {
                    getCurrentData().setTimeLine(mDragStart, mDragEnd);
                    invalidate();
                }
                mDragMode = 0;
                return true;
            default:
                return true;
        }
    }

    // ---- drawing ----

    /** A colour per kind of item, so the kinds can be told apart. */
    static int colorOf(int type) {
        if (isAudio(type)) {
            return 0xFF2E7D32;
        }
        switch (type) {
            case 5:
                return 0xFF1565C0;
            case 6:
                return 0xFF6A1B9A;
            case 7:
            case 35:
                return 0xFF00838F;
            case 12:
                return 0xFFAD1457;
            case 20:
                return 0xFFEF6C00;
            case 31:
                return 0xFFF9A825;
            default:
                return 0xFF5D4037;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pxPerMs() <= 0) {
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < mList.size(); i++) {
            TimeDataInfo info = mList.get(i);
            barRect(info, mRect);
            if (mRect.bottom < 0 || mRect.top > getHeight()) {
                continue;
            }
            mBarPaint.setColor(colorOf(info.getType()));
            canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
            Bitmap icon = info.getBitmap();
            float textX = mRect.left + radius;
            if (icon != null && !icon.isRecycled()) {
                float h = mRect.height() - 4;
                canvas.drawBitmap(icon, null, new RectF(mRect.left + 2, mRect.top + 2, mRect.left + 2 + h, mRect.top + 2 + h), null);
                textX += h;
            }
            if (info.getName() != null) {
                canvas.save();
                canvas.clipRect(mRect);
                canvas.drawText(info.getName(), textX, mRect.centerY() + mTextPaint.getTextSize() / 3, mTextPaint);
                canvas.restore();
            }
            if (i == mIndex) {
                canvas.drawRoundRect(mRect, radius, radius, mSelectPaint);
                mHandlePaint.setAlpha(mMoveLeft ? 255 : 190);
                canvas.drawRect(mRect.left - mHandleWidth, mRect.top, mRect.left, mRect.bottom, mHandlePaint);
                mHandlePaint.setAlpha(mMoveRight ? 255 : 190);
                canvas.drawRect(mRect.right, mRect.top, mRect.right + mHandleWidth, mRect.bottom, mHandlePaint);
            }
        }
    }
}
