// Stand-in for the outside library com.igexin.sdk (Getui push). No push service exists here:
// the device never registers, so there is no client id and no message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Push registration; initialize/register only log, getClientid answers null (not registered) and
 * feedback is never sent.
 */
public class PushManager {

	private static final String TAG = "PushManager";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> userPushService) {
		Log.d(TAG, "initialize: no push service in this build");
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
		Log.d(TAG, "register " + (intentService == null ? null : intentService.getName()));
	}

	/** The push client id; null because this build never registers with a push server. */
	public String getClientid(Context context) {
		return null;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
