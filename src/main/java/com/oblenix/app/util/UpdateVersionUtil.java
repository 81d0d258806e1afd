/*
 * Finds or downloads the update APK for one version on external storage, then offers to install
 * it. hasApk fills the static paths and, when no finished APK exists, creates a temp file and
 * starts runnable, whose downApk writes into it. A positive byte count sends DOWN_OK to handler,
 * which renames the temp file through updateFileName and posts the same EventBus map that hasApk
 * posts for an existing APK. The file fields are static, so hasApk must run first, and its latest
 * call sets the version that every method uses.
 */
package com.oblenix.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpdateVersionUtil {
	private static final String TAG = "UpdateVersionUtil";
	private String downUrl;
	public  String version;
	public Context context;
	// 最新版本（升级）安装包地址
	public static File updateDir = null;
	public static File updateFile = null;
	public static File tempUpdateFile = null;
	// 最新版本安装包文件名
	private String name = "AnkeApp";
	private static  String updateFileStr = null;
	private static  String tempUpdateFileStr = null;

	// 下载状态
	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 0;

	private static final int TIMEOUT = 50 * 1000;// 设置超时

	public UpdateVersionUtil(Context context, String version, String downUrl) {
		this.context = context;
		this.version = version;
		this.downUrl = downUrl;
	}

	// 判断是否需要下载
	public void hasApk() {
		if (LogUtil.isSDExits()){
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				updateDir = new File(Environment.getExternalStorageDirectory() + "/AnkeApp/");
				// With version "2.1" the final file is <name>2.1.apk and the temp file is
				// temp<name>2.1.apk in the same folder, so a download sits under the final name
				// only after downApk has returned a positive byte count.
				updateFileStr = updateDir + "/" + name + version + ".apk";
				tempUpdateFileStr = updateDir + "/temp" + name + version + ".apk";

				updateFile = new File(updateFileStr);
				tempUpdateFile = new File(tempUpdateFileStr);
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					LogUtil.deleteDir(updateDir);
					try {
						tempUpdateFile.createNewFile();//在判断文件是否存在前先把临时文件创建
						new Thread(runnable).start();//下载
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Map<String,Object> map = new HashMap<>();
					map.put("str", "NEW_VERSION_INSTALL");
					map.put("updateFile",updateFile);
					EventBus.getDefault().post(map);
				}
			}else {
				// Without usable external storage nothing is downloaded and
				// Constant.downloadVersionFlag is reset to 0, the same value the later-install
				// button sets.
				Constant.downloadVersionFlag = 0;
			}
		}else {
			Constant.downloadVersionFlag = 0;
		}
	}

	/**
	 * 下载安装包，返回已下载的字节数
	 */
	public long downApk() throws Exception {
		int downloadCount = 0;
		URL url = new URL(downUrl);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			httpURLConnection.setConnectTimeout(TIMEOUT);
			httpURLConnection.setReadTimeout(TIMEOUT);
			int totalSize = httpURLConnection.getContentLength();
			Log.i(TAG, "totalSize====="+totalSize);
			// A 404 ends the download with an exception, which runnable turns into DOWN_ERROR;
			// other error statuses make getInputStream throw an IOException instead.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			inputStream = httpURLConnection.getInputStream();
			outputStream = new FileOutputStream(tempUpdateFileStr, false);// 文件存在则覆盖掉

			byte buffer[] = new byte[1024];
			int readsize = 0;
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);//写入缓冲区
				downloadCount += readsize;// 时时获取下载到的大小
			}
		} finally {
			// The nested finally blocks let the output stream close and the connection disconnect
			// even if an earlier close throws.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} finally {
					httpURLConnection.disconnect();
				}
			}
		}
		Log.i(TAG, "downloadCount====="+downloadCount);
		return downloadCount;
	}


	/**
	 * 判断版本文件是否下载成功
	 */
	Handler handler = new Handler() {
		// The handler is built with the no-argument Handler constructor, so it delivers to the
		// Looper of the thread that creates this object, and an instance must be made on a Looper
		// thread such as the main thread. The DOWN_ERROR case takes no action.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_ERROR:
				break;
			case DOWN_OK:
				updateFileName();
				Map<String,Object> map = new HashMap<>();
				map.put("str", "NEW_VERSION_INSTALL");
				map.put("updateFile",updateFile);
				EventBus.getDefault().post(map);
				break;
			}
		}
	};

	/**
	 * The temp file is moved to the final name only when the temp file exists and no final file is
	 * there yet.
	 */
	public void updateFileName(){
		if (tempUpdateFile!=null&&tempUpdateFile.exists()){
			if (updateFile.exists()){
				System.out.println("安装包=========="+"已经存在！");
			}else {
				System.out.println("安装包更名===========" + updateFile);
				tempUpdateFile.renameTo(updateFile);// 文件重命名,返回值是Boolean
			}
		}else {
			System.out.println("安装包==========重命名文件不存在==="+tempUpdateFileStr);

		}
	}

	// 下载apk安装包
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// download apk供下载
			try {
				long size = downApk();
				// An empty body returns 0 and sends no message, so neither case in handler runs.
				if (size>0){
					handler.sendEmptyMessage(DOWN_OK);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	// 弹出安装提示
	public void noticeInstall() {
		// 界面已关闭时不弹窗
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("3A幼教助手有新版本，是否立即安装?");
		// Button roles run opposite to their labels: the positive button defers and resets
		// Constant.downloadVersionFlag, and the negative one installs.
		builder.setPositiveButton("稍后安装", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constant.downloadVersionFlag = 0;
				dialog.cancel();
			}
		});

		builder.setNegativeButton("立即安装", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				installApk();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	// 安装apk
	public void installApk() {
		Uri uri = Uri.fromFile(updateFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because context may be a non-Activity Context, which can start an activity only
		// in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 24 a file:// uri may not leave the app, so the installer gets the APK
		// through the manifest's FileProvider with read permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match a FileProvider declared in the manifest whose paths include
			// the update folder, or getUriForFile throws IllegalArgumentException.
			uri = FileProvider.getUriForFile(context, "com.oblenix.app.activity.fileprovider", updateFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
