// Stand-in for the outside library com.tencent.mm.sdk (WeChat SDK): the share request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Holder of the share request.
 */
public class SendMessageToWX {

	/** Shares message to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline). */
	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
