// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): a POST request.
package com.lzy.okhttputils.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a JSON text body (application/json; charset=utf-8).
 */
public class PostRequest extends BaseRequest<PostRequest> {

	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	private String json;

	public PostRequest(String url) {
		super(url);
	}

	public PostRequest postJson(String json) {
		this.json = json;
		return this;
	}

	@Override
	protected RequestBody generateRequestBody() {
		return RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
	}

	@Override
	protected Request generateRequest(RequestBody body) {
		return appendHeaders(new Request.Builder()).post(body).url(url).tag(tag).build();
	}
}
