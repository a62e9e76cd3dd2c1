/*
 * Lists effects sorted by start time and shows only those whose start-to-end range, in seconds,
 * contains the current playback time. refreshActiveAt takes a time in milliseconds, stores it,
 * recomputes which indices are active, redraws only when that set changed and returns a row to
 * scroll to. The inherited lastCheck holds the checked row and is set by addAll, setCheck,
 * selectEffect or a click, each followed by a full redraw.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 特效列表
 */
public class EffectsAdapter extends BaseRVAdapter<EffectsAdapter.EffectsViewHolder> {

    public ArrayList<EffectInfo> effects = new ArrayList<>();
    /**
     * Seconds, set by the last refreshActiveAt call; onBindViewHolder compares each effect's range
     * against it.
     */
    public float currentTime;
    /**
     * Indices active at currentTime; previousActive keeps the set from the call before, so an
     * unchanged set skips the redraw.
     */
    public List<Integer> activeIndices = new ArrayList<>();
    public List<Integer> previousActive = new ArrayList<>();

    private boolean containsIndex(List<Integer> indices, int idx) {
        return indices.contains(Integer.valueOf(idx));
    }

    /**
     * Equal size plus every old index being present means the same set, since refreshActiveAt adds
     * each index at most once.
     */
    private boolean sameActiveIndices() {
        if (previousActive.size() != activeIndices.size()) {
            return false;
        }
        for (int m : previousActive) {
            if (!containsIndex(activeIndices, m)) {
                return false;
            }
        }
        return true;
    }

    public void addAll(ArrayList<EffectInfo> effects, int selected) {
        this.effects.clear();
        this.previousActive.clear();
        if (effects != null && effects.size() > 0) {
            Collections.sort(effects, new Comparator<EffectInfo>() {
                @Override
                public int compare(EffectInfo o1, EffectInfo o2) {
                    // Start times are seconds, so the difference is scaled to milliseconds before
                    // the int cast: a start of 1.5 against 1.2 gives 300 and sorts after it.
                    // Starts less than 1 ms apart compare as equal.
                    return (int) (1000 * (o1.getStartTime() - o2.getStartTime()));
                }
            });
            this.effects.addAll(effects);
        }
        // Set even when the list is empty or null; the caller's value is kept as is.
        this.lastCheck = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public List getEffects() {
        return effects;
    }

    public EffectInfo getEffect(int position) {
        if (position >= 0 && position < getItemCount()) {
            return effects.get(position);
        }
        return null;
    }

    /**
     * 获取该时间点特效数量.
     */
    public int countActiveAt(int time) {
        int count = 0;
        for (int i = 0; i < effects.size(); i++) {
            // Converts milliseconds to seconds. Both ends are inclusive, so 2500 counts an effect
            // running from 2.0 to 2.5.
            float curTime = time / 1000f;
            if (curTime >= (effects.get(i)).getStartTime() &&
                    curTime <= (effects.get(i)).getEndTime()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(EffectsViewHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        EffectInfo effect = effects.get(position);
        holder.checkView.setImageResource(R.color.colorPrimaryDark);
        if (effect.getTag() == null) {
            holder.nameView.setText(effect.getEffectType().toString());
        } else {
            holder.nameView.setText(((EffectsTag) effect.getTag()).getName());
        }
        // Only the checked row draws its name enabled and its check view checked.
        holder.nameView.setEnabled(position == lastCheck);
        holder.checkView.setChecked(position == lastCheck);
        // Rows outside currentTime are set GONE rather than removed, so adapter positions stay
        // equal to list indices.
        if (effect.getStartTime() <= currentTime && effect.getEndTime() >= currentTime) {
            holder.checkView.setBelong(true);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setBelong(false);
            holder.nameView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public EffectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new EffectsViewHolder(view);
    }

    /**
     * 选中指定的特效.
     */
    public void selectEffect(EffectInfo effect) {
        int position = -1;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Matches by reference, so an equal but different EffectInfo is not found. position
            // then stays -1, which unchecks every row.
            if (getEffect(i) == effect) {
                position = i;
                break;
            }
        }
        if (lastCheck != position) {
            setCheck(position);
        }
    }

    /**
     * 更新全部在此刻生效的特效.
     *
     * @return 生效特效位置的平均值
     */
    public int refreshActiveAt(int time) {
        int index = 0;
        int count = 0;
        int position = 0;
        currentTime = time / 1000f;
        // previousActive becomes a copy of the last active set before activeIndices is rebuilt.
        previousActive.clear();
        if (activeIndices.size() > 0) {
            for (int i = 0; i < activeIndices.size(); i++) {
                previousActive.add(activeIndices.get(i));
            }
            activeIndices.clear();
        }
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getStartTime() <= currentTime && currentTime <= effects.get(i).getEndTime()) {
                activeIndices.add(i);
                count++;
                index += i;
            } else if (effects.get(i).getEndTime() < currentTime) {
                // Overwritten as the loop goes, so it ends as the highest index whose effect ended
                // before currentTime; it is returned when nothing is active.
                position = i;
            }
        }
        if (!sameActiveIndices()) {
            notifyDataSetChanged();
        }
        if (count > 0) {
            // Integer mean of the active indices: indices 2, 3 and 5 give 10 / 3 = 3. With none
            // active and none ended, the result is 0.
            return index / count;
        }
        return position;
    }

    public void setCheck(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }


    public class EffectsViewHolder extends RecyclerView.ViewHolder {
        public ExtTextView nameView;
        public CheckSimpleView checkView;


        public EffectsViewHolder(View itemView) {
            super(itemView);
            nameView = (ExtTextView) itemView.findViewById(R.id.tv_item_name);
            checkView = (CheckSimpleView) itemView.findViewById(R.id.ivItemImage);
            checkView.setIsDrawDots(true);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A click on the checked row is ignored; otherwise the row is checked, all rows are
            // redrawn and its EffectInfo is reported.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,
                            getEffect(position));
                }
            }
        }
    }
}
