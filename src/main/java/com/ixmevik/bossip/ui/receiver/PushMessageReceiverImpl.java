/*
 * Receives callbacks from the push SDK and only writes them to the debug log under the tag
 * PushMessageReceiverImpl.
 */
package com.ixmevik.bossip.ui.receiver;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

	@Override  
    public void onForegroundMessageArrived(UPSNotificationMessage message){
		// Logs messages that arrive while the app is in the foreground and are not displayed.
		Log.d("PushMessageReceiverImpl", " 收到前台不展示消息 onForegroundMessageArrived= " + message);
    }

	@Override
	public void onReceiveRegId(Context context, String s) {
		// The registration id is logged and is not stored or passed on here.
		Log.d("PushMessageReceiverImpl", " onReceiveRegId= " + s);
	}

	@Override
	public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
		Log.d("PushMessageReceiverImpl", " onTransmissionMessage= " + message.getMessage());
	}

}
