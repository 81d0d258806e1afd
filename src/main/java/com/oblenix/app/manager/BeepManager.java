package com.oblenix.app.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

/**
 * Plays the notification sound and/or vibrates for a new message ("MSG") or a school bus
 * reminder ("SCHOOLBUS"). The mode is 0 silent, 1 vibrate, 2 sound, 3 sound and vibrate. Sound
 * is left out while the phone's ringer is not in normal mode. Best effort: failures are logged.
 */
public class BeepManager {

	private static final String TAG = "BeepManager";
	private static final long VIBRATE_DURATION = 200L;

	private final Context context;
	private String type;
	/** Whether the ringer allows sound, read by updatePrefs. */
	private boolean playBeep;

	public BeepManager(Context context, String type) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.type = type;
		updatePrefs(type);
	}

	/**
	 * Re-reads the phone's ringer mode for the given kind of reminder; call it again when the
	 * settings may have changed.
	 */
	public void updatePrefs(String type) {
		this.type = type;
		AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * Plays the sound and/or vibrates as mode says (0 none, 1 vibrate, 2 sound, 3 both).
	 */
	public void playBeepSoundAndVibrate(int mode) {
		boolean vibrate = mode == 1 || mode == 3;
		boolean sound = (mode == 2 || mode == 3) && playBeep;
		if (sound) {
			try {
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
				if (ringtone != null) {
					ringtone.play();
				}
			} catch (Exception e) {
				Log.w(TAG, "sound for " + type + " failed", e);
			}
		}
		if (vibrate) {
			try {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null && vibrator.hasVibrator()) {
					vibrator.vibrate(VIBRATE_DURATION);
				}
			} catch (Exception e) {
				Log.w(TAG, "vibrate for " + type + " failed", e);
			}
		}
	}
}
