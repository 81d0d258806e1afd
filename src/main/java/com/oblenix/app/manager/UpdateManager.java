/*
 * Asks the server for the latest app version on a background thread, parses the JSON reply into
 * fields, and hands the result to a Handler through the CHECK_VERSION message. The handler
 * compares server and installed versions. If the server is newer, it either starts a Wi-Fi
 * download check through UpdateVersionUtil or shows an upgrade dialog, then posts a HashMap
 * through EventBus. The static flags Constant.dialogShow and Constant.downloadVersionFlag are
 * shared with the dialog buttons and the other classes.
 */
package com.oblenix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.UpdateService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UpdateVersionUtil;
import com.oblenix.app.util.VersionConfig;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 向服务器请求版本以及更新提示弹框
 */
public class UpdateManager {
	
	private static final String TAG="UpdateManager";
	
	private static final int CHECK_VERSION = 1001;
	
	/** 本地上下文 */
	private Context context;
	
	/** 服务器最新的版本号 */
	private String newVerCode;
	
	/** 服务器最新的版本更新描述 */
	private String newVersionDescription;
	
	/** 下载链接 */
	private String newVersionUrl;
	
	/** 二维码地址 */
	private String twoDimensionCodeUrl;
	
	/** 进度条 */
	private ProgressBar progressBar;
	
	 private UpdateVersionUtil updateVersionUtil;
	 
	 /** 为1时，已是最新版本也弹出提示 */
	 private int flag=0;
	 
	 /**
	  * When true, a newer version found off Wi-Fi posts only the EventBus event and shows no
	  * dialog.
	  */
	 private boolean isSetting;

	public UpdateManager(Context context, ProgressBar progressBar, int flag) {
		this.context=context;
		this.progressBar=progressBar;
		this.flag=flag;
	}
	
	public UpdateManager(Context context,ProgressBar progressBar,int flag,boolean isSetting){
		this.context=context;
		this.progressBar=progressBar;
		this.flag=flag;
		this.isSetting=isSetting;
	}
	
	/**
	 * Each call starts a new thread. The fields that thread writes are read later in
	 * handleMessage.
	 */
	public void getServerVerCode() throws InterruptedException{		
		new Thread(runnable).start();
	}
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			
			// If the request fails or the reply is not valid JSON, the catch below sets newVerCode
			// to empty.
			String verjson = NetworkTool.getContent(DataConstant.HttpUrl+"SystemInfo/GetNewVersion/0/0");
			
			try {
				JSONObject obj = new JSONObject(verjson);
				newVerCode=obj.getString("version");
				newVersionUrl = obj.getString("fileUrl");
				twoDimensionCodeUrl=obj.getString("dimensionsCode");
				newVersionDescription=obj.getString("description");
				
				Log.i(TAG, "版本信息");
				Log.i(TAG, "版本号："+newVerCode);
				Log.i(TAG, "版本路径："+newVersionUrl);
				Log.i(TAG, "版本二维码路径："+twoDimensionCodeUrl);
				Log.i(TAG, "版本描述："+newVersionDescription);
			} catch (Exception e) {
				newVerCode = "";
				e.printStackTrace();
			}
			// Sent whether or not parsing succeeded, so the progress bar is always hidden.
			handler.sendEmptyMessage(CHECK_VERSION);
		}
	};
	
	/**
	 * The no-argument Handler runs handleMessage on the Looper of the thread that constructed this
	 * object.
	 */
	public Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_VERSION:
				if(progressBar!=null)
				{
					progressBar.setVisibility(View.GONE);
				}
				
				String vercode=VersionConfig.getVerName(context);
				
				// getString returns the text "null" for a JSON null, so that case is skipped like
				// an empty version; a skipped check posts no event and shows no toast.
				if(newVerCode!=null && !newVerCode.equals("null") && newVerCode.length()>0){
					
					// Dots are removed and the digits read as one integer, so "2.1.3" becomes 213
					// and beats an installed "2.1.2" (212).
					int newVersion=Integer.parseInt(newVerCode.replace(".", ""));
					int oldVersion=Integer.parseInt(vercode.replace(".", ""));
					HashMap<String, String> map = new HashMap<String, String>();
					Log.i(TAG, "版本比较："+newVersion+" "+oldVersion);
					if(newVersion>oldVersion){
						// On Wi-Fi the download path starts without asking, with the same flag
						// value as the "立即升级" button.
						if(NetWorkUtil.isWifi(context)){
							Constant.downloadVersionFlag=2;
							updateVersionUtil=new UpdateVersionUtil(context,newVerCode, newVersionUrl);
							updateVersionUtil.hasApk();
						}else{
							if(!isSetting){
								// dialogShow is set to 1 by showDialog and reset by either button,
								// so only one dialog is open at a time.
								if(Constant.dialogShow==0){
									showDialog("检测出最新版本 V "+newVerCode, newVersionDescription, "稍后升级", "立即升级");
								}
							}
						}
							
						// The newer-version event is posted on both the Wi-Fi and the non-Wi-Fi
						// branch.
						map.put("newVerCode",""+newVerCode);
						map.put("newVersionDescription",""+newVersionDescription);
						map.put("isNewest","yes");
						EventBus.getDefault().post(map);
					}else{
						map.put("isNewest","no");
						if(flag==1)
						{
							ToastUtil.showToast(context,"目前是最新版本，感谢您的支持");
						}
						Constant.downloadVersionFlag=0;
						// The description is saved in the "saveUser" preferences only when no
						// newer version exists.
						SharePreferenceUtil preferenceUtil=new SharePreferenceUtil(context, "saveUser");
						preferenceUtil.setVersionDescription(newVersionDescription);
						EventBus.getDefault().post(map);
					}
				}
				handler.removeCallbacks(runnable);
				break;
				
			default:
				break;
			}
		}	
	};
	
	/**
	 * 当前版本不是最新版本时，弹出框提醒版本更新
	 * @param title 标题
	 * @param content 更新描述
	 * @param btnCancel 稍后升级按钮文字
	 * @param btnOK 立即升级按钮文字
	 */
	public void showDialog(String title, String content, String btnCancel, String btnOK){
		
		Constant.dialogShow=1;
		
		DialogUtil.Builder builder = new DialogUtil.Builder(context);

		builder.setTitle(title);
		
		builder.setMessage(content);
		
		// The cancel label goes on the positive button. It clears both flags without starting a
		// download.
		builder.setPositiveButton(btnCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Constant.downloadVersionFlag=0;
				Constant.dialogShow=0;
				dialog.cancel();
			}
		});

		// Passes the download URL and version to UpdateService, which performs the upgrade.
		builder.setNegativeButton(btnOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Constant.downloadVersionFlag=2;
				Intent intent=new Intent(context, UpdateService.class);
				intent.putExtra("newVersionUrl", newVersionUrl);
				intent.putExtra("newVerCode", newVerCode);
				context.startService(intent);
				Constant.dialogShow=0;
				dialog.cancel();
			}
		});
		
		// A dialog needs a live Activity window, so nothing is shown for other contexts or a
		// finishing Activity.
		if (context instanceof Activity && !((Activity)context).isFinishing()) {
			builder.create().show();
		}
		
	}
}
