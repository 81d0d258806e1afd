/*
 * Sends the app's GET and POST requests through NetAPIClient and hands back the response as a
 * string. POST entry points serialise a request object to JSON with fastjson, and GET entry points
 * take a ready query string. Each private helper puts DataConstant.HttpUrl, or a fixed share host
 * for the share variants, in front of the path, then either passes a cache time or calls the
 * client's no-cache method. Every request entry point wraps the caller's DataCallBack in the
 * NetCallBack built by netCallback, which maps the raw status and body to a result code and shows
 * a toast for failures. The shareClient singleton holds no state, and every request method is
 * static.
 */
package com.oblenix.app.util.net.revise;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.util.DataConstant;

/**
 * 网络连接管理类
 * 返回值都是字符串
 */
public class NetAPIManager {

	/**
	 * 默认缓存时间3秒
	 */
	public static final int CACHE_TIME = 3 * 1000;

	static String TAG = "NetAPIManager";

	/**
	 * Created on the first shareClient call and kept for the life of the process.
	 */
	private static NetAPIManager instance = null;
	private static Object object = new Object();

	/**
	 * Locking on object around the null check lets only one instance be created when threads race.
	 * The lock is taken on every call, even after the instance exists.
	 */
	public static NetAPIManager shareClient() {
		synchronized (object) {
			if (instance == null) {
				instance = new NetAPIManager();
			}
		}
		return instance;
	}

	/**
	 * post提交，有缓存，缓存时间为默认的3s
	 * 返回结果为String
	 */
	public static void requestReturnStrPost(Context context, String url,
			Object jsonObject, DataCallBack dataCallBack) {
		// The request object is turned into JSON text here, so the server receives whatever
		// fastjson serialises from it.
		String jsonString = JSON.toJSONString(jsonObject);
		// Uses the default CACHE_TIME of 3000 ms, the same unit the CacheTime variants expect.
		requestStrMainPost(context, url, jsonString, CACHE_TIME,
				netCallback(context, dataCallBack));
	}

	/**
	 * Get提交 有缓存,使用缓存,缓存时间默认的缓存时间3s
	 */
	public static void requestReturnStrGet(Context context, String url,
			String getParams, DataCallBack dataCallBack) {
		// getParams is appended to the path exactly as given, so it must already carry its own
		// separator and encoding.
		requestStrMainGet(context, url, getParams, CACHE_TIME,
				netCallback(context, dataCallBack));
	}

	/**
	 * Get分享链接的提交，有缓存，
	 * @param context
	 * @param cmd 服务器地址的后段地址
	 * @param getParams 服务器地址的需要的参数
	 * @param dataCallBack
	 */
	public static void shareRequestReturnStrGet(Context context, String cmd,
												String getParams, DataCallBack dataCallBack) {
		// Same as requestReturnStrGet, except that cmd is joined to the share host rather than to
		// DataConstant.HttpUrl.
		shareRequestStrMainGet(context, cmd, getParams, CACHE_TIME,
				netCallback(context, dataCallBack));
	}

	/**
	 * post提交，有缓存，cacheTime为缓存时间
	 * 返回结果为String
	 */
	public static void requestReturnStrPostCacheTime(Context context,
			String url, Object jsonObject, int cacheTime,
			DataCallBack dataCallBack) {
		// Same serialisation as requestReturnStrPost; only the cache time passed on differs.
		String jsonString = JSON.toJSONString(jsonObject);
		requestStrMainPost(context, url, jsonString, cacheTime,
				netCallback(context, dataCallBack));
	}

	/**
	 * Get提交 有缓存，cacheTime为缓存时间
	 */
	public static void requestReturnStrGetCacheTime(Context context,
			String url, String getParams, int cacheTime,
			DataCallBack dataCallBack) {
		// cacheTime is in milliseconds. For example, 60000 keeps the result cached for one minute,
		// against 3000 by default.
		requestStrMainGet(context, url, getParams, cacheTime,
				netCallback(context, dataCallBack));
	}

	/**
	 * 无缓存post请求 返回结果字符串String
	 */
	public static void requestReturnStrPostNoCache(Context context,
			String url, Object jsonObject, DataCallBack dataCallBack) {
		// Goes to the client's no-cache POST, so no cache time is involved.
		String jsonString = JSON.toJSONString(jsonObject);
		requestStrMainPostNoCache(context, url, jsonString,
				netCallback(context, dataCallBack));
	}

	/**
	 * 无缓存get请求 返回结果字符串String
	 */
	public static void requestReturnStrGetNoCache(Context context, String url,
			String getParams, DataCallBack dataCallBack) {
		requestStrMainGetNoCache(context, url, getParams,
				netCallback(context, dataCallBack));
	}

	/**
	 * 无缓存分享链接的Get请求
	 * @param context
	 * @param cmd 服务器地址的后段地址
	 * @param getParams 服务器地址的需要的参数
	 * @param dataCallBack
	 */
	public static void shareRequestReturnStrGetNoCache(Context context, String cmd,
												String getParams,  DataCallBack dataCallBack) {
		shareRequestStrMainGetNoCache(context, cmd, getParams, netCallback(context, dataCallBack));
	}

