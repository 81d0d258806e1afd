/*
 * Loads the prize list of one quiz issue on a worker thread and shows it on the main thread
 * through a handler. The runnable fetches the prizes by guessGuid, turns each JSON object into a
 * map with picture, name and level, and stores the list in prizeList before posting PRIZE_OK,
 * PRIZE_EMPTY or PRIZE_ERR. The handler hides the progress dialog for every message, then sets a
 * new adapter, shows the no-data text or shows a toast.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.adapter.ShowPrizeAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prizes of one quiz issue (PersonInfo/GetGuessPrize/{guessGuid}), opened from
 * IntegralParadiseQuizActivity with the extras "guessGuid" and "no" (the issue number).
 */
public class ShowPrizeActivity extends BaseActivity implements View.OnClickListener {

	private static final int PRIZE_OK = 1;
	private static final int PRIZE_EMPTY = 2;
	private static final int PRIZE_ERR = 3;

	private Button btn_back;
	private TextView title, noDataTV;
	private ListView prizeListView;
	private String guessGuid;
	private List<Map<String, Object>> prizeList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_showprize);
		initView();
		initData();
		// The status-bar call comes after initView, because initView assigns mTitleBar.
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		noDataTV = (TextView) findViewById(R.id.noDataTV);
		prizeListView = (ListView) findViewById(R.id.prizeListView);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		guessGuid = getIntent().getStringExtra("guessGuid");
		String no = getIntent().getStringExtra("no");
		// Without the "no" extra the title keeps its layout text; with "no" equal to 12 it reads
		// "第12期奖品".
		if (no != null) {
			title.setText("第" + no + "期奖品");
		}
		progressShow("数据加载中...");
		new Thread(prizeRunnable).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	Runnable prizeRunnable = new Runnable() {
		@Override
		public void run() {
			String result = NetworkTool.getContent(DataConstant.HttpUrl + DataConstant.GETGUESSPRIZE + guessGuid);
			// A null reply or one containing "NetWorkErr" is reported as PRIZE_ERR, the same as
			// bad JSON.
			if (result == null || result.contains("NetWorkErr")) {
				handler.sendEmptyMessage(PRIZE_ERR);
				return;
			}
			try {
				// The reply must be a bare JSON array; a missing prizeImg, prizeName or level in
				// any item fails the whole list with PRIZE_ERR.
				JSONArray array = new JSONArray(result);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("prizeImg", job.getString("prizeImg"));
					map.put("prizeName", job.getString("prizeName"));
					map.put("level", job.getInt("level"));
					list.add(map);
				}
				// prizeList is replaced before the message is posted, so the handler reads the
				// list parsed here.
				prizeList = list;
				handler.sendEmptyMessage(list.size() > 0 ? PRIZE_OK : PRIZE_EMPTY);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PRIZE_ERR);
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first for every message, so it closes on errors and
			// empty results as well.
			progressDismiss();
			switch (msg.what) {
			case PRIZE_OK:
				noDataTV.setVisibility(View.GONE);
				prizeListView.setAdapter(new ShowPrizeAdapter(context, prizeList));
				break;
			case PRIZE_EMPTY:
				// An empty result only shows the no-data text and does not set an adapter, so the
				// list keeps no rows.
				noDataTV.setVisibility(View.VISIBLE);
				break;
			case PRIZE_ERR:
				showToast("数据加载失败");
				break;
			default:
				break;
			}
		}
	};
}
