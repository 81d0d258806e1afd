// Stand-in for the outside library com.zhuge.analysis (Zhuge analytics). No analytics service is
// reached: events are logged and sent nowhere.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Analytics entry point; identify/track only log under the tag "ZhugeSDK".
 */
public class ZhugeSDK {

	private static final String TAG = "ZhugeSDK";
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Log.d(TAG, "init");
	}

	public void identify(Context context, String userId, JSONObject properties) {
		Log.d(TAG, "identify " + userId + " " + properties);
	}

	public void track(Context context, String eventName, JSONObject properties) {
		Log.d(TAG, "track " + eventName + " " + properties);
	}

	public void flush(Context context) {
		Log.d(TAG, "flush");
	}
}
