// Stand-in for the outside library io.dcloud (DCloud web-app engine). The engine is not present
// here: set-up calls do nothing and no webview can be made.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/**
 * Web-app engine entry points.
 */
public class SDK {

	public static void initSDK(ICore core) {
	}

	public static void requestAllFeature() {
	}

	/** Always fails: there is no web-app engine in this build. */
	public static IWebview createWebview(Activity activity, String url, String appid, IWebviewStateListener listener) {
		throw new UnsupportedOperationException("web-app engine not available");
	}

	public static void attach(ViewGroup rootView, IWebview webview) {
	}
}
