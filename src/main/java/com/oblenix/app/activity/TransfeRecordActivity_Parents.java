/*
 * onCreate binds the views, then initData decides whose records to show, sets the title and
 * adapter, and starts recordRunnable on a background thread. The runnable fetches the JSON array
 * for userGuid and type and turns each element into a map of four string fields. It passes the
 * list to handler as RECORD_OK or RECORD_EMPTY, or sends RECORD_ERR when the reply is null, a
 * network error or unparsable. handler, on the main thread, swaps the list into the adapter and
 * toggles the empty-state text, or toasts a message that depends on whether a network is
 * available.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.adapter.ShuttleItemAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card-swipe records of one person, one row per date (MjkInfo/GetMjkInfo/{guid}/{type}). From
 * TransfeRecordActivity_Admin the extras "guid", "title" (name) and "type" (kind of the region)
 * pick the person; without them (card-swipe notices in the inbox) it shows the user's own records.
 * The right button opens the card photos of the same person.
 */
public class TransfeRecordActivity_Parents extends BaseActivity implements View.OnClickListener {

	/**
	 * These are the message codes from recordRunnable to handler. OK and EMPTY take the same path
	 * and differ only in whether the list has rows.
	 */
	private static final int RECORD_OK = 0;
	private static final int RECORD_EMPTY = 1;
	private static final int RECORD_ERR = 2;

	/**
	 * This is the runtime class of this instance, recorded in Constant.ACTIVITYNAME when the
	 * screen pauses.
	 */
	private Class ACTIVITY_TAG = this.getClass();

	private Button mLeft, mRight;
	private TextView mTitle, noDataTV;
	private ListView recordListView;
	private ShuttleItemAdapter adapter;
	private List<HashMap<String, Object>> recordList = new ArrayList<HashMap<String, Object>>();
	private SharePreferenceUtil sp;
	private String userGuid;
	private int type;
	/** True when the records are the user's own rather than someone picked by an admin. */
	private boolean isPersonal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_transfe_record_parents);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		noDataTV = (TextView) findViewById(R.id.noDataTV);
		recordListView = (ListView) findViewById(R.id.recordListView);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		Intent intent = getIntent();
		userGuid = intent.getStringExtra("guid");
		// An absent or empty "guid" means the user's own records; the flag is passed to the
		// adapter together with type.
		isPersonal = TextUtils.isEmpty(userGuid);
		if (isPersonal) {
			userGuid = sp.getGuid();
		}
		// type defaults to 0 when the caller sets no "type" and becomes the last URL segment; for
		// example, guid abc gives GetMjkInfo + "abc/0".
		type = intent.getIntExtra("type", 0);
		String name = intent.getStringExtra("title");
		// For example, a title of "张三" gives "张三的刷卡记录"; with no title the generic heading is used.
		mTitle.setText(TextUtils.isEmpty(name) ? "刷卡记录" : name + "的刷卡记录");
		adapter = new ShuttleItemAdapter(context, recordList, isPersonal, type);
		recordListView.setAdapter(adapter);
		progressShow("加载中...");
		new Thread(recordRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(context, TransfeRecordActivity_CardPhoto.class);
			// The photo screen gets the resolved guid, so in the personal case it is the signed-in
			// user's guid.
			intent.putExtra("UserGuid", userGuid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	Runnable recordRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + DataConstant.GetMjkInfo + userGuid + "/" + type;
			String json = NetworkTool.getJsonData(url);
			// NetworkTool returns a string; a null reply or one containing "NetWorkErr" counts as
			// a failure before any parsing.
			if (json == null || json.contains("NetWorkErr")) {
				handler.sendEmptyMessage(RECORD_ERR);
				return;
			}
			try {
				JSONArray array = new JSONArray(json);
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// getString makes "datetime" required, so one row without it throws and the
					// whole load becomes RECORD_ERR. The other three fields fall back to empty
					// strings through optString.
					map.put("datetime", job.getString("datetime"));
					map.put("week", job.optString("week"));
					map.put("times", job.optString("times"));
					map.put("names", job.optString("names"));
					list.add(map);
				}
				// The parsed list travels as msg.obj, so the UI thread takes a finished list
				// rather than sharing one with this thread.
				Message msg = handler.obtainMessage(list.size() > 0 ? RECORD_OK : RECORD_EMPTY, list);
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(RECORD_ERR);
			}
		}
	};

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			progressDismiss();
			switch (msg.what) {
			case RECORD_OK:
			case RECORD_EMPTY:
				// recordList is replaced, not refilled, so the new list is handed to the adapter
				// through update before it is notified.
				recordList = (List<HashMap<String, Object>>) msg.obj;
				adapter.update(recordList);
				adapter.notifyDataSetChanged();
				noDataTV.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case RECORD_ERR:
				// On error the rows already on screen stay as they were; only the toast text tells
				// a missing connection apart from a failed load.
				if (NetWorkUtil.isNetworkAvailable(context)) {
					showToast("数据加载失败");
				} else {
					showToast("网络无连接");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}
}
