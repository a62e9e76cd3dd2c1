// Stand-in for vivo push's OpenClientPushMessageReceiver (com.vivo.push; a vendor push service not
// served by Maven Central and not reachable here): the receiver whose callbacks the app overrides.
// No vivo push service sends it anything here, so onReceive hands nothing on.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
