// Stand-in for the screen-recorder SDK's window helper (com.sr.uisdk.utils.Global, not served by any
// registry): the layout parameters of an overlay window.
package com.sr.uisdk.utils;

import android.graphics.PixelFormat;
import android.view.WindowManager;

public final class Global {
    private Global() {
    }

    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
