package com.dalrivio.publik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.TransitionTagInfo;

/**
 * Builds engine transitions from the list's items: a built-in type directly, a downloaded one by
 * registering its folder with the engine (once; the id is kept on the item). Each transition is
 * tagged with where it came from.
 */
public class TransitionManager {

    private static TransitionManager instance;

    public static synchronized TransitionManager getInstance() {
        if (instance == null) {
            instance = new TransitionManager();
        }
        return instance;
    }

    public Transition createTransition(Context context, TransitionInfo info, VirtualVideoView player) {
        Transition transition;
        TransitionTagInfo tag = new TransitionTagInfo();
        if (info.getType() != null) {
            transition = new Transition(info.getType());
            tag.setBuiltin(info.getType().name());
        } else {
            if (info.getCoreFilterId() == -1 && !TextUtils.isEmpty(info.getLocalPath())) {
                info.setCoreFilterId(AlvaZaHelper.registerEffect(info.getLocalPath()).getId());
            }
            transition = new Transition(info.getCoreFilterId());
            tag.setCoreFilterId(info.getCoreFilterId());
            tag.setPath(info.getLocalPath() != null ? info.getLocalPath() : info.getName());
        }
        transition.setTitle(info.getName());
        transition.setTag(tag);
        return transition;
    }

    /**
     * As createTransition; the preview size is the one the transition will play at.
     */
    public Transition getTransition(Context context, TransitionInfo info, int width, int height,
                                    VirtualVideoView player) {
        return createTransition(context, info, player);
    }
}
