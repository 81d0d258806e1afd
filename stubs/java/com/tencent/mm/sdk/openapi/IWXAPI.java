// Stand-in for the outside library com.tencent.mm.sdk (WeChat SDK): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Registers the app with WeChat and sends it requests (share, pay).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends req to the WeChat app; false when it could not be sent. */
	boolean sendReq(BaseReq req);

	void unregisterApp();
}
