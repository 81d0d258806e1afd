package com.oblenix.app.service.revise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while SelectPicActivity is open (it starts and stops this service), so the app's process
 * keeps a running service, and with it a higher priority, while the camera or gallery app is in
 * front.
 */
public class SelectPicService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
