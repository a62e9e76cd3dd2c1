/*
 * A generic row adapter that shows each item as a centred TextView labelled by the Namer,
 * highlights the row whose position equals lastCheck, and on a tap moves the check there and
 * passes the position and item to the click listener. addAll swaps the whole list and sets the
 * checked index in one step, so the two always arrive together.
 */
package com.pelvovik.fragment.subtitle.helper;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of choices for the text panels (bubbles, flowers, fonts, animations, templates,
 * voices): each item is shown by its name, the checked one is highlighted, and a click checks it
 * and passes it on.
 */
public class ChoiceAdapter<T> extends BaseRVAdapter<ChoiceAdapter.Holder> {

    /** The text a row shows for its item. */
    public interface Namer<T> {
        String name(T item);
    }

    private final List<T> mList = new ArrayList<>();
    private final Namer<T> mNamer;

    public ChoiceAdapter(Namer<T> namer) {
        mNamer = namer;
    }

    /** Replaces the items and checks row checked (-1 none). */
    public void addAll(List<T> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as -1 for "none checked", give null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Eight density-independent pixels turned into pixels: density 2.0 gives 16 px of padding
        // on each side.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        // The width wraps the name and the height fills the row, so the items sit side by side at
        // full height.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = mList.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(mNamer.name(item));
        boolean checked = position == lastCheck;
        tv.setSelected(checked);
        tv.setTextColor(checked ? Color.YELLOW : Color.WHITE);
        tv.setBackgroundColor(checked ? 0xFF3A3A6E : 0xFF2A2A2A);
        tv.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind, because the row
            // may have moved since. NO_POSITION means the row is being removed or not yet laid
            // out.
            int p = holder.getBindingAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            // Tapping the row that is already checked does nothing, unless repeat clicks are
            // enabled.
            if (p == lastCheck && !enableRepeatClick) {
                return;
            }
            // The check moves before the listener runs, so the listener already sees the new
            // choice.
            setChecked(p);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(p, mList.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
