package com.pelvovik.utils.helper;

import com.alvaza.models.EffectInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;

/**
 * The EffectsTag an effect carries (where it came from).
 */
public class EffectTagHelper {

    private EffectTagHelper() {
    }

    /** Tags effect with the effect item info of category (server ids, name, local package). */
    public static EffectsTag initEffectTag(EffectInfo effect, String category, EffectFilterInfo info) {
        EffectsTag tag = new EffectsTag();
        tag.setCategory(category);
        if (info != null) {
            tag.setName(info.getName());
            tag.setResourceId(info.getResourceId());
            tag.setLocalPath(info.getLocalPath());
        }
        effect.setTag(tag);
        return tag;
    }
}
