// Stand-in for Tencent TRTC's TXDeviceManager (com.tencent.liteav.device; the SDK is native code
// that needs Tencent's cloud): camera and audio-route switches (with no cloud, TRTCCloud's
// stand-in has no device to switch).
package com.tencent.liteav.device;

public interface TXDeviceManager {
    enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    /** Switches to the front camera when true, else the back one. */
    void switchCamera(boolean frontCamera);

    void setAudioRoute(TXAudioRoute route);
}
