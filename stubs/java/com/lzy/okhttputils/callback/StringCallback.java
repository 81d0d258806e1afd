// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): callback receiving the body as text.
package com.lzy.okhttputils.callback;

import okhttp3.Response;

/**
 * Hands the response body on as a String.
 */
public abstract class StringCallback extends AbsCallback<String> {

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
