/*
 * Sends the app's GET and POST requests through OkHttpUtils and reports results through
 * NetCallBack.parseString(code, body, contentType). The static block sets 15-second timeouts and
 * the default cache mode once, when the class loads. Before a request, setHeader refreshes the
 * userInfoKey header, except for album uploads in executePost. Each request is tagged with the
 * caller's Context so cancel can abort it, and MyStringCallback handles the result. Common headers
 * are shared by every request, so a header added or removed here affects all later calls.
 */
package com.oblenix.app.util.net.revise;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetAPIClient {
	public static String TAG = "NetAPIClient";
	private static NetAPIClient instance;//单例
	private static Object object = new Object();
	private static final Logger logger = Logger.getLogger("NetAPIClient");

	static {
		initClient();
	}
	/**
	 * 创建一个单例
	 */
	public static NetAPIClient shareClient() {
		// All request methods are static, so this instance is not needed to send requests.
		if (instance == null) {
			synchronized (object) {
				if (instance == null) {
					instance = new NetAPIClient();
				}
			}
		}
		return instance;
	}

	private static void initClient() {
		try {
			OkHttpUtils.getInstance()
					.setConnectTimeout(15000)               //全局的连接超时时间
					.setReadTimeOut(15000)                  //全局的读取超时时间
					.setWriteTimeOut(15000)                 //全局的写入超时时间
					.setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST)      //全局统一缓存模式
					.setCacheTime(3000L);  //全局统一缓存时间
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
	 * 请求网络
     */
	public static void executePost( Context context, final String url,
			String str, int cacheTime, final NetCallBack callBack) {
		int pageindex = 0;
		int pagesize = 0;
		// When the body mentions both words it must be a JSON object; for
		// {"pageIndex":2,"pageSize":20} on url U the cache key becomes U/2/20/ followed by the
		// body.
		if (str != null && str.contains("pageIndex")&&str.contains("pageSize")){
			pageindex = JSON.parseObject(str).getIntValue("pageIndex");
			pagesize = JSON.parseObject(str).getIntValue("pageSize");
		}
		//上传相册图片的请求不设置公共请求头
		if (!url.contains("OwctAlbumInfo/AddOwctAlbumImgInfo") && !url.contains(DataConstant.AddClassAlbumImgs) && !url.contains(DataConstant.AddMyAlbumImgs)) {
			setHeader();
		} else if (OkHttpUtils.getInstance().getCommonHeaders() != null) {
			OkHttpUtils.getInstance().getCommonHeaders().remove("userInfoKey");
		}
		PostRequest postRequest =	OkHttpUtils.post(url)
				.tag(context)
				.postJson(str)
				.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)//单独为某一个请求设置缓存模式
				.cacheKey(url + "/" + pageindex + "/" + pagesize + "/" + str)//缓存的文件名
				.cacheTime(cacheTime);//单独为这个请求设置过期时间
		postRequest.execute(new MyStringCallback(url, "POST", callBack));

	}

    /**
     * 请求网络
     */
	public static void executeGet(Context context, final String url,
			byte[] headers, int cacheTime, final NetCallBack callBack) {
		Log.i(TAG, "executeGet:http======url="+url);
		setHeader();
		// The cache key is the URL alone, so GETs to the same URL share one cache entry.
		GetRequest getRequest =	OkHttpUtils.get(url)
				.tag(context)
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						long t1 = System.nanoTime();
						Request request = chain.request();
						logger.info(String.format("Sending request %s on %s%n%s",
								request.url(), chain.connection(), request.headers()));

						Response response = chain.proceed(request);

						long t2 = System.nanoTime();
						// Dividing by 1e6 converts nanoseconds to milliseconds: 12,345,678 ns
						// prints as 12.3ms.
						logger.info(String.format("Received response for %s in %.1fms%n%s",
								request.url(), (t2 - t1) / 1e6d, response.headers()));

						return response;
					}
				})
				.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)//单独为某一个请求设置缓存模式
				.cacheKey(url)//缓存的文件名
				.cacheTime(cacheTime);//单独为这个请求设置过期时间
		getRequest.execute(new MyStringCallback(url, "GET", callBack));

	}

    /**
     * 请求网络
     */
	public static void executePostNoCache(Context context, final String url,
			final String str, final NetCallBack callBack) {
		// NO_CACHE bypasses the cache for this request.
		setHeader();
		OkHttpUtils.post(url)
				.tag(context)
				.cacheMode(CacheMode.NO_CACHE)
				.postJson(str)
				.execute(new MyStringCallback(url, "POST", callBack));

	}

	public static void executeGetNoCache(Context context, final String url,
			final byte[] headers, final NetCallBack callBack) {
		setHeader();
		OkHttpUtils.get(url).addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				long t1 = System.nanoTime();
				Request request = chain.request();
				logger.info(String.format("Sending request %s on %s%n%s",
						request.url(), chain.connection(), request.headers()));

				Response response = chain.proceed(request);

				long t2 = System.nanoTime();
				logger.info(String.format("Received response for %s in %.1fms%n%s",
						request.url(), (t2 - t1) / 1e6d, response.headers()));

				return response;
			}
		}).tag(context).cacheMode(CacheMode.NO_CACHE).execute(new MyStringCallback(url, "GET", callBack));
	}

	/**
	 * Builds guid#schGuid#classGuid#role#name#schName and URL-encodes it as UTF-8, which turns
	 * each # into %23 and keeps non-ASCII names valid in a header. With an empty guid nothing is
	 * added, so any userInfoKey already in the common headers stays.
	 */
	private static void setHeader(){
		SharePreferenceUtil sp = new SharePreferenceUtil(BaseApplication.getContext(), "saveUser");
		if (!TextUtils.isEmpty(sp.getGuid())) {
			HttpHeaders headers = new HttpHeaders();
			String s = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
			try {
				headers.put("userInfoKey", URLEncoder.encode(s, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			OkHttpUtils.getInstance().addCommonHeaders(headers);
		}
	}


	/**
	 * Aborts every pending request that the execute methods tagged with this context.
	 */
	public static void cancel(Context context) {
		OkHttpUtils.getInstance().cancelTag(context);
	}


	private static class MyStringCallback extends StringCallback {

		private String url;
		private NetCallBack callBack;
		private String type;

		MyStringCallback(String url, String type, NetCallBack callBack) {
			this.url = url;
			this.callBack = callBack;
			this.type = type;
		}

		/**
		 * Errors from reading the cache are not reported; a network error reports the HTTP status
		 * when a response exists and 700 when none does.
		 */
		@Override
		public void onError(boolean isFromCache, Call call, Response response, Exception e) {
			super.onError(isFromCache, call, response, e);
			if (!isFromCache) {
				if (response != null) {
					callBack.parseString(response.code(), null, null);
				} else {
					callBack.parseString(700, null, null);
				}
			}
		}

		@Override

		public void onResponse(boolean isFromCache, String t, Request request, Response response) {

			String contentType = null;
			if(response != null){
				contentType =response.header("Content-Type");
			}
			// A successful HTTP status, or a non-null cached body, counts as success; anything
			// else reports 500 with no body.
			if((response != null && response.isSuccessful()) || (isFromCache&&t!=null)){
				try {
					// A JSONException thrown while the callback parses the body is caught here and
					// shown as a toast instead of crashing.
					callBack.parseString(HttpConstant.SUCCESS, t, contentType);
				} catch (JSONException e) {
					ToastUtil.showToast("数据解析异常，请检查您的网络");
				}
			}else {
					callBack.parseString(HttpURLConnection.HTTP_INTERNAL_ERROR, null, null);
				}
		}
	}
}