	/**
	 * 取消请求
	 * 
	 * @param context
	 */
	public static void cancel(Context context) {
		// Cancellation is keyed by the context, so callers should pass the same context they used
		// to start the requests.
		NetAPIClient.cancel(context);
	}

	/***********************************************************************************
	 * 功能:各种网络回调处理
	 ***********************************************************************************/

	// 请求返回结果是字符串
	private static NetCallBack netCallback(final Context context,
			final DataCallBack dataCallBack) {
		// Maps a raw client result to a DataCallBack code. With SUCCESS, an empty body or an HTML
		// page becomes NO_DATA with a toast, and any other body is passed on as data. Any other
		// status is forwarded unchanged and shown as a toast.
		NetCallBack netCallBack = new NetCallBack() {
			// Worked example: status SUCCESS, body "{...}" and type "application/json" reach the
			// last branch and pass the body on. The same body with type "text/html" is passed on
			// as null. A status of 0 is forwarded as is, with the timeout toast.
			public void parseString(int status, String string, String typeFormat) {
				// 没有获取数据到网络错误解析
				if (status == HttpConstant.SUCCESS) {
					// TextUtils.isEmpty is true for both null and "", so a missing body and an
					// empty one both count as no data.
					if (TextUtils.isEmpty(string)) {
						dataCallBack.processData(HttpConstant.NO_DATA, null, string);
						ShowNetErrMessage.showMessage(context, HttpConstant.NO_DATA);
					} else if (string.startsWith("<!doctype html>")
							|| string.startsWith("<!DOCTYPE html>")) {
						// Only these two exact spellings of the doctype are recognised. An HTML
						// page that starts any other way falls through to the content-type check
						// below.
						dataCallBack.processData(HttpConstant.NO_DATA, null, string);
						ShowNetErrMessage.showMessage(context, HttpConstant.NO_DATA);
					} else {
						// 当服务器异常时,格式type为text/html,这时string也为html格式的字符串
						if (typeFormat != null
								&& typeFormat.contains("text/html")) {
							// The status stays SUCCESS but the body is dropped, so callers must
							// accept a null string on success.
							dataCallBack.processData(HttpConstant.SUCCESS, null, null);
						} else {
							dataCallBack.processData(HttpConstant.SUCCESS, null, string);
						}
					}
				} else {
					// The body is still passed through on failure, so the callback can inspect any
					// error text.
					dataCallBack.processData(status, null, string);
					ShowNetErrMessage.showMessage(context, status);
				}
			}
		};
		return netCallBack;
	}

	/***********************************************************************************
	 * 功能:网络连接实际作用者处理,不需要知道细节
	 ***********************************************************************************/

	/**
	 * post方式执行网络请求
	 */
	private static void requestStrMainPost(Context context, String url,
			String jsonString, int cacheTime, NetCallBack netCallBack) {
		// The path is joined to the base URL without adding a separator, so url must begin the way
		// the base expects.
		NetAPIClient.executePost(context, DataConstant.HttpUrl + url,
				jsonString, cacheTime, netCallBack);
	}

	/**
	 * get方式执行网络请求
	 */
	private static void requestStrMainGet(Context context, String url,
			String getParams, int cacheTime, NetCallBack netCallBack) {
		// The query string is part of the URL, so the client gets no separate body for a GET.
		NetAPIClient.executeGet(context, DataConstant.HttpUrl + url + getParams,
				null, cacheTime, netCallBack);
	}
	/**
	 * get方式执行分享链接的网络请求
	 */
	private static void shareRequestStrMainGet(Context context, String url,
									 String getParams, int cacheTime, NetCallBack netCallBack) {
		// Builds the URL on the share host rather than on DataConstant.HttpUrl, and otherwise
		// matches requestStrMainGet.
		NetAPIClient.executeGet(context, "http://www.share-site.example" + url + getParams,
				null, cacheTime, netCallBack);
	}


	/**
	 * 不以缓存模式post执行网络请求
	 */
	private static void requestStrMainPostNoCache(Context context,
			String url, String jsonString, NetCallBack netCallBack) {
		// Same URL building as requestStrMainPost, but without a cache time.
		NetAPIClient.executePostNoCache(context,
				DataConstant.HttpUrl + url,
				jsonString, netCallBack);
	}

	/**
	 * 不以缓存模式get执行网络请求
	 */
	private static void requestStrMainGetNoCache(Context context, String url,
			String getParams, NetCallBack netCallBack) {
		// Same URL building as requestStrMainGet, but goes through the client's no-cache GET.
		NetAPIClient.executeGetNoCache(context,
				DataConstant.HttpUrl + url + getParams, null, netCallBack);
	}

	/**
	 * 不以缓存模式get执行分享链接的网络请求
	 */
	private static void shareRequestStrMainGetNoCache(Context context,
													   String url, String getParams, NetCallBack netCallBack) {
		// The no-cache form of shareRequestStrMainGet, built on the same share host.
		NetAPIClient.executeGetNoCache(context,
				"http://www.share-site.example" + url + getParams, null, netCallBack);
	}
}
