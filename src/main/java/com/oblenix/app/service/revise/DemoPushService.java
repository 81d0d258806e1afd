package com.oblenix.app.service.revise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to the push SDK at login (PushManager.initialize); the SDK runs its
 * push connection inside this service's process. It offers no binding of its own.
 */
public class DemoPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
