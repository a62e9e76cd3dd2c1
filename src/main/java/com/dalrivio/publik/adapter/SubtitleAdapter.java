/*
 * Holds the WordInfoExt subtitles as rows with a fixed edit icon and their text, framing the row
 * at lastCheck. It also answers time queries: getCountByTime and getIndexByTime both scan the
 * whole list in order with the same inclusive range test. A tap checks its row and hands that
 * subtitle to the item click listener.
 */
package com.dalrivio.publik.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.WordInfoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitles shown at the play position when several overlap: a tap picks one to edit.
 */
public class SubtitleAdapter extends BaseRVAdapter<IconTextHolder> {
    public final RequestManager requestManager;
    public final ArrayList<WordInfoExt> list = new ArrayList<>();

    public SubtitleAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void addAll(List<WordInfoExt> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    public void update(List<WordInfoExt> items, int checked) {
        addAll(items, checked);
    }

    public void setCheckedItem(WordInfoExt item) {
        // indexOf compares with WordInfoExt.equals. An item that is not in the list gives -1, the
        // same as null.
        setChecked(item == null ? -1 : list.indexOf(item));
    }

    private static boolean covers(WordInfoExt info, int time) {
        // Both ends count: a subtitle from 1000 to 2000 ms covers 1000 and 2000 but not 2001.
        return time >= info.getStart() && time <= info.getEnd();
    }

    /** How many subtitles show at time (ms). */
    public int getCountByTime(int time) {
        // With subtitles at 0-1500, 1000-3000 and 4000-5000 ms, time 1200 gives a count of 2.
        int count = 0;
        for (WordInfoExt info : list) {
            if (covers(info, time)) {
                count++;
            }
        }
        return count;
    }

    /** The first subtitle showing at time (ms), or -1. */
    public int getIndexByTime(int time) {
        // Returns the first match in list order, not the earliest start time. With the example
        // above, time 1200 gives index 0.
        for (int i = 0; i < list.size(); i++) {
            if (covers(list.get(i), time)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconTextHolder holder = IconTextHolder.create(parent);
        ViewClickListener listener = new ViewClickListener();
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // The icon is a drawable id boxed to Integer, so bind sets it as a resource without using
        // requestManager.
        holder.bind(requestManager, R.drawable.vepub_edit_item_text, list.get(position).getText(), position == lastCheck);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A tap on the row that is already checked is ignored unless enableRepeatClick is set.
            if (lastCheck != position || enableRepeatClick) {
                setChecked(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        }
    }
}
