// Stand-in for the outside library com.tencent.mm.sdk (WeChat SDK): base of requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat app; transaction identifies it in the answer.
 */
public abstract class BaseReq {

	public String transaction;
}
