package com.dalrivio.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.listener.OnItemClickListener;

/**
 * Base of the list adapters: the checked row and the row click listener. The subclasses name the
 * checked row mCurrent, selectedIndex or checkedPosition, and the listener mOnItemClickListener,
 * itemClickListener or onItemClickListener; setChecked and setOnItemClickListener set every name.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public String TAG = "BaseRVAdapter";
    public String tag = "BaseRVAdapter";

    public int mCurrent = -1;
    public int selectedIndex = -1;
    public int checkedPosition = -1;

    /** Whether a click on the checked row is passed on again. */
    public boolean enableRepeatClick = false;

    public OnItemClickListener mOnItemClickListener;
    public OnItemClickListener itemClickListener;
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        itemClickListener = listener;
        onItemClickListener = listener;
    }

    public void setEnableRepeatClick(boolean enable) {
        enableRepeatClick = enable;
    }

    public void setChecked(int index) {
        mCurrent = index;
        selectedIndex = index;
        checkedPosition = index;
        notifyDataSetChanged();
    }

    public int getChecked() {
        return mCurrent;
    }

    /**
     * One per row view, kept in its tag; the bind sets the row's position.
     */
    public abstract class BaseItemClickListener implements View.OnClickListener {
        public int position;
        public int mPosition;

        public void setPosition(int position) {
            this.position = position;
            this.mPosition = position;
        }
    }
}
