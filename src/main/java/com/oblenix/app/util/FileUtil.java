/*
 * Manages the self-update APK on external storage. createFile derives both file paths from the
 * version codes and prepares a temp file for the download. updateFileName renames the temp file to
 * the final APK once the download completes, noticeInstall asks the user, and installApk opens the
 * package installer. All of this shares the static fields below, so createFile must run first.
 * getFromAssets is a separate text reader for bundled assets.
 */
package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * Set only by createFile when storage is mounted, and null before that.
	 */
	public static String tempUpdateFileStr;
	public static String updateFileStr;
	public static File updateDir = null;
	public static File updateFile = null;
	public static File tempUpdateFile = null;

	/** 创建文件或者文件夹存储apk或者接收下载数据 **/
	public static boolean createFile(String curVerCode, String newVerCode) {
		boolean hasApkFile = false;
		String state = Environment.getExternalStorageState();
		// Without mounted storage no paths are set, the download flag is reset to 0, and false is
		// returned.
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			updateDir = new File(Environment.getExternalStorageDirectory()
					+ "/AnkeApp/");// 这个就是存放apk的目录
			// The codes are joined with no separator, so "12" and "13" give "1213.apk" and
			// "temp1213.apk" in the update directory.
			updateFileStr = updateDir + "/" + curVerCode + newVerCode + ".apk";
			tempUpdateFileStr = updateDir + "/temp" + curVerCode + newVerCode
					+ ".apk";

			updateFile = new File(updateFileStr);
			tempUpdateFile = new File(tempUpdateFileStr);

			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}// 判断这个目录存不存在

			// With no finished APK present, the directory goes through LogUtil.deleteDir before
			// the empty temp file is created; a creation failure is only printed.
			if (!updateFile.exists()) {
				LogUtil.deleteDir(updateDir);
				try {
					tempUpdateFile.createNewFile();// 创建文件用于接收下载数据
				} catch (Exception e) {
					e.printStackTrace();
				}

				hasApkFile = false;

			} else {
				// True means the finished APK for this version pair already exists.
				hasApkFile = true;
			}// 判断apk文件存不存在

		} else {
			Constant.downloadVersionFlag = 0;
		}
		return hasApkFile; // true or false
	}

	/** 文件下载成功且完成后，对安装包体进行更名 **/
	public static void updateFileName() {
		// Acts only after createFile has made the temp file; an existing final APK is kept, and
		// the renameTo result is ignored.
		if ((tempUpdateFile != null) && (tempUpdateFile.exists())) {
			if (updateFile.exists()) {
				System.out.println("安装包==========已经存在！");
			} else {
				tempUpdateFile.renameTo(updateFile);
			}
		}
	}

	/** 提示安装 **/
	public static void noticeInstall(final Context context) {
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("3A幼教助手有新版本，是否立即安装?");
		builder.setPositiveButton("稍后安装",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constant.downloadVersionFlag = 0;
						dialog.cancel();
					}
				});
		builder.setNegativeButton("立即安装",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						installApk(context);
					}
				});
		Dialog noticeDialog = builder.create();
		// The system alert window type lets the dialog appear without an activity window, which
		// needs the overlay permission.
		noticeDialog.getWindow().setType(
				(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		noticeDialog.show();
	}

	/** 安装apk **/
	public static void installApk(Context context) {
		// Relies on updateFile from createFile and assumes the rename has already produced it.
		Uri uri = Uri.fromFile(updateFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required when starting an activity from a context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 24 a file:// uri may not leave the app, so the installer gets the APK
		// through the manifest's FileProvider with read permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.oblenix.app.activity.fileprovider", updateFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 本地assets文件读取方法 **/
	public static String getFromAssets(Context context, String fileName) {
		// readLine strips line terminators, so the lines are joined without newlines; on any
		// failure, the text read so far is returned.
		StringBuffer sb = new StringBuffer("");
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				sb.append(line);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered reader also closes the wrapped asset stream.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
