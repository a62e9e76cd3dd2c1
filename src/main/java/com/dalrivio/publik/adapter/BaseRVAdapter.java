package com.dalrivio.publik.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnItemClickListener;

/**
 * Base of the publik list adapters: the checked row and the row click listener. The subclasses
 * name the checked row lastCheck, selectedIndex, checkedPosition, checkedIndex, currentPosition
 * or selectedPosition, and the listener onItemClickListener or itemClickListener; setChecked and
 * setOnItemClickListener set every name.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public String tag = "BaseRVAdapter";

    public int lastCheck = -1;
    public int selectedIndex = -1;
    public int checkedPosition = -1;
    public int checkedIndex = -1;
    public int currentPosition = -1;
    public int selectedPosition = -1;

    /** Whether a click on the checked row is passed on again. */
    public boolean enableRepeatClick = false;
    public boolean allowReselect = false;

    public OnItemClickListener onItemClickListener;
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        itemClickListener = listener;
    }

    public void setEnableRepeatClick(boolean enable) {
        enableRepeatClick = enable;
        allowReselect = enable;
    }

    public void setChecked(int index) {
        lastCheck = index;
        selectedIndex = index;
        checkedPosition = index;
        checkedIndex = index;
        currentPosition = index;
        selectedPosition = index;
        notifyDataSetChanged();
    }

    /** The view with this id under view (a row's holder looks its views up with it). */
    public static <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }

    public int getChecked() {
        return lastCheck;
    }

    /**
     * One per row view, kept in its tag; the bind sets the row's position.
     */
    public abstract class BaseItemClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
