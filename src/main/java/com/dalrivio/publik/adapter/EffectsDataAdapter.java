package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.VirtualVideoView;
import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.utils.EffectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects of one sort; a tap goes to the callback once the effect is loaded. The sort shown
 * is remembered so that the check is only drawn in the sort it belongs to.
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
                EffectFilterInfo info = list.get(position);
                if (callBack != null) {
                    load(info, () -> callBack.onItemClick(info));
                }
            }
        }
    }

    /**
     * Runs then once the effect is registered with the engine: a server effect not yet bound in
     * EffectManager is first downloaded and registered (the editor's EffectManager.load), and
     * bound under its file. A failed load leaves nothing checked.
     */
    private void load(EffectFilterInfo info, Runnable then) {
        if (info.getUrl() == null || EffectManager.getInstance().getFilterId(info.getFile()) != 0) {
            then.run();
            return;
        }
        com.pelvovik.model.EffectFilterInfo item = new com.pelvovik.model.EffectFilterInfo(info.getName(),
                info.getUrl(), info.getCover(), info.getUpdatetime(), info.getType());
        item.setLocalPath(info.getLocalPath());
        com.pelvovik.manager.EffectManager.getInstance().load(context, item, () -> {
            info.setLocalPath(item.getLocalPath());
            info.setCoreFilterId(item.getCoreFilterId());
            EffectManager.getInstance().bindFilterId(info.getFile(), item.getCoreFilterId());
            then.run();
        }, this::clearChecked);
    }
}
