// Stand-in for the outside library com.tencent.mm.sdk (WeChat SDK): a web page to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * The shared page's address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
