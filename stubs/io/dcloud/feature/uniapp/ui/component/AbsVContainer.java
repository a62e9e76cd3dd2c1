// Stand-in for io.dcloud.feature.uniapp.ui.component.AbsVContainer (uni-app native plug-in SDK,
// not served by any registry): the parent container a component's host view is placed in.
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

public class AbsVContainer {
    private final ViewGroup hostView;

    public AbsVContainer(ViewGroup hostView) {
        this.hostView = hostView;
    }

    public ViewGroup getHostView() {
        return hostView;
    }
}
