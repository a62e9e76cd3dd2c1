// Stands in for the video engine (renderer): a list of animation keyframes set on a media.
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

public class AnimationGroup {
    private final List<AnimationObject> list;

    public AnimationGroup(List<AnimationObject> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<AnimationObject> getAnimationObjectList() {
        return list;
    }

    public boolean isValid() {
        return !list.isEmpty();
    }
}
