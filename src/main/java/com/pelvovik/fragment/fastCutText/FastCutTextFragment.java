/*
 * Shows a scrolling list of the word entries of type 1 from the param handler's extracted list and
 * keeps it in step with playback. The user can delete an entry or jump the video to it. The host
 * activity must implement VideoHandlerListener, because onAttach casts the context to it and every
 * pause, seek and edit goes through it. mWordInfoExts is the shared state: initData refills it,
 * the adapter shows it, and the adapter callbacks, the scroll listener and onGetCurrentPosition
 * all index into it by position. After each change the whole list is pushed to the adapter again
 * with addAll.
 */
package com.pelvovik.fragment.fastCutText;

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
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.OnMenuHandleListener;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;

import java.util.ArrayList;

public class FastCutTextFragment extends BaseFragment {

    private FastCutTextAdapter mBacthEdit; //批量编辑
    private RecyclerView mRvData;

    private EditDragHandler mDragHandler;
    private TextView mTvNum;
    private OnMenuHandleListener mMenuListener;
    private VideoHandlerListener mListener;
    private boolean isSlide = false;
    private boolean mIsSelectAll = false;
    private boolean isPad = false;
    /**
     * Filtered copy of the handler's list that the adapter displays; positions reported by the
     * adapter are used as indexes into it, so both must hold the same order.
     */
    private ArrayList<WordInfoExt> mWordInfoExts = new ArrayList<>();
    /**
     * Set on the first deletion so that only one undo step is saved; cleared on back press and
     * whenever the fragment is shown again.
     */
    private boolean mIsChange = false;
    private OnItemClickListener mOnItemClickListener;
    private WordInfoExt mCurrentInfo;


    /**
     * Clears the list before refilling it, so calling it again after outside edits reflects the
     * handler's current list rather than adding duplicates.
     */
    private void initData() {
        mWordInfoExts.clear();
        for (WordInfoExt ext : mListener.getParamHandler().getExtractWordNewList()) {
            if (ext.getWordType() == 1) {
                mWordInfoExts.add(ext);
            }
        }
    }

    private void initView() {
        initData();
        mTvNum = $(R.id.tvNum);
        mTvNum.setText(getString(R.string.vemultitrack_sub_num, mWordInfoExts.size()));
        mRvData = $(R.id.rvData);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        mRvData.setLayoutManager(mLayoutManager);
        mBacthEdit = new FastCutTextAdapter(mContext);
        mBacthEdit.setOnBacthEditListener(new FastCutTextAdapter.OnBacthEditListener() {

            @Override
            public void onDelete(int position) {
                mListener.onVideoPause();
                // The step is saved before the first change under the batch-edit label with code
                // 3002; later deletions in the same session fall under that one step.
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_batch_edit), 3002);
                }
                WordInfoExt wordInfoExt = mWordInfoExts.get(position);
                mListener.getParamHandler().deleteWordNewInfo(wordInfoExt);
                // Reads the caption through the list before the entry is removed from it at this
                // position on the next line, so this order must stay.
                mWordInfoExts.get(position).getCaption().removeListLiteObject();
                mWordInfoExts.remove(position);
                mListener.getEditor().refresh();
                // The whole list is pushed again so that adapter positions match mWordInfoExts
                // after the removal.
                mBacthEdit.addAll(mWordInfoExts);
                mTvNum.setText(getString(R.string.vemultitrack_sub_num, mWordInfoExts.size()));
            }

            @Override
            public void onEdit(int position) {
                mListener.onVideoPause();
                mCurrentInfo = mWordInfoExts.get(position);
                // Seeks 50 ms past the entry's start, e.g. an entry starting at 12000 ms seeks to
                // 12050.
                mListener.onSeekTo(mCurrentInfo.getStart()+50, true);
                mRvData.scrollToPosition(position);
            }

            @Override
            public void onCb(boolean isSel) {
            }
        });
        mRvData.setAdapter(mBacthEdit);
        mBacthEdit.addAll(mWordInfoExts);
        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Seeks from scrolling only when the video is paused and after isSlide is set;
                // isSlide stays false until the posted initial scroll has run, so that setup
                // scroll does not seek.
                if (!mListener.getEditor().isPlaying()) {
                    if (isSlide) {
                        mListener.getEditor().pause();
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully
                        // visible, which the check below skips.
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (position > -1) {
                            mListener.onSeekTo(mWordInfoExts.get(position).getStart(), true);
                        }
                    }
                }
            }
        });
        // Posted so it runs after the RecyclerView has been laid out; the position in ms is
        // divided by 1000 because onGetCurrentPosition expects seconds.
        mRvData.post(() -> {
            onGetCurrentPosition(mListener.getCurrentPosition() / 1000f);
            isSlide = true;
        });
        $(R.id.ivSelectCancel).setOnClickListener(v -> mBacthEdit.clearSelected());
    }

    /**
     * Index of the entry last scrolled to; starts at -1 so the first match always scrolls, and
     * later calls within the same entry do nothing.
     */
    int mRefreshPosition = -1;

    public void onGetCurrentPosition(float timestamp) {
        if (null != mBacthEdit) {
            // Converts seconds back to ms, e.g. 3.25 becomes 3250, then finds the first entry
            // whose inclusive start–end range holds it. If that entry is already mRefreshPosition,
            // the loop goes on to later entries instead of stopping.
            int mCurrent = (int) (timestamp * 1000);
            for (int i = 0; i < mWordInfoExts.size(); i++) {
                WordInfoExt wordInfoExt = mWordInfoExts.get(i);
                if (wordInfoExt.getStart() <= mCurrent && wordInfoExt.getEnd() >= mCurrent) {
                    if (mRefreshPosition != i) {
                        mBacthEdit.setCurrentPosition(mCurrent);
                        mRefreshPosition = i;
                        mRvData.scrollToPosition(i);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvData.getLayoutManager();
                        // Places the matched item at the top of the list with no offset.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        }
    }

    public static FastCutTextFragment newInstance() {
        return new FastCutTextFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement VideoHandlerListener throws ClassCastException here.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mRoot = inflater.inflate(R.layout.fragment_fast_cut_text, container, false);
        initView();
        return mRoot;
    }

    @Override
    public int onBackPressed() {
        mIsChange = false;
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the list, count and highlighted entry are rebuilt from
        // the handler and the current playback time.
        if (!hidden) {
            mIsChange = false;
            initData();
            mBacthEdit.addAll(mWordInfoExts);
            mTvNum.setText(getString(R.string.vemultitrack_sub_num, mWordInfoExts.size()));
            onGetCurrentPosition(mListener.getCurrentPosition() / 1000f);
        }
    }

    public void setDragHandler(OnMenuHandleListener menuListener) {
        this.mMenuListener = menuListener;
        this.mDragHandler = mMenuListener.getDragHandle();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
