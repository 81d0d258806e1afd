// Stand-in for the outside library com.tencent.mm.sdk (WeChat SDK). WeChat is never installed
// here: the API it makes registers nothing and sends nothing, so no share is made and no payment
// is ever completed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the IWXAPI; its requests all fail as "WeChat not installed".
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w("WXAPI", "WeChat not installed; request " + (req == null ? null : req.transaction) + " not sent");
				return false;
			}

			@Override
			public void unregisterApp() {
			}
		};
	}
}
