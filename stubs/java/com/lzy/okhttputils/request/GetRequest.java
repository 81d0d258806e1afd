// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): a GET request.
package com.lzy.okhttputils.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET of the url as given (query parameters are already part of it).
 */
public class GetRequest extends BaseRequest<GetRequest> {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected RequestBody generateRequestBody() {
		return null;
	}

	@Override
	protected Request generateRequest(RequestBody body) {
		return appendHeaders(new Request.Builder()).get().url(url).tag(tag).build();
	}
}
