/*
 * Shows the user's points balance and a paged list of points records, fetched from a web service
 * on new threads and cached in MyScoreDB. initData chooses the source by connectivity and starts
 * the first fetch. The worker Runnables parse the JSON and post message codes to myHandler, which
 * updates the adapter, the balance labels and the list's progress state. Pull-to-refresh and
 * load-more arrive through onRefreshOrMore. A Constant.SCORE_REFRESH broadcast re-fetches both the
 * balance and the records; the receiver is registered in initData and unregistered in onDestroy.
 */
package com.oblenix.app.fragment.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ScoreActivity;
import com.oblenix.app.adapter.ScoreAdapter;
import com.oblenix.app.db.MyScoreDB;
import com.oblenix.app.model.MyScore;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends BaseFragment implements DynamicListView.DynamicListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Runtime class of this fragment, written to Constant.ACTIVITYNAME in onPause.
	 */
	private Class ACTIVITY_TAG = getClass();
	private String TAG = ScoreActivity.class.getSimpleName();
	private MyScoreDB scoreDB;
	private SharePreferenceUtil sp;
	private RelativeLayout mTitlebarLayout;
	private Button btn_back;
	private Button btn_score;
	private DynamicListView scoreListView;
	private ScoreAdapter adapter;
	/**
	 * Replaced, not appended, each time parseJsonData finds records, so after a load-more it holds
	 * only the newest page. Worker threads and the handler share it; refresh and load-more parsing
	 * lock on the fragment.
	 */
	private List<MyScore> scoreList;
	private String jsonData;
	/**
	 * Filled by parseAccountDecription on a worker thread and read only in the SCORE_DEC_OK case.
	 */
	private Map<String, Object> scoreDecMap;
	private TextView scoreDecription;
	private TextView claGarScoreDecription;
	/**
	 * Page offset added to Constant.PAGEINDEX for load-more. Pull refresh resets it to 1, and each
	 * load-more that parses a new page increments it.
	 */
	private int flag = 1;// 加载更多
	/**
	 * Set before the first detail fetch and never cleared here, so initData starts
	 * getScoreDetailRunnable at most once per fragment instance.
	 */
	private boolean isgetScoreDetailRunnable = false;
	/**
	 * Codes for myHandler messages; the values only need to be distinct.
	 */
	private static final int SCORE_OK = 1;
	private static final int SCORE_EMPTY = 2;
	private static final int SCORE_ERR = 3;
	private static final int SCORE_REFRESH = 4;
	private static final int SCORE_LOADING = 5;
	private static final int NETWORK_ERR = 6;// 网络错误
	private static final int SCORE_DEC_OK = 7;//积分描述
	private static final int SCORE_DEC_ERR = 8;//积分描述
	
	private View view;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 获取Fragment中的布局
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_score, container, false);
		initView();
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();

	}

	/**
	 * Needs the view inflated in onCreateView. The fragment's own title bar is hidden.
	 */
	public void initView() {
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_score = (Button) view.findViewById(R.id.btn_score);
		scoreDecription = (TextView) view.findViewById(R.id.scoreDecription);
		claGarScoreDecription = (TextView) view.findViewById(R.id.claGarScoreDecription);
		scoreListView = (DynamicListView) view.findViewById(R.id.scoreList);
		mTitlebarLayout = (RelativeLayout) view.findViewById(R.id.titlebarLayout);
		mTitlebarLayout.setVisibility(View.GONE);
		scoreListView.setDoMoreWhenBottom(false);
		scoreListView.setOnRefreshListener(this);
		scoreListView.setOnMoreListener(this);
		scoreListView.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		btn_score.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Log.i(TAG, "=====initData");
		sp = getSharePreferenceUtil();
		registbroadcast();
		// Started before the connectivity check, so the balance request runs even when offline.
		new Thread(scoreDecriptionRunnable).start();// 积分描述
		// Only principals and main teachers relabel the button. Other roles keep the label from the layout.
		if (sp.getRole() == RoleType.PRINCIPAL) {
			btn_score.setText("园所积分");
		} else if (sp.getRole() == RoleType.MAIN_TEACHER) {
			btn_score.setText("班级积分");
		}
		scoreDB = new MyScoreDB(getActivity());
		// Traced cases: on wifi, the cache is shown at once and then a fresh fetch replaces it. On
		// another network with 3 cached rows, those rows are shown and nothing is fetched. With an
		// empty cache, the list is fetched and no adapter exists until a result arrives.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {// 网络可用
			if (NetWorkUtil.isWifi(getActivity())) {// wifi网络
				scoreList = scoreDB.getAll();
				adapter = new ScoreAdapter(getActivity(), scoreList);
				scoreListView.setAdapter(adapter);
				scoreListView.doRefresh();
				if (!isgetScoreDetailRunnable) {// 一次请求
					isgetScoreDetailRunnable = true;
					new Thread(getScoreDetailRunnable).start();// 获取积分明细数据
				}
			} else {// 非wifi网络
				if (scoreDB.getAll().size() == 0) {// 无缓存刷新
					scoreListView.doRefresh();
					if (!isgetScoreDetailRunnable) {// 一次请求
						isgetScoreDetailRunnable = true;
						new Thread(getScoreDetailRunnable).start();// 获取积分明细数据
					}
				} else {
					scoreList = scoreDB.getAll();
					adapter = new ScoreAdapter(getActivity(), scoreList);
					scoreListView.setAdapter(adapter);
				}
			}
		} else {// 网络不可用
			showToast("网络无连接");
			scoreList = scoreDB.getAll();
			adapter = new ScoreAdapter(getActivity(), scoreList);
			scoreListView.setAdapter(adapter);
		}
	}

	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCORE_OK:
				try {
					// The adapter is still null after the non-wifi empty-cache path. The activity
					// checks avoid building views for a finishing or detached screen.
					if (adapter == null && getActivity() != null && !getActivity().isFinishing()) {
						adapter = new ScoreAdapter(getActivity(), scoreList);
						scoreListView.setAdapter(adapter);
					} else {
						adapter.setRecommendList(scoreList);
					}
					progressDismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SCORE_EMPTY:// 数据为空
				// The toast appears only when nothing is on screen yet, so an empty result does
				// not hide cached rows.
				if (adapter == null) {
					ToastUtil.showToast("暂无数据");
				}
				progressDismiss();
				break;
			case SCORE_ERR:// 数据加载失败
				showToast("数据加载失败");
				progressDismiss();
				break;
			case SCORE_REFRESH:// 下拉刷新
				// Locks on the same monitor as uploadRunnable so a refresh parse and a load-more
				// parse never interleave on scoreList and flag.
				synchronized (ScoreFragment.this) {
				scoreDB.delete();// 删除缓存
				// Parses on this handler's thread, including cache inserts. h_flag 1 suppresses
				// SCORE_OK, and i_flag 1 writes each record to the cache just cleared.
				parseJsonData(jsonData, 1, 1);// 解析数据并缓存
				// The next load-more then asks for page PAGEINDEX + 1.
				flag = 1;// 加载更多从1开始
				if (adapter != null) {
					adapter.setRecommendList(scoreList);
				} else {
					if (scoreList != null&&getActivity() != null && !getActivity().isFinishing()) {
						adapter = new ScoreAdapter(getActivity(), scoreList);
						scoreListView.setAdapter(adapter);
					}
				}
				}
				scoreListView.doneRefresh();
				break;
			case SCORE_LOADING:// 加载更多
				// The parsed page, or null when parseJsonData left scoreList unchanged because the
				// response was empty or not valid JSON.
				List<MyScore> page = (List<MyScore>) msg.obj;
				if (page != null && adapter != null) {
					// Constant.Num is the Total from the last parsed response. With Total 25 and
					// 25 rows shown, loading stops. With 20 rows shown, the page is appended.
					if (adapter.getCount() >= Constant.Num) {
						scoreListView.doneMore();// 没有更多数据时隐藏进度条
						showToast("已是最新数据");
					} else {
						adapter.addRecommendList(page);// 添加数据
					}
				} else {
					// With no adapter yet, the page becomes the whole list.
					if (page != null&&getActivity() != null && !getActivity().isFinishing()) {
						adapter = new ScoreAdapter(getActivity(), page);
						scoreListView.setAdapter(adapter);
					}
				}
				scoreListView.doneMore();
				break;
			case NETWORK_ERR:// 网络错误
				// Skipped when the fragment is detached, because the network check and toasts need
				// a Context.
				if (getActivity() != null) {
					if (NetWorkUtil.isNetworkAvailable(getActivity())) {
						showToast("数据请求失败，稍后重试");
					} else {
						showToast("网络无连接");
					}
					scoreListView.doneRefresh();
					scoreListView.doneMore();
					progressDismiss();
				}
				break;
			case SCORE_DEC_OK://积分描述
				// The personal figure is shown as text exactly as received.
				String str0 = scoreDecMap.get("moneyOrPoints").toString();
				int i_total = 0;
				int i_frozen = 0;
				// An empty string or the text null counts as 0. Any other non-numeric value makes
				// parseInt throw NumberFormatException.
				if (scoreDecMap.get("totalPoints").toString().length() > 0 && !scoreDecMap.get("totalPoints").toString().equals("null"))
					i_total = Integer.parseInt(scoreDecMap.get("totalPoints").toString());
				if (scoreDecMap.get("frozenPoints").toString().length() > 0 && !scoreDecMap.get("frozenPoints").toString().equals("null"))
					i_frozen = Integer.parseInt(scoreDecMap.get("frozenPoints").toString());
				// The principal role shows garden totals and the main-teacher role class totals. Teachers and parents show only the
				// personal figure and hide the second line.
				if (sp.getRole() == RoleType.PRINCIPAL) {//园
					scoreDecription.setText("个人可用积分:" + str0);
					claGarScoreDecription.setText("园所赠送积分:" + i_frozen + ";  园所可用积分:" + i_total);
				}
				if (sp.getRole() == RoleType.MAIN_TEACHER) {//班
					scoreDecription.setText("个人可用积分:" + str0);
					claGarScoreDecription.setText("班级赠送积分:" + i_frozen + ";  班级可用积分:" + i_total);
				}
				if (sp.getRole() == RoleType.TEACHER||sp.getRole() == RoleType.PARENT) {
					scoreDecription.setText("个人可用积分:" + str0);
					claGarScoreDecription.setVisibility(View.GONE);
				}
				break;
			case SCORE_DEC_ERR://积分描述
				showToast("数据加载失败");
				break;
			}
		};
	};

	/**
	 * Requests the balance for the stored guid and role. Any response without the NetWorkErr
	 * marker is handed to the parser, which reports the outcome.
	 */
	Runnable scoreDecriptionRunnable = new Runnable() {

		@Override
		public void run() {
			Log.i(TAG,"=====scoreDecriptionRunnable");
			String urlStr = DataConstant.HttpUrl + "PersonInfo/GetMoneyOrPoints/" + sp.getGuid() + "/1/" + sp.getRole();
			String result = NetworkTool.getContent(urlStr);
			System.out.println("账户描述： " + result);
			if (result != null && !result.contains("NetWorkErr")) {
				parseAccountDecription(result);
			} else {
				myHandler.sendEmptyMessage(SCORE_DEC_ERR);
			}
		}
	};

	/**
	 * First page of records. The cache is cleared on this thread before parsing, and h_flag 0
	 * makes the parser post SCORE_OK itself.
	 */
	Runnable getScoreDetailRunnable = new Runnable() {

		@Override
		public void run() {
			String urlStr = DataConstant.HttpUrl + "PersonInfo/GetPointsRecords/" + sp.getGuid() + "/"
					+ Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
			String result = NetworkTool.getJsonData(urlStr);
			Log.i("AccountActivity", "账户消费明细=result:" + result);
			if (!result.contains("NetWorkErr")) {
				scoreDB.delete();// 删除积分明细缓存数据
				parseJsonData(result, 0, 1);// 解析获取json数据
			} else {
				myHandler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	/**
	 * 下啦刷新
	 */
	Runnable downRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			// Stores the response in the jsonData field, so the SCORE_REFRESH case can parse it on
			// the handler's thread.
			Log.i(TAG,"=====downRefreshRunnable");
			Calculation.calculate(2);
			String urlStr = DataConstant.HttpUrl + "PersonInfo/GetPointsRecords/" + sp.getGuid() + "/"
					+ Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
			jsonData = NetworkTool.getJsonData(urlStr);
			if (!jsonData.contains("NetWorkErr")) {
				myHandler.sendEmptyMessage(SCORE_REFRESH);
			} else {
				myHandler.sendEmptyMessage(NETWORK_ERR); 
			}
		}
	};
	/**
	 * 上拉加载
	 */
	Runnable uploadRunnable = new Runnable() {

		@Override
		public void run() {
			Calculation.calculate(2);
			// Requests page PAGEINDEX + flag. If PAGEINDEX is 1 and flag is 1, this fetches page
			// 2.
			String urlStr = DataConstant.HttpUrl + "PersonInfo/GetPointsRecords/" + sp.getGuid() + "/"
					+ (Constant.PAGEINDEX + flag) + "/" + Constant.PAGESIZE;
			String result = NetworkTool.getJsonData(urlStr);
			if (!result.contains("NetWorkErr")) {
				List<MyScore> page = null;
				synchronized (ScoreFragment.this) {
					// Detects a new page by reference: parseJsonData assigns scoreList only when
					// Total is above 0. After an empty or failed parse, page stays null and flag
					// does not advance, so the same page is requested again next time.
					List<MyScore> previous = scoreList;
					// i_flag 0 keeps load-more pages out of the cache.
					parseJsonData(result, 1, 0);// 解析获取json数据
					if (scoreList != previous) {
						page = scoreList;
						flag++;
					}
				}
				myHandler.obtainMessage(SCORE_LOADING, page).sendToTarget();
			} else {
				myHandler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	// 解析账户积分描述
	public void parseAccountDecription(String result) {
		try {
			// getString and getInt throw JSONException when a key is missing, which turns into
			// SCORE_DEC_ERR.
			JSONObject job = new JSONObject(result);
			scoreDecMap = new HashMap<String, Object>();
			// 解析JSON数据
			scoreDecMap.put("moneyOrPoints", job.getString("moneyOrPoints"));
			scoreDecMap.put("totalPoints", job.getString("totalPoints"));
			scoreDecMap.put("frozenPoints", job.getString("frozenPoints"));
			scoreDecMap.put("akState", job.getInt("akState"));

			myHandler.sendEmptyMessage(SCORE_DEC_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(SCORE_DEC_ERR);
		}
	}

	/**
	 * 解析具体数据 h_flag=0、1：0代表初始化数据，1代表下拉刷新以及上拉加载 i_flag=0、1：0不缓存，1缓存
	 * h_flag==0&&i_flag==1 解析积分明细数据并缓存
	 */
	public void parseJsonData(String jsonData, int h_flag, int i_flag) {
		Log.i(TAG,"=====parseJsonData");
		// h_flag 0 is the first load, which posts SCORE_OK itself; 1 is refresh or load-more,
		// where the caller posts. i_flag 1 caches each record.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			// Stored in the global Constant.Num, which the SCORE_LOADING case uses as the row
			// limit.
			int num = Integer.parseInt(jsonObject.get("Total").toString());
			Constant.Num = num;// 上啦判断最大数量：到最大数量之后不再加载

			// A positive Total with an empty Rows array still yields a new, empty list.
			if (num > 0) {
				scoreList = new ArrayList<MyScore>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
					String _Discription = jObject.getString("discription");
					String _Change = jObject.getString("change");
					String _Surplus = jObject.getString("surplus");
					String _Time = jObject.getString("time");

					// A missing or literal null time becomes an empty string; any other value is
					// reformatted by DateFormatUtil.
					if (_Time != null && !_Time.equals("null") && _Time.length() > 0) {
						_Time = DateFormatUtil.parseDate(_Time);
					} else {
						_Time = "";
					}

					MyScore score = new MyScore(_Discription, _Change, _Surplus, _Time);
					scoreList.add(score);
					if (i_flag == 1) {
						scoreDB.insert(score);// 缓存数据
					}
				}
				if (h_flag == 0) {
					myHandler.sendEmptyMessage(SCORE_OK);
				}
			} else {
				// Posted for every h_flag, so a refresh or load-more with Total 0 also reaches the
				// SCORE_EMPTY case.
				myHandler.sendEmptyMessage(SCORE_EMPTY);
			}
		} catch (JSONException e) {
			myHandler.sendEmptyMessage(SCORE_ERR);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dListView, boolean isRefresh) {// 是否下拉刷新
		// Each call starts a new thread, so repeated triggers can run requests at the same time.
		if (isRefresh) {// 下拉刷新
			new Thread(downRefreshRunnable).start();
		} else {// 上啦加载
			new Thread(uploadRunnable).start();
		}
		return false;
	}

	/**
	 * 广播接收者
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Refreshes both the balance and the records list.
			if (action.equals(Constant.SCORE_REFRESH)) {// 积分刷新
				new Thread(scoreDecriptionRunnable).start();//积分描述
				onRefreshOrMore(scoreListView, true);// 刷新积分明细列表
			}
		}
	};

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.SCORE_REFRESH);// 积分刷新
		// Registered on the host activity, which must still be attached in onDestroy for the
		// matching unregister.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Neither button does anything here.
		switch (v.getId()) {
		case R.id.btn_back:
			break;
		case R.id.btn_score:
			break;
		default:
			break;
		}
	}
}
