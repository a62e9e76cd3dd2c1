/*
 * Shows a list of timed text entries, each row with its start time and text, and highlights every
 * entry whose start–end range contains the current playback position. Callers load entries with
 * addAll, move the highlight with setCurrentPosition, and hear about taps through
 * OnBacthEditListener: a text tap reports an edit and a delete icon tap reports a delete. The
 * selected ids in mNum are filled by setSelectAll, emptied by clearSelected or onBackground, and
 * read through getCbNum. Each state change calls notifyDataSetChanged, so all rows rebind.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.caption.BaseTextTemplateInfo;
import com.pelvovik.utils.DateTimeUtils;

import java.util.ArrayList;

public class FastCutTextAdapter extends BaseRVAdapter<FastCutTextAdapter.BacthEditHolder> {

    private ArrayList<WordInfoExt> mWordInfoExts = new ArrayList<>();
    /**
     * Holds entry ids, not row positions. getCbNum returns this same list, so callers see later
     * changes to it.
     */
    private ArrayList<Integer> mNum = new ArrayList<>();
    private boolean mIsSelectAll = false;
    private boolean mIsCdDisplay = false;
    private Context mContext;

    public FastCutTextAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Uses the same time units as the entries' start and end values, and is compared inclusively
     * when rows are bound.
     */
    private int mCurrentPosition = 0;
    /**
     * A value of -1 means no row is being edited.
     */
    private int mEditPosition = -1;

    public void setCurrentPosition(int currentStart) {
        mCurrentPosition = currentStart;
        notifyDataSetChanged();
    }

    public void setEditPosition(int editPosition) {
        mEditPosition = editPosition;
        notifyDataSetChanged();
    }

    public int getEditPosition() {
        return mEditPosition;
    }

    public ArrayList<Integer> getCbNum() {
        return mNum;
    }

    @Override
    public int getItemCount() {
        return mWordInfoExts.size();
    }

    @NonNull
    @Override
    public BacthEditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fast_cut_text, parent, false);
        return new BacthEditHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BacthEditHolder holder, int position) {
        BaseTextTemplateInfo info = mWordInfoExts.get(position);
        holder.mTvText.setText(info.getText());
        // The first row shows the top decoration and the last row shows the bottom one. The
        // divider appears on every row except the last, so a one-entry list shows both ends and no
        // divider.
        if (position == 0) {
            holder.mTop.setVisibility(View.VISIBLE);
        } else {
            holder.mTop.setVisibility(View.GONE);
        }
        if (position == mWordInfoExts.size() - 1) {
            holder.mBottom.setVisibility(View.VISIBLE);
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mBottom.setVisibility(View.GONE);
            holder.mLine.setVisibility(View.VISIBLE);
        }
        holder.mTvTime.setText(DateTimeUtils.stringForTime(info.getStart()));


        // Both ends count. With an entry spanning 1000–2000 and a position of 2000, the entry is
        // highlighted, and so is a next entry that starts at 2000.
        if (info.getStart() <= mCurrentPosition && info.getEnd() >= mCurrentPosition) {
            holder.mTvText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            holder.mTvText.setTextColor(mContext.getResources().getColor(R.color.pad_btn_text_color));
            holder.mTvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }


        // A tap moves the playback position to the entry's start, so the highlight jumps to it
        // before the listener hears of it. Without a listener the tap does nothing.
        holder.mTvText.setOnClickListener(v -> {
            if (mOnBacthEditListener != null) {
                mEditPosition = position;
                mCurrentPosition = mWordInfoExts.get(position).getStart();
                mOnBacthEditListener.onEdit(position);
                notifyDataSetChanged();
            }
        });


        // The adapter's list is left as it is here, and removing the entry is up to the listener.
        holder.mIvDelete.setOnClickListener(v -> {
            Log.e(TAG, "====>: " + position);
            if (mOnBacthEditListener != null) {
                mOnBacthEditListener.onDelete(position);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Select-all refills mNum with every id in list order. Deselecting leaves mNum empty.
     */
    public void setSelectAll(boolean selectAll) {
        mIsSelectAll = selectAll;
        mNum.clear();
        if (mIsSelectAll) {
            for (int i = 0; i < mWordInfoExts.size(); i++) {
                mNum.add(mWordInfoExts.get(i).getId());
            }
        }
        mIsCdDisplay = true;

        notifyDataSetChanged();
    }

    /**
     * Reads lastCheck, which this class inherits, as the row index, then tells the listener
     * whether any id is still selected.
     */
    private void onChecked(boolean chected) {
        if (chected) {
            mNum.add(mWordInfoExts.get(lastCheck).getId());
        } else {
            if (mNum.size() > 0 && mWordInfoExts.get(lastCheck).getId() == mNum.get(0)) {
                mNum.remove(0);
            }
        }
        if (mOnBacthEditListener != null) {
            mOnBacthEditListener.onCb(mNum.size() > 0);
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list do not
     * show.
     */
    public void addAll(ArrayList<WordInfoExt> list) {
        mWordInfoExts.clear();
        mWordInfoExts.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Replaces only the first entry with a matching id and makes it the edit position. If nothing
     * matches, the list stays the same but rows are still refreshed.
     */
    public void updaInfo(WordInfoExt info) {
        for (int i = 0; i < mWordInfoExts.size(); i++) {
            if (mWordInfoExts.get(i).getId() == info.getId()) {
                mEditPosition = i;
                mWordInfoExts.set(i, info);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every selection flag and the id list together.
     */
    public void onBackground() {
        mNum.clear();
        mIsSelectAll = false;
        mIsCdDisplay = false;
        notifyDataSetChanged();
    }

    public void clearSelected() {
        mNum.clear();
        notifyDataSetChanged();
    }

    public class BacthEditHolder extends RecyclerView.ViewHolder {

        LinearLayout mBacthEdit;
        TextView mTvTime;
        TextView mTvText;
        View mTop;
        View mLine;
        View mBottom;
        ImageView mIvDelete;

        public BacthEditHolder(View itemView) {
            super(itemView);
            mBacthEdit = itemView.findViewById(R.id.ll_bacth_edit);
            mTvTime = itemView.findViewById(R.id.tvTime);
            mTvText = itemView.findViewById(R.id.tvText);
            mTop = itemView.findViewById(R.id.vTop);
            mLine = itemView.findViewById(R.id.vLine);
            mBottom = itemView.findViewById(R.id.vBottom);
            mIvDelete = itemView.findViewById(R.id.delete_iv);
        }
    }

    private OnBacthEditListener mOnBacthEditListener;

    public interface OnBacthEditListener {
        /**
         * Receives true while at least one id is selected.
         */
        void onCb(boolean isDelete);

        void onEdit(int position);

        void onDelete(int position);

    }

    public void setOnBacthEditListener(OnBacthEditListener onBacthEditListener) {
        mOnBacthEditListener = onBacthEditListener;
    }
}
