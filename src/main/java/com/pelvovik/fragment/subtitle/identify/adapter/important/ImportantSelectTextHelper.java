/*
 * Turns touches on a row's character list into a selection of one contiguous run of characters: a
 * tap toggles one character, and a drag marks every character between where it began and where the
 * finger is. The touch listener records start and position as bound positions in the list.
 * onScroll marks ranges as the finger moves and debounces a redraw. A main-thread Handler message
 * then finalizes the selection after a tap or lift, trims the marks to a single block and reports
 * the row index through Callback. initView must run before init, because init reads the
 * RecyclerView stored there.
 */
package com.pelvovik.fragment.subtitle.identify.adapter.important;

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

/**
 * 文本选择 滑动多选，点击切换选择文本
 */
class ImportantSelectTextHelper {
    private static final String TAG = "ImportantSelectHelper";
    private List<CharBean> mBeans;
    private TextAdapter mTextAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Row position in the outer list, passed back through Callback.changed.
     */
    private int index;
    private Callback mCallback;
    /**
     * start is the character position where the gesture began and position the one under the
     * finger now; equal values mean a tap. Both are set to -1 when onTouchEvent sees ACTION_DOWN,
     * and the Handler ignores negative values.
     */
    private int start;
    private int position;

    /**
     * Set in onDown and cleared on lift; onScroll only extends the selection while it is set.
     */
    private boolean isDowned = false;//按下



