// Stand-in for io.dcloud.feature.uniapp.ui.component.UniComponent (uni-app native plug-in SDK, not
// served by any registry): base of a native component; the host builds its view, hands on the
// activity's events and passes what it fires to the page.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private final AbsVContainer parent;
    private final AbsComponentData componentData;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this(instance, parent, 0, componentData);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData componentData) {
        this.mUniSDKInstance = instance;
        this.parent = parent;
        this.componentData = componentData;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    /** Builds the host view once and places it in the parent container. */
    public T createView() {
        if (hostView == null) {
            hostView = initComponentHostView(getContext());
            if (parent != null && parent.getHostView() != null) {
                parent.getHostView().addView(hostView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    public String getRef() {
        return componentData == null ? null : componentData.getRef();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(this, type, params);
    }

    /** Called by the host when the page removes the component. */
    public void destroy() {
        if (hostView != null && hostView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hostView.getParent()).removeView(hostView);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }
}
