/*
 * Uploads a list of local image paths to an album in the background. onStartCommand takes the
 * paths and album id from the intent and starts runnable, which starts one MyThread per image.
 * Each MyThread sends its file to the file server, registers the returned url with the album
 * through NetworkTool and reports success as message 0. The last thread to finish, counted by
 * index, sends message 1, which deletes the temp files and broadcasts completion.
 */
package com.oblenix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadImageUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

// 上传照片服务
public class UploadImgService extends Service {
	private SharePreferenceUtil sp;
	private ArrayList<String> listfile = new ArrayList<String>();
	private String albumGuid;
	private File ImageFile;
	/**
	 * Count of finished MyThreads, shared by all of them; changed only inside the synchronized
	 * block in MyThread.run, whether or not the upload succeeded.
	 */
	int index = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		sp = new SharePreferenceUtil(this, "saveUser");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("开启上传照片服务=======================");
		if (intent == null) {
			return START_NOT_STICKY;
		}
		listfile = (ArrayList<String>) intent.getSerializableExtra("listfile");
		albumGuid = intent.getStringExtra("albumGuid");
		System.out.println("多少张图片==============" + listfile.size());
		System.out.println("上传到相册==============" + albumGuid);
		new Thread(runnable).start();
		return super.onStartCommand(intent, flags, startId);
	}

	int count = 0;// 分组数（每组3张）
	int num = 0;// 剩余处理的数量（以线程的方式）
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 每3张一组，每张开启一个上传线程
			count = (listfile.size() % 3 == 0) ? (listfile.size() / 3) : (listfile.size() / 3 + 1);
			for (int i = 0; i < count; i++) {
				int tempIndex = 0;
				if (i == count - 1) {
					System.out.println("最后一次");
					if (listfile.size() % 3 == 0) {// 最后一次刚好3张
						num = 3;
						for (int j = 0; j < 3; j++) {
							if (i == 0) {
								tempIndex = j;
							} else {
								tempIndex = i * 3 + j;
							}
							ImageFile = new File(listfile.get(tempIndex));
							if (ImageFile != null) {
								new MyThread(tempIndex, ImageFile).start();
							}
						}
					} else {// 最后一次不为3(1或2张)
						System.out.println("传3张");
						num = (listfile.size() % 3);
						for (int j = 0; j < (listfile.size() % 3); j++) {
							if (i == 0) {
								tempIndex = j;
							} else {
								tempIndex = i * 3 + j;
							}
							ImageFile = new File(listfile.get(tempIndex));
							if (ImageFile != null) {
								new MyThread(tempIndex, ImageFile).start();
							}
						}
					}
				} else {// 非最后一次
					System.out.println("非最后一次");
					num = 3;
					for (int j = 0; j < 3; j++) {
						if (i == 0) {
							tempIndex = j;
						} else {
							tempIndex = i * 3 + j;
						}
						ImageFile = new File(listfile.get(tempIndex));
						if (ImageFile != null) {
							new MyThread(tempIndex, ImageFile).start();
						}
					}
				}
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				--num;
				Intent myIntent = new Intent(Constant.REFRESH_UPLOADIMG_NUM);
				// Uses index as it stands when the message is handled; for 6 paths with 2 threads
				// finished this sends 3.
				myIntent.putExtra("waitUploadNum", listfile.size() - index - 1);
				sendBroadcast(myIntent);
				break;
			case 1:
				// Runs once, after the last thread finishes; the temp copy of every path is
				// deleted before the list is cleared.
				for (String temp : listfile) {
					PictureUtil.deleteTempFile(temp);
				}
				listfile.clear();
				sendBroadcast(new Intent("action_uploadImgOk"));// 全部完成
				break;
			}
		}
	};

	class MyThread extends Thread {
		File ImageFile;
		int tempIndex;

		public MyThread(int index, File file) {
			tempIndex = index;
			ImageFile = file;
		}

		@Override
		public void run() {
			String request = UploadImageUtil.uploadFile(ImageFile, "http://file.anke.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg", handler, tempIndex);
			// An empty, missing or "ERR" reply skips the album step; the thread still counts as
			// finished below.
			if (request != null && request != "" && request != "ERR") {
				try {
					JSONObject fileerrjson = new JSONObject(request);
					int error = fileerrjson.getInt("error");
					if (error == 0) {// 上传图片成功
						JSONObject json = new JSONObject();
						json.put("albumGuid", albumGuid);
						json.put("img", new JSONObject(request).getString("url"));
						json.put("userGuid", sp.getGuid());
						String result = NetworkTool.postDataClient(DataConstant.HttpUrl + DataConstant.AddImg, json.toString());
						if (result != null && result != "") {
							// Any reply containing "true" counts as stored.
							Boolean flag = (result == "true" || result.contains("true")) ? true : false;
							if (flag) {// 插入数据库成功
								Log.i("UpLoadImageActivity", "已上传 " + index + " 张照片");
								handler.sendEmptyMessage(0);
							} else {
								Log.i("UpLoadImageActivity", "上传第" + index + " 张失败");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Locking on the service makes the increment and comparison one step, so exactly one
			// thread sees index reach the list size and sends message 1.
			synchronized (UploadImgService.this) {
				index++;
				if (index == listfile.size()) {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
}
