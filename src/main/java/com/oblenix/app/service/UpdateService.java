/*
 * Downloads a newer APK in the background and shows its progress in a status-bar notification.
 * onStartCommand reads the URL and version code from the intent, then either calls
 * FileUtil.installApk when FileUtil.createFile returns true, or calls createNotification and
 * starts runnable on a worker thread that runs downloadUpdateFile. The worker reports DOWN_OK or
 * DOWN_ERROR to handler, which posts the final notification on the main thread and stops the
 * service. Every notify call uses notification_id, so each notification replaces the previous one.
 */
package com.oblenix.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.FileUtil;
import com.oblenix.app.util.LogUtil;
import com.oblenix.app.util.UpdateVersionUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class UpdateService extends Service {
	private String app_name = "AnkeApp";
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent pendingIntent = null;
	private Intent updateIntent = null;
	/**
	 * Progress view built in createNotification; downloadUpdateFile edits it from the worker
	 * thread and re-posts notification.
	 */
	private RemoteViews contentView = null;
	private UpdateVersionUtil updateVersionUtil;
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	private int notification_id = 0;
	private String newVerCode;
	private String down_url;
	/**
	 * Built once in onCreate and reused for the no-card, error and done notifications, so settings
	 * from an earlier build carry over to later ones.
	 */
	private Notification.Builder mBuilder;
	private static final int TIMEOUT = 50000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBuilder = new Notification.Builder(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Constant.downloadVersionFlag is set back to 0 when no download starts here (null intent,
		// no URL, no storage card) and again when handler sees the download end; the existing-APK
		// path leaves it unchanged.
		if (intent != null) {
			down_url = intent.getStringExtra("newVersionUrl");// 获取更新版本的下载链接
			newVerCode = intent.getStringExtra("newVerCode");// 获取下载的新版本号
			if (down_url != null) {
				if (LogUtil.isSDExits()) {// 当前系统安装了存储卡
					updateVersionUtil = new UpdateVersionUtil(getApplicationContext(), newVerCode, down_url);
					boolean hasApk = FileUtil.createFile(app_name, newVerCode);
					if (hasApk) {// 已有新版本的apk文件,直接安装,取消服务
						FileUtil.installApk(getApplicationContext());
						stopSelf();
					} else {// 请求指定链接的版本下载
						// Must come before the thread starts: the download loop uses contentView,
						// notification and notificationManager, which are only assigned here.
						createNotification();
						new Thread(runnable).start();
					}
				} else {// 没有安装存储卡
					Constant.downloadVersionFlag = 0;
					notification = mBuilder.setSmallIcon(android.R.drawable.stat_notify_error).setAutoCancel(true).setContentTitle(app_name).setContentText("无存储卡，请安装存储卡后再尝试下载").build();
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.notify(notification_id, notification);
					handler.removeCallbacks(runnable);
					stopSelf();
				}
			} else {
				Constant.downloadVersionFlag = 0;
			}
		} else {
			Constant.downloadVersionFlag = 0;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built from the plain Notification fields with a custom RemoteViews layout rather than
		// mBuilder, so the percent text and bar can be changed in place.
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;// 设置状态栏内显示的小图标
		notification.tickerText = "3A幼教助手下载中";// 通知信息
		contentView = new RemoteViews(getPackageName(), R.layout.download_notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "3A幼教助手正在下载");// 消息标题
		contentView.setTextViewText(R.id.notificationPercent, "0%");// 下载百分比
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);// 设置进度条
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		updateIntent = new Intent(this, ReviseMainFrameActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notification_id, notification);
	}

	/**
	 * Created on the service's main thread, so messages sent from the worker are handled there,
	 * where the final notification is posted and stopSelf runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_ERROR:
				Constant.downloadVersionFlag = 0;
				mBuilder.setSmallIcon(android.R.drawable.stat_notify_error).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.anke_logo_small)).setContentTitle("3A幼教助手").setContentText("网络异常,3A幼教助手下载失败").setAutoCancel(true);
				notification = mBuilder.build();
				notificationManager.notify(notification_id, notification);
				handler.removeCallbacks(runnable);
				stopSelf();
				break;
			case DOWN_OK:
				// Runs before FileUtil.updateFile is read for the install Uri and the event
				// payload.
				FileUtil.updateFileName();// 更新下载完成的文件名
				Constant.downloadVersionFlag = 0;
				Uri uri = Uri.fromFile(FileUtil.updateFile);// 定义UpdateFile为更新的APK文件
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);// 更新完成以后点击它又进入安装过程
				mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.anke_logo_small)).setContentTitle("3A幼教助手").setContentText("下载完成,点击安装").setTicker("3A幼教助手下载完毕").setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
						.setOngoing(true).setContentIntent(pendingIntent);
				notification = mBuilder.build();
				notificationManager.notify(notification_id, notification);
				// 通知主界面弹出安装提示
				Map<String, Object> map = new HashMap<>();
				// The event is a plain Map whose "str" entry tags it and whose "updateFile" entry
				// carries the downloaded file.
				map.put("str", "NEW_VERSION_INSTALL");
				map.put("updateFile", FileUtil.updateFile);
				EventBus.getDefault().post(map);
				stopSelf();
				break;
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			System.out.println("下载新版本的线程");
			try {
				// The bytes go to FileUtil.tempUpdateFileStr. A zero-byte result sends no message;
				// any exception, including the 404 case, sends DOWN_ERROR.
				long down_step = downloadUpdateFile(down_url, FileUtil.tempUpdateFileStr);
				if (down_step > 0) {
					handler.sendEmptyMessage(DOWN_OK);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/**
	 * Streams down_url into file and returns the bytes written. Progress moves in 5% steps: the
	 * first chunk always shows 5%, later a step needs the real percentage minus 5 to reach the
	 * shown value. For 1,000,000 bytes, at 150,000 bytes 15 - 5 >= 10 moves 10% to 15%; at most
	 * one step per 1024-byte chunk.
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception {
		int down_step = 5;// 更新进度
		int totalSize;// 更新包大小
		int downloadCount = 0;// 累计已下载大小
		int updateCount = 0;// 当前下载百分比
		InputStream inputStream = null;
		OutputStream outputStream = null;

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		try {
			httpURLConnection.setConnectTimeout(TIMEOUT);// 连接超时
			httpURLConnection.setReadTimeout(TIMEOUT);// 读取超时
			totalSize = httpURLConnection.getContentLength();// 获取更新包的大小
			// Only 404 is rejected here; other error statuses make getInputStream throw.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			inputStream = httpURLConnection.getInputStream();
			outputStream = new FileOutputStream(file, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;
				// 100L makes the product a long so large byte counts don't overflow int before
				// dividing.
				if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {// 首次或已超过下一个刷新步长
					updateCount += down_step;// 更新下载百分比
					// 更新状态栏下载百分比
					contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
					notificationManager.notify(notification_id, notification);
				}
			}
		} finally {
			// Nested finally blocks make each later cleanup run even if an earlier close throws.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}
		}
		return downloadCount;
	}

}
