/*
 * Delivers six result lists in one call: scenes, audio, text nodes, filters, effects and collage
 * items.
 */
package com.pelvovik.helper.json;

import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.TextNode;
import com.alvaza.models.Scene;

import java.util.ArrayList;

public interface Callback {
    /**
     * All six lists arrive together, so an implementer handles the complete result at once.
     */
    void onResult(ArrayList<Scene> scenes,
                  ArrayList<SoundInfo> audios,
                  ArrayList<TextNode> texts,
                  ArrayList<FilterInfo> filters,
                  ArrayList<ExtEffectInfo> effects,
                  ArrayList<CollageInfo> pips);
}
