// Stand-in for the outside library com.tencent.tauth (QQ connect SDK). QQ is never installed
// here: every share ends at once with onError "QQ not installed" and nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * QQ share entry point; shares report an error to the listener.
 */
public class Tencent {

	public static final int ERROR_NOT_INSTALLED = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/** Hands a QQ result back to listener; there never is one here, so false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private static void notInstalled(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ not installed", null));
		}
	}
}
