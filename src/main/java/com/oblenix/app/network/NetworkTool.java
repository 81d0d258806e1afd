/*
 * Static helpers that send blocking HTTP GET and POST requests, download images to the cache or
 * external storage, and turn files into Base64 text for upload. Most request methods read the
 * signed-in user's details from the application's shared preferences and, when a user id is
 * stored, attach them as a URL-encoded header. Two stacks are used side by side: Apache HttpClient
 * for getContent, executeGet and the postDataClient pair (the last two through getHttpClient), and
 * HttpURLConnection for the rest. Failures mostly show up in the returned value rather than as
 * exceptions: a NetWorkErr text, a false: prefix, null, or an empty or partial string, depending
 * on the method.
 */
package com.oblenix.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkTool {
	
	/**
	 * Connect timeout: 1000 * 60 = 60000 ms. Most request methods use it; postEmailData uses its
	 * own 10000 ms instead.
	 */
	private static final int REQUEST_TIMEOUT = 1000 * 60;// 设置请求超时60秒钟

	/**
	 * Read timeout for waiting on response data, also 60000 ms, set by getContent, getJsonData and
	 * getHttpClient.
	 */
	private static final int SO_TIMEOUT = 1000 * 60; // 设置等待数据超时时间60秒钟

	/** 用于保存原始大图的地址 */
	public final static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/AnkeApp/";
	
	/**
	 * get请求Http
	 * 
	 * @param post_url
	 * @return
	 */
	public static String getContent(String post_url) {
		// Holds the body. On failure the error text is appended here as well, so a caller can get
		// part of a body followed by an error marker in one string.
		StringBuilder sb = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		try {
			// The timeouts go onto this client's own parameters before execute. A new client is
			// built on every call, so nothing carries over between calls.
			HttpParams httpParameters = client.getParams();
			// 设置请求超时间
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

			SharePreferenceUtil sp = BaseApplication.getSP();
			HttpGet getMethod = new HttpGet(post_url);
			// The header is added only when a user id is stored; otherwise the request goes out
			// without it. The six values are joined with '#' in a fixed order: user id, school id,
			// class id, role, name, school name. The joined text is then URL-encoded as UTF-8 so
			// that non-ASCII names can travel in a header. The other helpers build the same
			// header.
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				getMethod.addHeader("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			HttpResponse response = client.execute(getMethod);
			HttpEntity entity = response.getEntity();
			// The body is read whatever the status code is. A null entity leaves the result empty.
			if (entity != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(
						entity.getContent(), "UTF-8"), 8192);
				String line = null;
				while ((line = r.readLine()) != null) {
					// Each line gets a trailing newline, so a body "a\nb" comes back as "a\nb\n".
					// The other readers in this class drop the newlines.
					sb.append(line + "\n");
				}
				r.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, "NetWorkErr:+" and the exception message are appended after whatever was
			// already read.
			sb.append("NetWorkErr:+" + e.getMessage());
		} finally {
			// Shutting down the connection manager releases this client's connections, and it runs
			// on success and failure alike.
			client.getConnectionManager().shutdown();
		}
		System.out.println("sb: " + sb);
		return sb.toString();
	}
	
	/**
	 * 通过Get方法获取网络数据
	 * @param requestUrl
	 * @return
	 */
	public static String getJsonData(String requestUrl) {
		// Declared outside the try so that the finally block can disconnect it even when reading
		// fails.
		HttpURLConnection connection = null;
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			
			SharePreferenceUtil sp = BaseApplication.getSP();
			// Request properties must be set before connect(). Setting them on a connected
			// HttpURLConnection throws IllegalStateException.
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				connection.addRequestProperty("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			connection.setConnectTimeout(REQUEST_TIMEOUT);
			connection.setReadTimeout(SO_TIMEOUT);
			connection.setRequestMethod("GET");
			connection.connect();

			// A status other than 200 is only printed. For codes of 400 or above, getInputStream
			// then throws (FileNotFoundException for 404), and that lands in the catch.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("Request error:"
						+ connection.getResponseCode());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, so a body spread over several lines comes
				// back as one line.
				sb.append(line);
				System.out.println("sb: " + sb);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("NetWorkErr:+" + e.getMessage());
			// Appends the exception name after the NetWorkErr text, so a missing resource can be
			// told apart from other errors.
			if (e instanceof FileNotFoundException) {
				sb.append("FileNotFoundException");
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return sb.toString();
	}
	/**
	 * Get通过HttpClient请求接口
	 * @param path
	 * @return
	 */
	public static String executeGet(String path) {
		BufferedReader reader = null;
		// Stays null unless the whole body is read. Callers get null, not an error string, for any
		// failure.
		String result = null;
		StringBuffer sbf = new StringBuffer();
		// Built with default parameters, so none of this class's timeouts are set on this client.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet();
			// URI parsing rejects illegal characters such as unencoded spaces. It throws
			// URISyntaxException into the catch, and the method returns null.
			URI uri = new URI(path);
			request.setURI(uri);
			
			SharePreferenceUtil sp = BaseApplication.getSP();
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				request.addHeader("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			HttpResponse response = httpClient.execute(request);
			// No charset is given, so the platform default decodes the body; on Android that is
			// UTF-8.
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			String str = "";
			while ((str = reader.readLine()) != null) {
				sbf.append(str);
			}
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The reader is closed in finally so the stream is released even when reading fails
			// partway.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 通过Get方法得到Http图片
	 * @param imgpath
	 * @return
	 */
	public static Bitmap downloadImg(String imgpath) {
		// Returns null when the URL is malformed, when the connection fails, or when the data
		// cannot be decoded.
		Bitmap bitmap =null;
		HttpURLConnection con = null;
		try {
			URL urlpath = new URL(imgpath);
			con = (HttpURLConnection) urlpath
					.openConnection();
			// This request sets no timeouts and no identity header.
			con.setDoInput(true);
			con.connect();
			InputStream inputStream = con.getInputStream();
			// decodeStream returns null for data it cannot decode rather than throwing, so a
			// non-image response also yields null.
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}
	/**
	 * 把文件转成Base64字符串
	 * @param file
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String changeFile(File file) {
		// Stays empty when the file is over Integer.MAX_VALUE bytes or when reading fails.
		String results="";
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
		long filelenght = file.length();
		// A byte array is indexed by int, so a larger file cannot fit in one array. The method
		// closes the stream and gives up with an empty result.
		if(filelenght > Integer.MAX_VALUE){
			closeQuietly(is);
			return results;
		}
		byte[] filebyte = new byte[(int) filelenght];
		try {
			int offset = 0;
			int numRead = 0;
	        // read may return fewer bytes than asked. The loop keeps filling the rest of the array
	        // until it is full, or until read returns -1 at end of stream.
	        while (offset < filebyte.length
	                && (numRead = bufferedInputStream.read(filebyte, offset, filebyte.length - offset)) >= 0) {
	            offset += numRead; 
	        }
	        // An end of stream before the reported length becomes an IOException. It is caught
	        // below, and the result stays empty.
	        if (offset < filebyte.length) {
	            throw new IOException("没有读取完"+file.getName());
	        }
		
	        // Base64.DEFAULT pads with '=' and puts a '\n' after every 76 output characters.
	        results = Base64.encodeToString(filebyte, Base64.DEFAULT);  
	        
	        // '%' is escaped first so that the '%' produced by the next two replacements is not
	        // escaped a second time. For example, "a+b" becomes "a%2Bb", not "a%252Bb".
	        results = results.replace("%", "%25");
	        results = results.replace("+", "%2B");
	        results = results.replace("&", "%26");
		} catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	closeQuietly(is);
	    }
		return results;
	}
	
	/**
	 * 数据提交
	 * @param postUrl
	 * @param data 上传的数据
	 * @return 服务器返回的数据
	 */
	public static String uploadData(String postUrl,String data) {
		URL url;
		StringBuilder sb = new StringBuilder();
		HttpURLConnection client = null;
		try {
			url = new URL(postUrl);
			// 获得连接
			client = (HttpURLConnection) url.openConnection();// 获得连接
			
			// Same identity header as getContent, set before the connection opens.
			SharePreferenceUtil sp = BaseApplication.getSP();
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				client.addRequestProperty("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			client.setConnectTimeout(REQUEST_TIMEOUT);// 设置连接超时
			// setDoOutput(true) must come before getOutputStream, which opens the connection and
			// sends the headers set so far.
			client.setDoOutput(true);
			client.setRequestMethod("POST");// 设置请求方式
			// Sends a fixed User-Agent string in place of the platform default.
			client.setRequestProperty("User-Agent", "Fiddler");
			client.setRequestProperty("Content-Type",
					"application/json;charset=utf-8"); 
			OutputStream dos = client.getOutputStream();
			// getBytes() with no charset uses the platform default, UTF-8 on Android, which
			// matches the charset declared in Content-Type.
			dos.write(data.getBytes());
			dos.close();
			
			// getResponseCode finishes the exchange. A status other than 200 is only printed, and
			// for codes of 400 or above the read below throws into the catch.
			System.out.println("getResponseCode:"+client.getResponseCode());
			if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("数据提交失败！");
				
			}
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(client.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				System.out.println("sb: " + sb);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Failure adds "NetWorkErr:+" and the message after any partial body, as in
			// getContent.
			sb.append("NetWorkErr:+" + e.getMessage());
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}

		return sb.toString();
	}
	
	/**
	 * 发送邮件
	 * @param emailJsonData
	 * @return
	 */
	public static String postEmailData(String emailJsonData,String emailUrl) {
		// Same flow as uploadData, but the URL is the second argument and the connect timeout is
		// shorter.
		System.out.println("emailJsonData---"+emailJsonData);
		StringBuilder sb = new StringBuilder();
		HttpURLConnection client = null;
		try {
			URL url = new URL(emailUrl);
			// 获得连接
			client = (HttpURLConnection) url.openConnection();// 获得连接
			
			SharePreferenceUtil sp = BaseApplication.getSP();
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				client.addRequestProperty("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			// 10000 ms, against the 60000 ms REQUEST_TIMEOUT used by the other POST helpers.
			client.setConnectTimeout(10000);// 设置连接超时
			client.setDoOutput(true);
			client.setRequestMethod("POST");// 设置请求方式
			client.setRequestProperty("User-Agent", "Fiddler");
			client.setRequestProperty("Content-Type",
					"application/json;charset=utf-8"); 
			OutputStream dos = client.getOutputStream();
			dos.write(emailJsonData.getBytes());
			dos.close();
			
			System.out.println("getResponseCode:"+client.getResponseCode());
			// Success and failure are only printed; the body is read in both cases.
			if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("数据提交失败！");
				
			} else {
				System.out.println("数据提交成功！");
			}
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(client.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				System.out.println("sb: " + sb);
			}
			reader.close();
		} catch (Exception e) {
			// The catch appends nothing, so on failure the caller gets whatever was read before
			// the error, often an empty string.
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}

		return sb.toString();
	}
	
	/**
	 * 发送请求
	 * @param msgJsonData
	 * @return
	 */
	public static String postMsgData(String msgJsonData,String msgUrl) {
		// Identical to postEmailData except for the connect timeout, which comes from
		// REQUEST_TIMEOUT (60000 ms).
		System.out.println("msgJsonData---"+msgJsonData);
		StringBuilder sb = new StringBuilder();
		HttpURLConnection client = null;
		try {
			URL url = new URL(msgUrl);
			// 获得连接
			client = (HttpURLConnection) url.openConnection();
			SharePreferenceUtil sp = BaseApplication.getSP();
			if(!TextUtils.isEmpty(sp.getGuid())){
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
				client.addRequestProperty("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
			}
			
			client.setConnectTimeout(REQUEST_TIMEOUT);// 设置连接超时
			client.setDoOutput(true);
			client.setRequestMethod("POST");// 设置请求方式
			client.setRequestProperty("User-Agent", "Fiddler");
			client.setRequestProperty("Content-Type",
					"application/json;charset=utf-8"); 
			OutputStream dos = client.getOutputStream();
			dos.write(msgJsonData.getBytes());
			dos.close();
			
			System.out.println("getResponseCode:"+client.getResponseCode());
			if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("数据提交失败！");
				
			} else {
				System.out.println("数据提交成功！");
			}
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(client.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				System.out.println("sb: " + sb);
			}
			reader.close();
		} catch (Exception e) {
			// Errors are only printed; the caller gets the partial or empty body.
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 从客户端提交数据
	 * @param urls
	 * @param value
	 * @return
	 */
	public static String postDataClient(String urls, String value) {

		HttpPost httpPost = new HttpPost(urls);

		SharePreferenceUtil sp = BaseApplication.getSP();
		// Unlike the other helpers, this one checks the preferences object for null before reading
		// the user id.
		if (sp != null) {
			if (!TextUtils.isEmpty(sp.getGuid())) {
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#"
						+ sp.getClassGuid() + "#" + sp.getRole() + "#"
						+ sp.getName() + "#" + sp.getSchName();
				// If encoding fails, only the header is dropped; the request still goes out.
				try {
					httpPost.addHeader("userInfoKey",
							URLEncoder.encode(userinfo2, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}

		HttpClient httpClient = null;
		String responseStr = "";

		try {
			// The body is encoded as UTF-8. setContentType then replaces the text/plain type that
			// StringEntity set, so the request declares application/json.
			StringEntity se = new StringEntity(value, "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);

			Log.i("提交json数据", value);
			// getHttpClient gives a new client with both 60 s timeouts. This method owns it and
			// shuts it down in finally.
			httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 returns the body. Any other status gives "false:" plus the code, for
			// example "false:500".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStr = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} else {
				responseStr = "false:"
						+ httpResponse.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception gives "false:" plus the exception class name, for example
			// "false:java.net.SocketTimeoutException". finally still shuts the client down before
			// this return takes effect.
			responseStr = "false:" + e.getClass().getName();
			return responseStr;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseStr;
	}
	
	/**
	 * 从客户端提交数据(不带header的)
	 * @param urls
	 * @param value
	 * @return
	 */
	public static String postDataClientNoHeader(String urls, String value) {

		// Same body, timeouts and result format as postDataClient, but no userInfoKey header is
		// attached to the request.
		HttpPost httpPost = new HttpPost(urls);

		SharePreferenceUtil sp = BaseApplication.getSP();
		if (sp != null) {
			if (!TextUtils.isEmpty(sp.getGuid())) {
				String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
			}
		}

		HttpClient httpClient = null;
		String responseStr = "";

		try {
			StringEntity se = new StringEntity(value, "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);

			Log.i("提交json数据", value);
			httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 200 returns the body; anything else returns "false:" plus the status code.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStr = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} else {
				responseStr = "false:"
						+ httpResponse.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception returns "false:" plus its class name, as in postDataClient.
			responseStr = "false:" + e.getClass().getName();
			return responseStr;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseStr;
	}
	/**
	 * 获取HttpClient对象
	 * @return
	 */
	public static HttpClient getHttpClient() {
		// The timeouts go on a new parameter set passed to the constructor, so every returned
		// client has a 60 s connect timeout and a 60 s read timeout. The caller must shut down its
		// connection manager.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	private static void closeQuietly(Closeable c) {
		// Accepts null so finally blocks can call it on streams that were never opened. A close
		// failure is printed and swallowed, so it cannot replace the method's result.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 	从网络上获取图片，如果图片在本地存在的话就直接获取，否则就下载图片
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap downLoadImg(Context context, String imageUrl) {
		// A null URL returns null. Every other path returns a bitmap, falling back to the default
		// head icon.
		if (imageUrl == null) {
			return null;
		}

		Drawable d = null;

		String pictureName = "";
		if (imageUrl != null && imageUrl.length() != 0) {
			// The file name is everything after the last '/': "img/a/b.png" gives "b.png". A URL
			// ending in '/' yields an empty name, so the file checked is the cache directory
			// itself.
			pictureName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		// 找到的话，直接使用，找不到的话，从网络上获取
		File file = new File(context.getCacheDir(), pictureName);
		// Cached copies are stored under the bare file name, so two URLs that end in the same name
		// share one cached file.
		if (file.exists() || file.isDirectory()) {
			System.out.println("文件名存在,直接显示图片： " + file.getName());
			d = Drawable.createFromPath(file.toString());

		} else {
			// 获取文件，并写入本地
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(file);
				URL url = new URL(imageUrl);
				is = url.openStream();
				// Copies one byte per read and write call until -1. The whole download is on disk
				// before it is decoded.
				int data = is.read();
				while (data != -1) {
					fos.write(data);
					data = is.read();
				}
				fos.close();
				is.close();
				// createFromPath returns null if the file cannot be decoded, and the null check
				// below catches that.
				d = Drawable.createFromPath(file.toString());
			} catch (IOException e) {
				d = context.getResources().getDrawable(R.drawable.icon_default_head);
				// The partial file is deleted so that a broken download is not taken from the
				// cache on the next call.
				file.delete();
				Log.i("NetworkTool", "downLoadImg Exception:" + e.getMessage());
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
			}
		}

		// Covers files that exist but cannot be decoded, including the directory case above.
		if (d == null) {
			d = context.getResources().getDrawable(R.drawable.icon_default_head);
		}

		return drawableToBitmap(d);
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The intrinsic size becomes the bitmap size. Drawables without one report -1, and
		// createBitmap throws for a width or height of 0 or less.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables that are not opaque get ARGB_8888 to keep transparency. Opaque ones use
		// RGB_565, which takes 2 bytes per pixel instead of 4.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// draw paints into the drawable's bounds, so they must cover the whole bitmap first.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * 下载原始图
	 * @param imgURl
	 * 下载图片链接地址
	 * @param mImgShowHandler
	 * 图片下载完成后通知显示图片
	 */
	public static void downLoadImage(String imgURl ,final Handler mImgShowHandler){
        // A null URL does nothing and sends no message. Results are reported only as empty
        // messages to the handler: 4 after saving, 5 on failure, 6 when the file already exists.
        if (imgURl != null) {
        	/** 用于保存图片名字 */
    		String mFileName = "";
			if (imgURl != null && imgURl.length() != 0) {
				mFileName = imgURl.substring(imgURl.lastIndexOf("/") + 1);
			}
        	// The target is ALBUM_PATH plus the last path segment of the URL, the same name
        	// saveFile writes to.
        	File mFile = new File(new File(ALBUM_PATH), mFileName);
            // If the file already exists, message 6 is sent at once with no network access.
            if (!mFile.exists() && !mFile.isDirectory()){
                Bitmap mLoadBmp = null;
                try {
					URL mUrl = new URL(imgURl);
					HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
					SharePreferenceUtil sp = BaseApplication.getSP();
					if(!TextUtils.isEmpty(sp.getGuid())){
						String userinfo2 = sp.getGuid() + "#" + sp.getSchGuid() + "#" + sp.getClassGuid() + "#" + sp.getRole() + "#" + sp.getName() + "#" + sp.getSchName();
						con.addRequestProperty("userInfoKey",URLEncoder.encode(userinfo2, "UTF-8"));
					}
					con.setDoInput(true);
					con.connect();
					InputStream inputStream = con.getInputStream();
					mLoadBmp = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					// Data that cannot be decoded sends 5 and saves nothing.
					if (mLoadBmp == null) {
						mImgShowHandler.sendEmptyMessage(5);
						return;
					}
					// saveFile can throw IOException, which also ends in 5, so 4 is sent only
					// after the file is written.
					saveFile(mLoadBmp, mFileName);
					mImgShowHandler.sendEmptyMessage(4);
				} catch (MalformedURLException e) {
					mImgShowHandler.sendEmptyMessage(5);
					e.printStackTrace();
				} catch (IOException e) {
					mImgShowHandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
            }else{
            	mImgShowHandler.sendEmptyMessage(6);
            }
        }
    }
	
	/**
	 * 保存图片
	 * @param bm
	 * 要保存的图片
	 * @param fileName
	 * 要保存的图片名字
	 * @return
	 * @throws IOException
	 */
	public static String saveFile(Bitmap bm, String fileName) throws IOException {  
        File dirFile = new File(ALBUM_PATH);  
        // mkdir creates only the final directory level, directly under the external storage root.
        if(!dirFile.exists()){  
        	dirFile.mkdir(); 
        }  
        // ALBUM_PATH ends with '/', so plain concatenation gives a full file path. An existing
        // file with the same name is overwritten.
        File myCaptureFile = new File(ALBUM_PATH + fileName);  
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        // Always encodes as JPEG at quality 95, whatever the source format or file name. Any
        // transparency is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, bos);  
        bos.flush();
        bos.close();  
        // Returns the saved file's path. An IOException from opening or flushing the file goes to
        // the caller instead.
        return myCaptureFile.getPath();  
    }
}
