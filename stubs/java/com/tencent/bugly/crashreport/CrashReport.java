// Stand-in for the outside library com.tencent.bugly (crash reporting). No crash service is
// reached: init keeps the application context and the user id is only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerAPI;

/**
 * Crash report set-up; crashes are not sent anywhere.
 */
public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		InnerAPI.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void setUserId(String id) {
		Log.d("CrashReport", "user " + id);
	}
}
