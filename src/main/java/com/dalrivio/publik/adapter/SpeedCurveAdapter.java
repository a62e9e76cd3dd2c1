/*
 * Lists CurveInfo presets as icon-and-name rows and frames the one at lastCheck. The checked row
 * is set either by position through addData or by curve id through setCheck. A tap checks its row
 * and passes the CurveInfo to the item click listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.CurveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed curve presets; the first is the custom curve.
 */
public class SpeedCurveAdapter extends BaseRVAdapter<IconTextHolder> {
    public final RequestManager requestManager;
    public final ArrayList<CurveInfo> list = new ArrayList<>();
    public final Context context;
    public SpeedCurveAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    public void addData(List<CurveInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    /** Checks the curve with this id. */
    public void setCheck(int id) {
        // Searches in list order. With ids 5, 9 and 12, setCheck(9) checks row 1; an id that is
        // not in the list passes -1 to setChecked.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                setChecked(i);
                return;
            }
        }
        setChecked(-1);
    }

    /**
     * Returns null instead of throwing when the position is outside the list.
     */
    public CurveInfo getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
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
        CurveInfo info = list.get(position);
        // A cover path or URL is used when present. Without one, the drawable id is boxed to
        // Integer, and bind then shows it as a resource.
        holder.bind(requestManager, info.getCover() != null ? info.getCover() : (Object) info.getDrawableId(), info.getName(), position == lastCheck);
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
