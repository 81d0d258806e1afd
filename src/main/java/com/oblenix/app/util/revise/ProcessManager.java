package com.oblenix.app.util.revise;

import android.app.ActivityManager;
import android.content.Context;

import com.oblenix.app.model.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app processes the system reports as running in the foreground. Since Android 5.1 the
 * system only reports this app's own processes, which is what the foreground check needs.
 */
public class ProcessManager {

	private ProcessManager() {
	}

	/** Foreground main processes (no ":suffix" service processes). */
	public static List<AndroidAppProcess> getRunningForegroundApps(Context context) {
		List<AndroidAppProcess> apps = new ArrayList<AndroidAppProcess>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return apps;
		}
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		if (infos == null) {
			return apps;
		}
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			boolean foreground = info.importance
					== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			if (foreground && info.processName != null && !info.processName.contains(":")) {
				apps.add(new AndroidAppProcess(info.processName, info.pid, true));
			}
		}
		return apps;
	}
}
