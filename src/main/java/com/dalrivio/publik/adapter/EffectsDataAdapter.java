package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.VirtualVideoView;
import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects of one sort; a tap goes to the callback. The sort shown is remembered so that the
 * check is only drawn in the sort it belongs to.
 */
public class EffectsDataAdapter extends BaseRVAdapter<IconTextHolder> {

    public interface ICallBack {
        void onItemClick(EffectFilterInfo info);

        VirtualVideoView getPlayer();
    }

    /** Sorts the effect panel leaves out, as the recorder's effect panel does. */
    public static boolean isHiddenSort(String name) {
        return name != null && ("Freeze-Frame".equals(name.trim()) || "定格".equals(name.trim()));
    }

    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<EffectFilterInfo> list = new ArrayList<>();
    public ICallBack callBack;
    public int sortIndex = -1;

    public EffectsDataAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public void addAll(List<EffectFilterInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void clearChecked() {
        setChecked(-1);
    }

    /** Checks the effect registered under filterId, or nothing. */
    public void setCheckedByFilterId(int filterId) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCoreFilterId() == filterId) {
                index = i;
                break;
            }
        }
        setChecked(index);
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
        EffectFilterInfo info = list.get(position);
        holder.bind(requestManager, TextUtils.isEmpty(info.getCover()) ? null : info.getCover(), info.getName(),
                position == lastCheck);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            if (lastCheck != position || enableRepeatClick) {
                setChecked(position);
                if (callBack != null) {
                    callBack.onItemClick(list.get(position));
                }
            }
        }
    }
}
