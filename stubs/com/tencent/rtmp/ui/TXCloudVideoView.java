// Stand-in for Tencent TRTC's TXCloudVideoView (com.tencent.rtmp.ui; the SDK is native code that
// needs Tencent's cloud): the view a local preview or remote stream is shown in. With no cloud
// here it stays a plain, empty FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
