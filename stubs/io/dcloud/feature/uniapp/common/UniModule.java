// Stand-in for io.dcloud.feature.uniapp.common.UniModule (uni-app native plug-in SDK, not served
// by any registry): base of a native module; the host sets its instance and hands on the
// activity's events.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    protected UniSDKInstance mUniSDKInstance;

    public void setInstance(UniSDKInstance instance) {
        this.mUniSDKInstance = instance;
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
