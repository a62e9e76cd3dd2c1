// Stand-in for Tencent TRTC's TRTCCloud (com.tencent.trtc; the SDK is native code that needs
// Tencent's cloud, which this build cannot reach). With no cloud there is no camera stream, sound
// or remote user to handle, so the preview, audio and remote-view calls change nothing; enterRoom
// can reach no room, so the listener is told, on the main thread, onError and then onEnterRoom
// with a negative result.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    /** The error enterRoom reports: no TRTC cloud in this build. */
    private static final int ERR_NO_CLOUD = -1;
    private static TRTCCloud sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager() {
        @Override
        public void switchCamera(boolean frontCamera) {
        }

        @Override
        public void setAudioRoute(TXAudioRoute route) {
        }
    };
    private TRTCCloudListener listener;
    /** The room last asked for; cleared by exitRoom, so a pending report of it is dropped. */
    private TRTCCloudDef.TRTCParams roomParams;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null && roomParams == params) {
                l.onError(ERR_NO_CLOUD, "no TRTC cloud in this build", new Bundle());
                l.onEnterRoom(ERR_NO_CLOUD);
            }
        });
    }

    public void exitRoom() {
        roomParams = null;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs, boolean enableVad) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }
}
