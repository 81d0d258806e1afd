/*
 * Shows card photos for the user whose guid arrives in the "UserGuid" intent extra: one day by
 * default, or three days after the three-day button is pressed. Each load runs runnable on a
 * worker thread. It builds the URL from userGuid and days, fetches it, and parseJson posts OK with
 * a new list, EMPTY or ERR to handler. On the main thread, handler copies an OK list into
 * cardPhotoList, then creates or refreshes the grid adapter.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.CardPhotoAdapter;
import com.oblenix.app.model.CardPhoto;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransfeRecordActivity_CardPhoto extends BaseActivity implements View.OnClickListener {

	private Button btn_back, btn_threeDay;
	private List<CardPhoto> cardPhotoList = new ArrayList<CardPhoto>();
	private String userGuid;
	private GridView gridView;
	private CardPhotoAdapter adapter;
	/**
	 * Last URL segment; the three-day button sets it to 3 and nothing sets it back.
	 */
	private int days = 1;	//默认加載當天的

	private Class ACTIVITY_TAG = this.getClass();

	/**
	 * Message codes posted from the worker thread to handler.
	 */
	private final static int OK = 1;
	private final static int EMPTY = 2;
	private final static int ERR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardphoto);

		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.cardPhoto_back);
		btn_threeDay = (Button) findViewById(R.id.cardPhoto_ThreeDay);
		btn_back.setOnClickListener(this);
		btn_threeDay.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.cardPhotoGridview);
	}

	@Override
	public void initData() {
		userGuid = getIntent().getStringExtra("UserGuid");
		progressShow("加载中...");
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cardPhoto_back:
				this.finish();
				break;
			case R.id.cardPhoto_ThreeDay:
				days = 3;
				progressShow("加载中...");
				new Thread(runnable).start();
				break;
			default:
				break;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OK:
					progressDismiss();
					// 重新加载时替换旧数据
					cardPhotoList.clear();
					// msg.obj is the list built in parseJson; only the main thread touches
					// cardPhotoList.
					cardPhotoList.addAll((List<CardPhoto>) msg.obj);
					// The adapter wraps cardPhotoList itself, so later loads just refill it and
					// notify.
					if (adapter == null) {
						adapter = new CardPhotoAdapter(getApplicationContext(),
								cardPhotoList);
						gridView.setAdapter(adapter);
						// 移除尚未执行的加载任务
						handler.removeCallbacks(runnable);
					}else {
						adapter.notifyDataSetChanged();
					}
					break;
				case EMPTY:
					progressDismiss();
					showToast("暂无数据");
					break;
				case ERR:
					progressDismiss();
					showToast("数据加载失败");
					break;
				default:
					break;
			}
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// For guid "u1" with days 3 the URL ends in "u1/3".
			String url = DataConstant.HttpUrl+
					DataConstant.getCardPhoto + userGuid + "/" + days;
			System.out.println("url:"+url);
			String result = NetworkTool.getJsonData(url);
			// NetworkTool reports a failed fetch with "NetWorkErr" in the returned text.
			if(!result.contains("NetWorkErr")){
				parseJson(result);
			}else {
				handler.sendEmptyMessage(ERR);
			}
		}
	};

	public void parseJson(String jsonData) {
		try {
			JSONArray array = new JSONArray(jsonData);
			// An empty array sends EMPTY, and any photos already shown stay in the grid.
			if(array.length() > 0){
				List<CardPhoto> loaded = new ArrayList<CardPhoto>();
				for (int i = 0; i < array.length(); i++) {
					// Each element needs avatar and datetime; a missing key throws and sends ERR.
					JSONObject obj = new JSONObject(array.getString(i));
					CardPhoto cardPhoto = new CardPhoto();
					cardPhoto.setImgUrl(obj.getString("avatar"));
					cardPhoto.setTime(obj.getString("datetime"));
					loaded.add(cardPhoto);
				}
				handler.obtainMessage(OK, loaded).sendToTarget();
			}else {
				handler.sendEmptyMessage(EMPTY);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(ERR);
		}
	}

	protected void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
