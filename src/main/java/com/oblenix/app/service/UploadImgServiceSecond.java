/*
 * Compresses selected images, then uploads them one at a time to an album, sharing the queue with
 * the rest of the app through Constant.imgList and Constant.upFailureImgList. onStartCommand
 * starts CompressRunnable on its own thread; it hands the compressed paths to handler as message
 * -1, which appends them to Constant.imgList and starts the single upload thread unless one is
 * running. That thread takes the queue head, uploads and registers it, records failures, removes
 * the head, and sends message 1 once the queue is empty. handler2, passed to
 * UploadImageUtil.uploadFile, relays its bundle's tempIndex and count as a progress broadcast.
 */
package com.oblenix.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.activity.UploadImgDetailActivity;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgServiceSecond extends Service {
	private SharePreferenceUtil sp;
	private String albumGuid, albumName;
	private File ImageFile;
	private ArrayList<String> listfile = new ArrayList<String>();
	private ArrayList<String> filelist;
	/**
	 * Pending count: queued plus failed, recomputed on each loop pass and decremented after a
	 * success before message 0 broadcasts it.
	 */
	private int index = 0;
	/**
	 * 1 while the upload thread is running or about to start, 0 once it finds the queue empty;
	 * handler checks it under the Constant.imgList lock before starting a thread.
	 */
	private int flag = 0;// 上传中的线程标识
	private String result;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		sp = new SharePreferenceUtil(this, "saveUser");
		registerBroadcast();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Pairs with registerBroadcast in onCreate.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			filelist = (ArrayList<String>) intent.getSerializableExtra("listfile");
			albumGuid = intent.getStringExtra("albumGuid");
			albumName = intent.getStringExtra("albumName");
			new Thread(CompressRunnable).start();// 开启压缩线程
		}
		return super.onStartCommand(intent, flags, startId);
	}

	Runnable CompressRunnable = new Runnable() {
		@Override
		public void run() {
			ArrayList<String> compressed = new ArrayList<String>();
			for (String temp : filelist) {
				try {
					// A file that fails to compress is left out of the batch instead of stopping
					// it.
					String s = PictureUtil.bitmapToString(temp);// 保存压缩完的图片
					compressed.add(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.obtainMessage(-1, compressed).sendToTarget();
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (true) {// 串行上传
				flag = 1;
				synchronized (Constant.imgList) {
					// Example: 3 queued and 1 earlier failure give 4.
					index = Constant.imgList.size() + Constant.upFailureImgList.size();// 待上传数=待上传的+上传失败的
					System.out.println("待上传图片数===========" + index);
					if (Constant.imgList.size() <= 0) {
						flag = 0;// 上传线程跑完标识
						break;
					}
					// The head stays in the queue during its upload, so entries appended meanwhile
					// by message -1 go behind it; it is removed only after its outcome is
					// recorded.
					ImageFile = new File(Constant.imgList.get(0).get("url").toString());
				}
				if (ImageFile != null) {
					String request = UploadImageUtil.uploadFile(ImageFile, "http://file.anke.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg", handler2, 0);
					if (request != null && request != "" && request != "ERR") {
						try {
							JSONObject fileerrjson = new JSONObject(request);
							int error = fileerrjson.getInt("error");
							if (error == 0) {// 上传图片成功
								JSONObject json = new JSONObject();
								json.put("albumGuid", albumGuid);
								json.put("albumName", albumName);
								json.put("img", new JSONObject(request).getString("url"));
								json.put("userGuid", sp.getGuid());
								result = NetworkTool.postDataClient(DataConstant.HttpUrl + DataConstant.AddImgPoint, json.toString());
								if (result != null && result != "") {
									// This local shadows the field of the same name; any reply
									// containing "true" counts as stored.
									Boolean flag = (result == "true" || result.contains("true")) ? true : false;
									if (flag) {// 插入数据库成功
										index--;
										// The temp copy is deleted only on success; failed entries
										// keep their file and move to Constant.upFailureImgList.
										PictureUtil.deleteTempFile(Constant.imgList.get(0).get("url").toString());
										handler.sendEmptyMessage(0);// 已上传数
									} else {
										Constant.upFailureImgList.add(Constant.imgList.get(0));// 上传失败集合
									}
								} else {
									Constant.upFailureImgList.add(Constant.imgList.get(0));// 上传失败集合
								}
							} else {
								Constant.upFailureImgList.add(Constant.imgList.get(0));// 上传失败集合
							}
						} catch (Exception e) {
							// 将失败的url集合加入失败的list
							e.printStackTrace();
							Constant.upFailureImgList.add(Constant.imgList.get(0));// 上传失败集合
						}
					} else {
						// 将失败的url集合加入失败的list
						Constant.upFailureImgList.add(Constant.imgList.get(0));// 上传失败集合
					}
					synchronized (Constant.imgList) {
						Constant.imgList.remove(0);
					}
				}
			}
			// Reached only after the loop breaks on an empty queue.
			handler.sendEmptyMessage(1);// 照片个数走完了+图片上传失败了
		}
	};

	// -1:压缩完成，0:上传成功一张，1:全部上传完，2:刷新上传失败列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				synchronized (Constant.imgList) {
					// Each entry records its compressed path, the album from this start and a
					// count of 0.
					for (String temp : (ArrayList<String>) msg.obj) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url", temp);
						map.put("albumGuid", albumGuid);
						map.put("albumName", albumName);
						map.put("count", 0);
						Constant.imgList.add(map);// 所有图片上传地址和albumGuid
					}
					if (flag == 0) {
						// Set before the thread starts so a second -1 message handled before it
						// runs won't start another.
						flag = 1;
						Thread t = new Thread(runnable);// 压缩完成后开启上传线程（一个上传线程）
						t.start();// 开启上传线程
					}
				}
				break;
			case 0:
				// Only the first success while Constant.tempUpImgPoint is zero parses the "msg"
				// field of the album reply into it.
				if (Constant.tempUpImgPoint == 0) {
					try {
						Constant.tempUpImgPoint = Integer.parseInt(new JSONObject(result).getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Intent myIntent = new Intent(Constant.REFRESH_UPLOADIMG_NUM);
				myIntent.putExtra("waitUploadNum", index);
				sendBroadcast(myIntent);
				break;
			case 1:
				synchronized (Constant.imgList) {
					// Leftover queue entries are deleted and cleared only when no upload thread
					// has been restarted since.
					if (flag == 0) {
						for (Map<String, Object> temp : Constant.imgList) {
							PictureUtil.deleteTempFile(temp.get("url").toString());
						}
						Constant.imgList.clear();
					}
				}
				listfile.clear();
				// Failures from earlier batches count too, since the shared failure list is never
				// cleared in this service.
				if (Constant.upFailureImgList.size() == 0) {
					sendBroadcast(new Intent("action_uploadImgOk"));// 全部完成
				} else {
					sendBroadcast(new Intent("action_uploadImgErr"));// 错误
				}
				break;
			case 2:// 刷新上传失败列表
				Intent intent = new Intent(Constant.REFRESH_UPLOADIMGFAILURE);
				sendBroadcast(intent);
				break;
			}
		}
	};

	Handler handler2 = new Handler() {// 进度条
		public void handleMessage(android.os.Message msg) {
			try {
				Bundle data = msg.getData();
				int tempIndex = data.getInt("tempIndex");
				int count = data.getInt("count");
				Intent intent = new Intent(Constant.REFRESH_UPLOADIMGPROGRESS);
				intent.putExtra("tempIndex", tempIndex);
				intent.putExtra("count", count);
				sendBroadcast(intent);
			} catch (Exception e) {
				Log.i("UploadImageActivity", "上传中更新失败");
			}
		}
	};

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The only action registered; it opens the detail screen with FLAG_ACTIVITY_NEW_TASK,
			// which Android requires when an activity is started from a service.
			if (action.equals(Constant.UPLOADIMGDETAIL)) {
				Intent myIntent = new Intent(UploadImgServiceSecond.this, UploadImgDetailActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		}
	};

	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.UPLOADIMGDETAIL);
		registerReceiver(broadcastReceiver, intentFilter);
	}
}
