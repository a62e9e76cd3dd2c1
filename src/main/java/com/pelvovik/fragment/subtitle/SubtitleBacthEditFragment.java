/*
 * Lists every text of the text track and lets the user edit or delete each one. The texts come
 * from the param handler's word list, copied into mWordInfoExts and sorted by start, and the
 * adapter shows that list, so adapter positions index straight into it. Deleting removes the text
 * from the local list, the param handler and its caption, then redraws the editor and the list.
 * The mIsChange flag makes only the first delete after each showing save an undo step; the flag is
 * cleared when the panel is shown again or closed with back. The playhead time drives the
 * highlight and the scroll through onGetCurrentPosition.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.FastCutTextAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;

import java.util.ArrayList;

/**
 * 批量编辑: every text of the text track in time order (as the fast-cut-by-text page lists the
 * recognised ones), the one under the playhead highlighted. Edit hands a text to the listener
 * (the editor opens it); delete removes it, recording one undo step per opening.
 */
public class SubtitleBacthEditFragment extends BaseFragment {

    /**
     * Taken from the host context in onAttach, so the hosting activity must implement
     * VideoHandlerListener or the cast throws ClassCastException.
     */
    private VideoHandlerListener mListener;
    private EditDragHandler mDragHandler;
    private OnItemClickListener<WordInfoExt> mOnItemClickListener;
    private FastCutTextAdapter mAdapter;
    private RecyclerView mRvData;
    private TextView mTvNum;
    /**
     * Adapter positions index this list, so it must stay in the same order as the list handed to
     * the adapter; refreshList passes it whole after every change.
     */
    private final ArrayList<WordInfoExt> mWordInfoExts = new ArrayList<>();
    /**
     * True once an undo step has been saved during this showing of the panel.
     */
    private boolean mIsChange = false;
    /** Index of the text last scrolled to; -1 none yet. */
    private int mRefreshPosition = -1;

    public static SubtitleBacthEditFragment newInstance() {
        Bundle args = new Bundle();
        SubtitleBacthEditFragment fragment = new SubtitleBacthEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    public void setOnItemClickListener(OnItemClickListener<WordInfoExt> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_fast_cut_text, container, false);
        mTvNum = $(R.id.tvNum);
        mRvData = $(R.id.rvData);
        mRvData.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new FastCutTextAdapter(mContext);
        mAdapter.setOnBacthEditListener(new FastCutTextAdapter.OnBacthEditListener() {
            @Override
            public void onDelete(int position) {
                mListener.onVideoPause();
                // The step is saved before the first removal, so undoing it restores the state
                // before any of this showing's deletes; later deletes add no further step.
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_batch_edit), 3002);
                }
                // The position comes from the adapter and must be in range of mWordInfoExts.
                WordInfoExt info = mWordInfoExts.remove(position);
                mListener.getParamHandler().deleteWordNewInfo(info);
                // The caption's lite objects are removed before the editor is refreshed, so the
                // redraw no longer shows the text.
                info.getCaption().removeListLiteObject();
                mListener.getEditor().refresh();
                refreshList();
            }

            @Override
            public void onEdit(int position) {
                mListener.onVideoPause();
                WordInfoExt info = mWordInfoExts.get(position);
                // The seek goes 50 ms past the text's start, e.g. start 2000 ms → 2050 ms, before
                // the drag handler and the click listener get the text.
                mListener.onSeekTo(info.getStart() + 50, true);
                if (mDragHandler != null) {
                    mDragHandler.editNewWord(info);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, info);
                }
            }

            @Override
            public void onCb(boolean isSel) {
            }
        });
        mRvData.setAdapter(mAdapter);
        $(R.id.ivSelectCancel).setOnClickListener(v -> mAdapter.clearSelected());
        initData();
        // This is posted so it runs after the list is laid out. The time is divided by 1000
        // because onGetCurrentPosition takes seconds and converts back to milliseconds.
        mRvData.post(() -> onGetCurrentPosition(mListener.getCurrentPosition() / 1000f));
        return mRoot;
    }

    /** The texts of the text track, sorted by start. */
    private void initData() {
        mWordInfoExts.clear();
        // A null word list leaves the panel empty.
        if (mListener.getParamHandler().getWordNewList() != null) {
            mWordInfoExts.addAll(mListener.getParamHandler().getWordNewList());
        }
        // List.sort is stable, so texts with the same start keep the param handler's order.
        mWordInfoExts.sort((a, b) -> Integer.compare(a.getStart(), b.getStart()));
        // Resetting this lets the next playhead update scroll again, even to the same index.
        mRefreshPosition = -1;
        refreshList();
    }

    private void refreshList() {
        mAdapter.addAll(mWordInfoExts);
        mTvNum.setText(getString(R.string.vemultitrack_sub_num, mWordInfoExts.size()));
    }

    /** The playhead moved (seconds): highlights and scrolls to the text shown there. */
    public void onGetCurrentPosition(float timestamp) {
        if (mAdapter == null) {
            return;
        }
        // For example, 2.5 s becomes 2500 ms.
        int current = (int) (timestamp * 1000);
        for (int i = 0; i < mWordInfoExts.size(); i++) {
            WordInfoExt info = mWordInfoExts.get(i);
            // Both ends are inclusive, and the first text in start order that covers the time
            // wins. If no text covers it, the highlight and scroll stay as they were.
            if (info.getStart() <= current && current <= info.getEnd()) {
                // Repeated playhead updates inside the same text neither scroll nor re-highlight.
                if (mRefreshPosition != i) {
                    mAdapter.setCurrentPosition(current);
                    mRefreshPosition = i;
                    ((LinearLayoutManager) mRvData.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                }
                break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The word list may have changed while the panel was hidden, so it is reloaded, and the
        // flag is cleared so the next delete records a fresh undo step.
        if (!hidden) {
            mIsChange = false;
            initData();
            onGetCurrentPosition(mListener.getCurrentPosition() / 1000f);
        }
    }

    @Override
    public int onBackPressed() {
        // Clearing the flag here means the next opening records its own undo step before its first
        // delete.
        mIsChange = false;
        mListener.onSure(false);
        return -1;
    }
}
