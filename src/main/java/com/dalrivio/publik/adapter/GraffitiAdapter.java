/*
 * Lists the drawings on the timeline, each with a fixed icon and its start-end times, and checks
 * the row at lastCheck. addAll replaces the list and sets the check in one step. A tap checks
 * another row, or the checked row again when enableRepeatClick is on, and reports its position and
 * item. getPositionByTime and getCountByTime find the drawings whose range contains a given time.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.GraffitiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawings on the timeline, each shown with its time range; tapping one picks it.
 */
public class GraffitiAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<GraffitiInfo> list = new ArrayList<>();

    public GraffitiAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void addAll(List<GraffitiInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    public int getCheckedIndex() {
        return lastCheck;
    }

    public void setCheckedItem(GraffitiInfo info) {
        // indexOf matches by equals; an info not in the list gives -1, so nothing is checked.
        setChecked(list.indexOf(info));
    }

    private static boolean covers(GraffitiInfo info, int time) {
        // Both ends are included: a drawing from 1000 to 2000 covers both 1000 and 2000.
        return time >= info.getStart() && time <= info.getEnd();
    }

    /** The first drawing shown at time (ms), or -1. */
    public int getPositionByTime(int time) {
        // Returns the first match in list order, so with overlapping drawings the earlier entry
        // wins; getCountByTime tells whether there are others.
        for (int i = 0; i < list.size(); i++) {
            if (covers(list.get(i), time)) {
                return i;
            }
        }
        return -1;
    }

    /** How many drawings are shown at time (ms). */
    public int getCountByTime(int time) {
        int count = 0;
        for (GraffitiInfo info : list) {
            if (covers(info, time)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconTextHolder holder = IconTextHolder.create(parent);
        // One listener per view, kept in the tag so the bind only updates its position.
        ViewClickListener listener = new ViewClickListener();
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        GraffitiInfo info = list.get(position);
        holder.bind(requestManager, R.drawable.vepub_ic_graffiti, DateTimeUtils.formatDuration(info.getStart()) + "-"
                + DateTimeUtils.formatDuration(info.getEnd()), position == lastCheck);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A repeat tap on the checked row is ignored unless enableRepeatClick is on.
            if (lastCheck != position || enableRepeatClick) {
                setChecked(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        }
    }
}