    /**
     * Redraw posted during a drag; reposting it on every scroll step means it only runs once the
     * finger has rested for DELAY_REFRESH ms.
     */
    private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
            mTextAdapter.notifyDataSetChanged();
            mCallback.changed(index);
        }
    };


    /**
     * Binds the helper to a row's characters and attaches a touch listener to the nested list;
     * beans is the list the nested adapter draws, so marks set here are what it shows.
     */
    public void init(List<CharBean> beans, int index) {
        this.index = index;
        mBeans = beans;
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector mGestureDetector = new GestureDetector(mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(@NonNull MotionEvent e) {
                    isDowned = true;
                    // Events reach the detector only when a child is under the finger, so this
                    // view is not null here.
                    View findChildViewUnder = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(findChildViewUnder);
                    start = position = viewHolder.getBindingAdapterPosition();

                    Log.e(TAG, "onDown: " + position + " " + e);
                    // Cancels a queued finalize from an earlier lift so a quick second touch
                    // starts fresh.
                    mHandler.removeMessages(DELAY_REFRESH);

                    // Returning false keeps ACTION_DOWN from being intercepted, so the list still
                    // sees the press until a drag begins.
                    return false;
                }

                @Override
                public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                    View findChildViewUnder = mRecyclerView.findChildViewUnder(e2.getX(), e2.getY());
                    // The finger is outside any character, so the selection keeps its last range.
                    if (findChildViewUnder == null) {
                        Log.e(TAG, "onScroll: null ");

                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(findChildViewUnder);
                    int adapterPosition = viewHolder.getBindingAdapterPosition();
                    Log.e(TAG, "onScroll: " + isDowned + " " + start + " <>" + adapterPosition + " >" + distanceX + "<>" + distanceY + " " + e1 + " " + e2);


                    // Needs a down on a character first; a bound position of -1 means the holder
                    // has no current adapter position.
                    if (isDowned && adapterPosition >= 0 && start >= 0) {
                        position = adapterPosition;
                        int size = mBeans.size();
                        // Marks the span from start to the current character in either direction:
                        // start 5 with the finger at 2 marks 2 to 5. Marks are only added here;
                        // stray marks are trimmed when the Handler finalizes.
                        boolean forward = start <= adapterPosition;
                        for (int i = 0; i < size; i++) {
                            if (forward) {
                                if (i >= start && i <= adapterPosition) {
                                    mBeans.get(i).select = true;
                                }
                            } else {
                                if (adapterPosition <= i && i <= start) {
                                    mBeans.get(i).select = true;

                                }
                            }
                        }

                        mHandler.removeCallbacks(mDelayScroll);
                        mHandler.postDelayed(mDelayScroll, DELAY_REFRESH);
                        // Returning true makes onInterceptTouchEvent claim the gesture, so the
                        // rest of the drag goes to onTouchEvent.
                        return true;

                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Log.e(TAG, "onSingleTapUp: " + start + "+" + position + " >" + e);
                    // A tap replaces any pending drag redraw with an immediate finalize; because
                    // start equals position, the Handler treats it as a click.
                    mHandler.removeCallbacks(mDelayScroll);
                    mHandler.removeMessages(DELAY_REFRESH);
                    mHandler.sendEmptyMessage(DELAY_REFRESH);
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View findChildViewUnder = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                Log.e(TAG, "onInterceptTouchEvent: " + (findChildViewUnder == null) + start + " " + position + " " + isDowned + " " + position + " " + rv);
                // Each new event cancels a queued finalize, so finalizing waits until the gesture
                // has ended.
                mHandler.removeMessages(DELAY_REFRESH);
                if (findChildViewUnder != null) {

                    return mGestureDetector.onTouchEvent(e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View findChildViewUnder = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

                mHandler.removeMessages(DELAY_REFRESH);
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDowned = false;
                        start = position = -1;

                        break;
                    case MotionEvent.ACTION_UP:

                        // Finalizes only after a real drag; 150 ms is longer than the 100 ms
                        // redraw delay, so a pending scroll redraw runs first.
                        if (isDowned && position >= 0 && start >= 0) {
                            Message message = mHandler.obtainMessage(DELAY_REFRESH);
                            mHandler.sendMessageDelayed(message, 150);
                        }
                        isDowned = false;

                        break;
                }
                if (findChildViewUnder != null) {
                    mGestureDetector.onTouchEvent(e);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }


    /**
     * Used both as the message code and as the debounce delay in milliseconds.
     */
    private final int DELAY_REFRESH = 100;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAY_REFRESH && position >= 0 && start >= 0) {
                // Equal ends mean the finger never reached another character, so the gesture is
                // handled as a tap.
                if (start == position) {
                    //点击
                    onItemClick(position);
                } else {
                    int size = mBeans.size();
                    // Orders the two ends so that atmpStart <= atmpEnd whatever the drag
                    // direction.
                    int atmpStart = start;
                    int atmpEnd = position;
                    if (atmpStart <= atmpEnd) {
                        atmpStart = start;
                        atmpEnd = position;
                    } else {
                        atmpStart = position;
                        atmpEnd = start;
                    }
                    Log.e(TAG, "run: ab:" + atmpStart + " " + atmpEnd);

                    for (int i = 0; i < size; i++) {
                        if (i >= atmpStart && i <= atmpEnd) {
                            mBeans.get(i).select = true;
                        }
                    }
                    //清空其余
                    if (atmpStart > 1) {
                        int nDizi = 0;
                        for (int i = atmpStart - 1; i >= 0; i--) {
                            if (!mBeans.get(i).select || nDizi != 0) {
                                mBeans.get(i).select = false;
                                nDizi = 1;
                            }
                        }
                    }

                    if (atmpEnd < size - 1) {
                        int nDizi = 0;
                        // Starts at atmpEnd itself, which is marked, so the kept run continues
                        // past it up to the first unmarked character.
                        for (int i = atmpEnd; i < size; i++) {
                            if (!mBeans.get(i).select || nDizi != 0) {
                                mBeans.get(i).select = false;
                                nDizi = 1;
                            }
                        }
                    }

                    mTextAdapter.notifyDataSetChanged();
                    mCallback.changed(index);
                }
            }
        }
    };

    /**
     * Toggles the tapped character and trims the rest to one block. Before it, the adjacent marked
     * run is kept and everything past the first gap is cleared. After it, a tap that marks keeps
     * the adjacent run the same way, and a tap that unmarks clears every later mark. With 2 to 5
     * marked, tapping 4 leaves 2 to 3, and tapping 7 leaves only 7.
     */
    private void onItemClick(int position) {
        boolean select = mBeans.get(position).select;
        mBeans.get(position).select = !select;

        //清空其余

        int nDizi = 0;

        for (int i = position - 1; i >= 0; i--) {
            if (!mBeans.get(i).select || nDizi != 0) {
                mBeans.get(i).select = false;
                nDizi = 1;
            }
        }
        int size = mBeans.size();
        boolean mSelect = mBeans.get(position).select;
        nDizi = 0;
        for (int i = position + 1; i < size; i++) {
            if (mBeans.get(i).select != mSelect || nDizi != 0) {
                mBeans.get(i).select = false;
                nDizi = 1;
            }
        }


        mTextAdapter.notifyDataSetChanged();
        mCallback.changed(index);
    }


    /**
     * Receives the outer row index after each visible selection change.
     */
    public interface Callback {
        void changed(int index);

    }

    /**
     * Must be called before init; stores the nested list, its adapter and the change listener.
     */
    public void initView(RecyclerView recyclerView, TextAdapter adapter, Callback callback) {
        mTextAdapter = adapter;
        mRecyclerView = recyclerView;
        mCallback = callback;

    }
}
