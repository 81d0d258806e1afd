// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): cache modes a request can use.
package com.lzy.okhttputils.cache;

/**
 * How a request uses the response cache kept by OkHttpUtils.
 */
public enum CacheMode {
	/** Never read or write the cache; always ask the server. */
	NO_CACHE,
	/** Answer from the cache while its entry is younger than the cache time, else ask the server and store the answer. */
	IF_NONE_CACHE_REQUEST
}
