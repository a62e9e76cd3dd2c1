/*
 * Turns touches on one caption row's character RecyclerView into changes to each CharBean's
 * isClear flag. A tap flips one character, and a drag marks every character from the first touched
 * one to the current one as cleared. initView must run first to supply the list, adapter and
 * callback; init then binds the row's characters and row index and registers the touch listener. A
 * GestureDetector records the drag anchor (start) and the current character (position). Redraws
 * run on a main-looper Handler and end with Callback.changed(index).
 */
package com.pelvovik.fragment.subtitle.identify.adapter.invalid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.fragment.subtitle.identify.adapter.TextAdapter;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;

import java.util.List;

class InvalidTagSelectTextHelper {
    private final static String TAG = "InvalidTagSelectTextHel";
    private List<CharBean> mBeans;
    /**
     * True from the detector's onDown until ACTION_UP; drag marking and the release refresh happen
     * only while it is set.
     */
    private boolean isDowned = false;
    private int start;//开始固定值
    /**
     * index is the row index passed back through the callback; start and position are character
     * positions and are -1 when no gesture is active.
     */
    private int index,position;//实时的
    private RecyclerView mRecyclerView;
    private TextAdapter mTextAdapter;
    private Callback mCallback;

    /**
     * Full redraw used during a drag. Each onScroll cancels and reposts it 100 ms later, so it
     * runs once the finger pauses.
     */
    private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
            mTextAdapter.notifyDataSetChanged();
            mCallback.changed(index);
        }
    };

    private Handler mHandler;
    /**
     * Message code for the tap and release refresh that handleMessage processes.
     */
    private final int DELAY_REFRESH = 100;

    public InvalidTagSelectTextHelper() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DELAY_REFRESH) {
                    // A value of -1 means ACTION_DOWN reset the state without a matching onDown,
                    // so there is nothing to apply.
                    if (position < 0 || start < 0)
                        return;
                    // Start and end on the same character count as a tap, and a tap flips that
                    // character.
                    if (start == position) {
                        onItemClick(position);
                    } else {
                        int nFrom = 0, nTo = 0;
                        int size = mBeans.size();
                        // Orders the bounds so nFrom <= nTo. For start 5 and position 2 this gives
                        // 2..5, a count of 4 and the payload "2_5".
                        if (start <= position) {
                            nFrom = start;
                            nTo = position;
                        } else {
                            nFrom = position;
                            nTo = start;
                        }
                        // Marks the inclusive range and stops past nTo or at the end of the list;
                        // characters are only set to cleared, never unset.
                        for (int i = nFrom; i < size; i++) {
                            if (i <= nTo)
                                mBeans.get(i).isClear = true;
                            else break;
                        }
                        mTextAdapter.notifyItemRangeChanged(nFrom, Math.max(1, nTo - nFrom + 1), nFrom + "_" + nTo);
                        mCallback.changed(index);
                    }
                }
            }
        };
    }

    /**
     * Ignores positions outside the list, then flips the flag and posts the redraw and callback to
     * the main-looper handler.
     */
    private void onItemClick(int position) {
        if (position < 0 || position >= mBeans.size())
            return;
        boolean clear = mBeans.get(position).isClear;
        mBeans.get(position).isClear = !clear;
        mHandler.post(() -> {
            mTextAdapter.notifyItemChanged(position, position + "");
            mCallback.changed(index);
        });
    }

    /**
     * Uses mRecyclerView from initView and adds a touch listener to it.
     */
    public void init(List<CharBean> beans, int index) {
        this.index = index;
        this.mBeans = beans;
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector mGestureDetector = new GestureDetector(mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                /**
                 * 拖动的时候一定会先触发{@link #onDown}->{@link #onScroll}链式的
                 * @param e 行动点
                 * @return 是否接管点击事件
                 */
                @Override
                public boolean onDown(@NonNull MotionEvent e) {
                    // Anchors both start and position on the character under the finger and drops
                    // any queued refresh. Returning false leaves the down event unclaimed.
                    isDowned = true;
                    View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    position = start = vh.getBindingAdapterPosition();
                    mHandler.removeMessages(DELAY_REFRESH);
                    return false;
                }

                @Override
                public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                    View child = mRecyclerView.findChildViewUnder(e2.getX(), e2.getY());
                    // The finger is between or outside characters, so this move is skipped.
                    if (child == null) {
                        Log.e(TAG, "onScroll: null ");
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    int currentPosition = vh.getBindingAdapterPosition();
                    if (isDowned && currentPosition >= 0 && start >= 0) {
                        position = currentPosition;
                        int size = mBeans.size();
                        //由上往下
                        boolean bHead2End = start <= position;
                        // Marks the inclusive span between start and position in either direction,
                        // so dragging back toward the anchor leaves characters already passed
                        // still cleared.
                        for (int i = 0; i < size; i++) {
                            if (bHead2End) {
                                if (i >= start && i <= position)
                                    mBeans.get(i).isClear = true;
                            } else {
                                if (position <= i && i <= start)
                                    mBeans.get(i).isClear = true;
                            }
                        }
                        // Restarts the 100 ms debounce so one drag gives one full redraw per
                        // pause.
                        mHandler.removeCallbacks(mDelayScroll);
                        mHandler.postDelayed(mDelayScroll, 100);
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Drops a pending drag redraw and sends the refresh at once. Because onDown
                    // set start equal to position, handleMessage flips the tapped character.
                    // Returning true consumes the tap.
                    mHandler.removeCallbacks(mDelayScroll);
                    mHandler.removeMessages(DELAY_REFRESH);
                    mHandler.sendEmptyMessage(DELAY_REFRESH);
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every event cancels a queued refresh. The detector only sees events over a
                // character, and its result decides whether this listener takes the gesture.
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                mHandler.removeMessages(DELAY_REFRESH);
                if (childView != null) {
                    return mGestureDetector.onTouchEvent(e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                mHandler.removeMessages(DELAY_REFRESH);
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press clears the previous gesture's state.
                        isDowned = false;
                        start = position = -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing after a valid press queues the refresh 150 ms later.
                        // handleMessage then marks the final range, or flips the character if the
                        // finger never moved.
                        if (isDowned && position >= 0 && start >= 0) {
                            Message message = mHandler.obtainMessage(DELAY_REFRESH);
                            mHandler.sendMessageDelayed(message, 150);
                        }
                        isDowned = false;
                        break;
                }
                if (childView != null) {
                    mGestureDetector.onTouchEvent(e);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    public interface Callback {
        void changed(int nIndex);
    }

    /**
     * Stores the list, its adapter and the callback that init and the touch handling depend on.
     */
    public void initView(RecyclerView recyclerView, TextAdapter textAdapter, Callback callback) {
        this.mTextAdapter = textAdapter;
        this.mRecyclerView = recyclerView;
        this.mCallback = callback;
    }
}
