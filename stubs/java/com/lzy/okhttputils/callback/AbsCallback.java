// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): base of the request callbacks.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a request. parseNetworkResponse runs on the network thread; onResponse and onError
 * run on the Android main thread. isFromCache tells an answer taken from the cache (then the
 * response is null) from one that came from the server.
 */
public abstract class AbsCallback<T> {

	/** Turns the server's response into the result; runs on the network thread. */
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

	/**
	 * The request failed: response is null when no answer arrived (e is the I/O failure), else it
	 * holds the HTTP status of an error answer (e is null) or of an answer that could not be read.
	 */
	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
	}
}
