// Stand-in for the video engine's group of timeline items drawn together.
package com.alvaza.internal.editor.modal;

import java.util.ArrayList;
import java.util.List;

public class MGroup extends M {
    private final List<M> members = new ArrayList<>();

    public MGroup(List<?> items) {
        for (Object o : items) {
            members.add((M) o);
        }
    }
}
