/*
 * Base fragment for caption lists that follow video playback. A position listener maps the
 * playback time to the caption whose start-inclusive, end-exclusive range contains it, then checks
 * that row and scrolls to it. When the user stops scrolling while the editor is not playing, a
 * scroll listener seeks playback to the first visible caption. rvData, mWordBaseExts and mAdapter
 * are package fields that this class reads but never assigns. Listener registration follows
 * visibility: onHiddenChanged attaches both listeners when the fragment is shown and detaches them
 * when it is hidden, and onDestroyView detaches them.
 */
package com.pelvovik.fragment.subtitle.identify;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.PreviewListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordBaseExt;

import java.util.List;

public class BaseRVFragment extends BaseFragment {
    RecyclerView rvData;
    VideoHandlerListener mListener;
    List<WordBaseExt> mWordBaseExts;
    BaseRVAdapter mAdapter;
    private PreviewListener mPreviewPositionListener = new PreviewListener() {
        @Override
        public void onCompletion() {
            Log.e(TAG, "onCompletion: " + this);
        }

        @Override
        public void onGetPosition(int position) {
            checkPosition(position);
        }

        @Override
        public void onPrepared() {
            Log.e(TAG, "onPrepared: " + this);
            // Once playback is prepared the first caption is checked.
            checkItem(0);
        }

        @Override
        public void onPlayPause(boolean isPause) {

        }
    };

    /**
     * A negative position skips scrolling but still reaches the adapter's setChecked, which is how
     * checkPosition signals that no caption covers the time.
     */
    public void checkItem(int position) {
        if (rvData != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvData.getLayoutManager();
            if (position >= 0) {
                layoutManager.scrollToPosition(position);
            }
        }
        if (mAdapter != null) {
            mAdapter.setChecked(position);
        }
    }

    public void checkPosition(int position) {
        // Stays -1 when nothing matches. Because the end is exclusive, captions [0,1000) and
        // [1000,2500) at position 1000 select index 1.
        int index = -1;
        if (mWordBaseExts != null) {
            int size = mWordBaseExts.size();
            for(int i=0;i<size;i++) {
                WordBaseExt e = mWordBaseExts.get(i);
                if (e.getStart() <= position && position < e.getEnd()) {
                    index = i;
                    break;
                }
            }
            //选中状态
            checkItem(index);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener; otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListener.unregisterPositionListener(mPreviewPositionListener);
        rvData.removeOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //再关掉
        mListener.unregisterPositionListener(mPreviewPositionListener);
        // Unregistering first on both branches means repeated shows leave exactly one registration
        // of the position listener.
        if (hidden) {
            rvData.removeOnScrollListener(mOnScrollListener);
        } else {
            rvData.addOnScrollListener(mOnScrollListener);
            //开启预览监听
            mListener.registerPositionListener(mPreviewPositionListener);
        }

    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e(TAG, "onScrollStateChanged: " + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
                // Only an idle list seeks, and only while the editor is paused, so scrolling
                // during playback does not fight the playback-driven selection.
                if (mListener != null && !mListener.getEditor().isPlaying()) {
                    updateMediaPlayerProgress();
                }
            }
        }
    };

    /**
     * Unregistering before registering keeps the listener from being added twice.
     */
    public void registerPreviewListener() {
        //解注册，重新注册
        mListener.unregisterPositionListener(mPreviewPositionListener);
        mListener.registerPositionListener(mPreviewPositionListener);
    }

    public void updateMediaPlayerProgress() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvData.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        // Clamps the first visible index to the last caption, so with 5 captions a first visible
        // index of 7 becomes 4.
        int tipPosition = Math.min(position, mWordBaseExts.size() - 1);
        Log.e(TAG, "updateMediaPlayerProgress: " + position + " " + tipPosition);
        checkItem(tipPosition);
        int realPos = mWordBaseExts.get(tipPosition).getStart();
        // 加50毫秒
        mListener.onSeekTo(realPos + 50, true);
    }

}
