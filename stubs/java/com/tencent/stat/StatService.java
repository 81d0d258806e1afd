// Stand-in for the outside library com.tencent.stat (Tencent MTA statistics). No statistics
// service is reached here: the calls only log what would have been reported.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Page and event statistics; every call is logged under the tag "StatService" and sent nowhere.
 */
public class StatService {

	private static final String TAG = "StatService";

	public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
		if (context == null) {
			throw new MtaSDkException("context is null");
		}
		Log.d(TAG, "start " + appKey + " " + sdkVersion);
		return true;
	}

	public static void trackBeginPage(Context context, String pageName) {
		Log.d(TAG, "begin page " + pageName);
	}

	public static void trackEndPage(Context context, String pageName) {
		Log.d(TAG, "end page " + pageName);
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		Log.d(TAG, "event " + eventId + " " + properties);
	}

	public static void reportCustomProperty(Context context, JSONObject properties) {
		Log.d(TAG, "property " + properties);
	}
}
