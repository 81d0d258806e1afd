// Stand-in for the outside library com.igexin.sdk (Getui push): the service base class the app
// extends to receive push events. Without a push server no event is ever delivered to it.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives push events on a worker thread. An intent that carries a pass-through message (the
 * extra EXTRA_PAYLOAD, with EXTRA_TASK_ID and EXTRA_MESSAGE_ID) is handed to
 * onReceiveMessageData, as the push service would; other intents carry no event here.
 */
public abstract class GTIntentService extends IntentService {

	public static final String EXTRA_PAYLOAD = "payload";
	public static final String EXTRA_TASK_ID = "taskid";
	public static final String EXTRA_MESSAGE_ID = "messageid";

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
			onReceiveMessageData(this, new GTTransmitMessage(null, intent.getStringExtra(EXTRA_TASK_ID),
					intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(),
					PushManager.getInstance().getClientid(this)));
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
