package com.oblenix.app.util.revise;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Number badge on the launcher icon, best effort: launchers that support it receive the
 * BADGE_COUNT_UPDATE broadcast; others ignore it.
 */
public class BadgeUtil {
	private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

	private BadgeUtil() {
	}

	/** Shows count on the app icon; 0 clears the badge. */
	public static void setBadgeCount(Context context, int count) {
		if (context == null) {
			return;
		}
		try {
			Intent launch = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			ComponentName launcher = launch == null ? null : launch.getComponent();
			if (launcher == null) {
				return;
			}
			Intent intent = new Intent(ACTION_BADGE);
			intent.putExtra("badge_count", Math.max(0, count));
			intent.putExtra("badge_count_package_name", launcher.getPackageName());
			intent.putExtra("badge_count_class_name", launcher.getClassName());
			context.sendBroadcast(intent);
		} catch (RuntimeException e) {
			// The badge is decoration; failing to set it changes nothing else.
		}
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
