package com.dalrivio.publik.mvp.model;

import android.content.res.Resources;

import com.dalrivio.publik.R;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.TimeEffectItem;

import java.util.ArrayList;

import java.util.List;

/**
 * Fixed data of the effects panel: the name of the time-effects sort, and lookups in the
 * applied effects.
 */
public class EffectFragmentModel {

    private String timeEffectName;

    public void init(Resources resources) {
        timeEffectName = resources.getString(R.string.vepub_effect_time_sort);
    }

    public String getTimeEffectName() {
        return timeEffectName;
    }

    /**
     * Position of the applied effect with this item id, or -1.
     */
    public int indexOfId(List<FilterEffectItem> items, int nId) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNId() == nId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The engine effects for the applied filter effects (each tagged with its sort, name, item id
     * and index) followed by the time effect, when one is set.
     */
    public ArrayList<EffectInfo> buildEffectInfos(List<FilterEffectItem> items, TimeEffectItem timeEffect) {
        ArrayList<EffectInfo> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FilterEffectItem item = items.get(i);
                EffectInfo info = new EffectInfo(item.getFilterId());
                info.setTimelineRange(item.getStartTime(), item.getEndTime());
                EffectsTag tag = new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId());
                tag.setIndex(i);
                info.setTag(tag);
                list.add(info);
            }
        }
        if (timeEffect != null && timeEffect.getType() != null && timeEffect.getType() != EffectType.NONE) {
            EffectInfo info = new EffectInfo(timeEffect.getType());
            info.setTimelineRange(timeEffect.getStartTime(), timeEffect.getStartTime() + timeEffect.getDuration());
            list.add(info);
        }
        return list;
    }
}
