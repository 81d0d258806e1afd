// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): the HTTP client every server
// call of the app goes through. It does real HTTP with okhttp3, keeps a small in-memory response
// cache and delivers results on the Android main thread.
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Holds the global settings (timeouts, cache mode and time, common headers), the shared client
 * and the response cache. Requests start from get(url) / post(url).
 */
public class OkHttpUtils {

	/** A cache time meaning the entry never expires. */
	public static final long CACHE_NEVER_EXPIRE = -1;

	private static volatile OkHttpUtils instance;
	private static Application context;

	private final Handler delivery = new Handler(Looper.getMainLooper());
	/** One dispatcher for every client built here, so cancelTag reaches all running calls. */
	private final Dispatcher dispatcher = new Dispatcher();
	private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();
	private final HttpHeaders commonHeaders = new HttpHeaders();
	private long connectTimeout = 10000;
	private long readTimeout = 10000;
	private long writeTimeout = 10000;
	private CacheMode cacheMode = CacheMode.NO_CACHE;
	private long cacheTime = CACHE_NEVER_EXPIRE;
	private OkHttpClient client;

	private static class CacheEntry {
		final Object data;
		final long time;

		CacheEntry(Object data, long time) {
			this.data = data;
			this.time = time;
		}
	}

	private OkHttpUtils() {
	}

	public static OkHttpUtils getInstance() {
		if (instance == null) {
			synchronized (OkHttpUtils.class) {
				if (instance == null) {
					instance = new OkHttpUtils();
				}
			}
		}
		return instance;
	}

	/** Called once from the Application; a new app process starts with an empty cache. */
	public static void init(Application app) {
		context = app;
		getInstance().cache.clear();
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public OkHttpUtils setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		resetClient();
		return this;
	}

	public OkHttpUtils setReadTimeOut(int readTimeOut) {
		this.readTimeout = readTimeOut;
		resetClient();
		return this;
	}

	public OkHttpUtils setWriteTimeOut(int writeTimeout) {
		this.writeTimeout = writeTimeout;
		resetClient();
		return this;
	}

	public OkHttpUtils setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return this;
	}

	public OkHttpUtils setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return this;
	}

	/** Adds headers sent with every later request; a name given again replaces its value. */
	public synchronized OkHttpUtils addCommonHeaders(HttpHeaders headers) {
		commonHeaders.put(headers);
		return this;
	}

	/** The common headers themselves, as the library hands them: a name removed here is no longer sent. */
	public synchronized HttpHeaders getCommonHeaders() {
		return commonHeaders;
	}

	/** A copy of the common headers, for one request to send. */
	public synchronized HttpHeaders copyCommonHeaders() {
		HttpHeaders copy = new HttpHeaders();
		copy.put(commonHeaders);
		return copy;
	}

	public CacheMode getCacheMode() {
		return cacheMode;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public Handler getDelivery() {
		return delivery;
	}

	private synchronized void resetClient() {
		client = null;
	}

	public synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.dispatcher(dispatcher)
					.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
					.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
					.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
					.build();
		}
		return client;
	}

	/** Cancels every queued or running request whose tag equals the given one; their callbacks are dropped. */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
		calls.addAll(dispatcher.runningCalls());
		for (Call call : calls) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	/**
	 * The cached answer for key, or null when there is none or it is older than cacheTime ms (then it is dropped).
	 * Ages run on the device clock (SystemClock), the one the app's own timers use.
	 */
	public Object getCache(String key, long cacheTime) {
		CacheEntry entry = cache.get(key);
		if (entry == null) {
			return null;
		}
		if (cacheTime != CACHE_NEVER_EXPIRE && SystemClock.elapsedRealtime() - entry.time >= cacheTime) {
			cache.remove(key, entry);
			return null;
		}
		return entry.data;
	}

	public void putCache(String key, Object data) {
		if (key != null && data != null) {
			cache.put(key, new CacheEntry(data, SystemClock.elapsedRealtime()));
		}
	}
}
