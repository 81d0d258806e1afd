// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): the settings and the run of one request.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: url, tag (for cancelTag), cache mode/key/time and extra interceptors. execute sends
 * it with okhttp3 and reports to the callback on the main thread. With IF_NONE_CACHE_REQUEST a
 * still-fresh cached answer is handed back instead (isFromCache true, response null); a
 * successful server answer is stored under the cache key (the url unless set).
 */
public abstract class BaseRequest<R extends BaseRequest> {

	protected final String url;
	protected Object tag;
	protected CacheMode cacheMode;
	protected String cacheKey;
	protected long cacheTime;
	protected final List<Interceptor> interceptors = new ArrayList<>();

	protected BaseRequest(String url) {
		this.url = url;
		OkHttpUtils utils = OkHttpUtils.getInstance();
		cacheMode = utils.getCacheMode();
		cacheTime = utils.getCacheTime();
	}

	@SuppressWarnings("unchecked")
	public R tag(Object tag) {
		this.tag = tag;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R cacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R cacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
		return (R) this;
	}

	/** Milliseconds a cached answer stays usable; OkHttpUtils.CACHE_NEVER_EXPIRE for ever. */
	@SuppressWarnings("unchecked")
	public R cacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R addInterceptor(Interceptor interceptor) {
		interceptors.add(interceptor);
		return (R) this;
	}

	/** The body to send, or null for a request without one. */
	protected abstract RequestBody generateRequestBody();

	/** The okhttp3 request for the given body, with the common headers and the tag. */
	protected abstract Request generateRequest(RequestBody body);

	protected Request.Builder appendHeaders(Request.Builder builder) {
		for (Map.Entry<String, String> e : OkHttpUtils.getInstance().copyCommonHeaders().getHeadersMap().entrySet()) {
			builder.header(e.getKey(), e.getValue());
		}
		return builder;
	}

	public <T> void execute(final AbsCallback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		final Request request = generateRequest(generateRequestBody());
		final String key = cacheKey != null ? cacheKey : url;
		final CacheMode mode = cacheMode;

		if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
			@SuppressWarnings("unchecked")
			final T cached = (T) utils.getCache(key, cacheTime);
			if (cached != null) {
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(true, cached, request, null);
					}
				});
				return;
			}
		}

		OkHttpClient client = utils.getOkHttpClient();
		if (!interceptors.isEmpty()) {
			OkHttpClient.Builder builder = client.newBuilder();
			for (Interceptor interceptor : interceptors) {
				builder.addInterceptor(interceptor);
			}
			client = builder.build();
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(call, null, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				int code = response.code();
				if (code >= 400 && code <= 599) {
					response.close();
					sendError(call, response, null, callback);
					return;
				}
				final T data;
				try {
					data = callback.parseNetworkResponse(response);
				} catch (Exception e) {
					response.close();
					sendError(call, response, e, callback);
					return;
				}
				if (mode != CacheMode.NO_CACHE && response.isSuccessful()) {
					utils.putCache(key, data);
				}
				final Call theCall = call;
				final Response theResponse = response;
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (!theCall.isCanceled()) {
							callback.onResponse(false, data, request, theResponse);
						}
					}
				});
			}
		});
	}

	private static <T> void sendError(final Call call, final Response response, final Exception e,
			final AbsCallback<T> callback) {
		if (call.isCanceled()) {
			return;
		}
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled()) {
					callback.onError(false, call, response, e);
				}
			}
		});
	}
}
