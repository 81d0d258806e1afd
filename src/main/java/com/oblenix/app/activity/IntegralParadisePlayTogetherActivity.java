/*
 * Shows one points lottery activity and lets the user join it. initData starts a background thread
 * that fetches the activity over HTTP, and parseJsonData copies its JSON fields into playData. The
 * handler, created on the main thread, then fills the views and sets the join button from isOnline
 * and state. Tapping join disables the button and starts a second thread that keeps the raw reply
 * in joinRelult; the handler picks a toast and button label by searching that text for quoted
 * codes. The join thread reads playData, so it depends on the fetch having succeeded first.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：一起玩活动页面
 *
 */
public class IntegralParadisePlayTogetherActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes posted from the worker threads to handler; each case in handleMessage handles
	 * one of them.
	 */
	private final static int GETPLAY_OK = 100;// 接口加载数据成功
	private final static int GETPLAY_ERR = 101; // 活动数据请求或解析失败
	private final static int JOIN_OK = 102;// 参与活动成功
	private final static int JOIN_ERR = 103;// 没有权限、积分不足或其他原因导致参与活动失败

	private final static int GETPLAY_EMPTY = 104;// 暂无活动

	/**
	 * Filled only by parseJsonData on the fetch thread. Values are Integer or String, which is why
	 * every read goes through toString() and then parseInt.
	 */
	private Map<String, Object> playData;//获取活动数据
	/**
	 * Raw body of the join request, read by the handler after JOIN_OK or JOIN_ERR; it is null when
	 * the request returned null.
	 */
	private String joinRelult;// 参加活动接口返回数据
	/**
	 * Places left, kept so JOIN_OK can show one fewer without fetching again.
	 */
	private int leftNum;

	private ShapedImageView prizeImg; // 奖品图片
	private TextView points; // 描述“所需多少个积分即可中奖！”
	private TextView prizeName; // 活动名称
	private TextView personNum; // 剩余的名额数

	private Button btn_back;// 返回
	private Button joinBtn; // 马上参与
	private Button WinlistBtn; // 中奖名单
	private Button ruleBtn; // 抽奖规则

	private SharePreferenceUtil sp;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETPLAY_OK:
				// isOnline 1 shows the points text; any other value hides it.
				if (Integer.parseInt(playData.get("isOnline").toString()) == 1) {

					points.setVisibility(View.VISIBLE);
					// A points value above zePoints means the user's level lowers the cost, so
					// both prices are shown. For example, points 100 and zePoints 80 shows 80 with
					// 100 as the original. Equal or lower shows points alone.
					if (Integer.parseInt(playData.get("points").toString()) > Integer.parseInt(playData.get("zePoints").toString())) {
						points.setText("根据您的等级，只需 " + playData.get("zePoints").toString() + " 积分（原："
								+ playData.get("points").toString() + "积分），就有机会赢取价值 "
								+ playData.get("needPoints").toString() + " 积分的奖品哦");
					} else {
						points.setText("只需 " + playData.get("points").toString() + " 积分，就有机会赢取价值 "
								+ playData.get("needPoints").toString() + " 积分的奖品哦");
					}

				} else {
					points.setVisibility(View.GONE);
				}
				BaseApplication.displayPictureImage(prizeImg, playData.get("imgUrl").toString());
				prizeName.setText(playData.get("name").toString());

				// For example, personNumber 50 and personCount 47 give 3, shown as "3人". At zero
				// or below, the label keeps its layout text.
				leftNum = Integer.parseInt(playData.get("personNumber").toString())
						- Integer.parseInt(playData.get("personCount").toString());
				if (leftNum > 0) {
					personNum.setText(leftNum + "人");
				}

				// isOnline 2 is tested before state, so an ended activity shows as ended whatever
				// the user's state. A state outside 0 to 3 leaves the button disabled, as initView
				// set it.
				if (Integer.parseInt(playData.get("isOnline").toString()) == 2) {
					joinBtn.setClickable(false);// 活动结束
					joinBtn.setEnabled(false);
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
					joinBtn.setText("已结束");
				} else if (Integer.parseInt(playData.get("state").toString()) == 0) {
					joinBtn.setClickable(true);// 未参与
					joinBtn.setEnabled(true);
					joinBtn.setText("马上参与");
				} else if (Integer.parseInt(playData.get("state").toString()) == 1) {
					joinBtn.setClickable(false);// 已参与，待开奖
					joinBtn.setEnabled(false);
					joinBtn.setText("已参与,待开奖");
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				} else if (Integer.parseInt(playData.get("state").toString()) == 2) {
					joinBtn.setClickable(false);// 积分不足
					joinBtn.setEnabled(false);
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
					joinBtn.setText("积分不足");
				} else if (Integer.parseInt(playData.get("state").toString()) == 3) {
					joinBtn.setClickable(false);// 没有权限
					joinBtn.setEnabled(false);
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
					joinBtn.setText("权限不足");
				}
				break;

			// Also reached when JSON parsing fails, not only on network errors.
			case GETPLAY_ERR:
				showToastLong("活动数据请求失败");

				joinBtn.setClickable(false);
				joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				joinBtn.setText("暂无活动");
				break;

			case JOIN_OK: // 参与成功
				// Both tests are plain substring checks on the body, so a body holding both quoted
				// codes runs both branches and the second label wins.
				if (joinRelult.contains("\"-1\"")) {// 已开奖
					showToast("开奖啦，去查看中奖记录吧");
					joinBtn.setClickable(false);
					joinBtn.setText("已开奖");
				}

				if (joinRelult.contains("\"0\"")) {// 参与成功
					showToast("参与成功，等待开奖吧");
					joinBtn.setClickable(false);
					joinBtn.setText("已参与，待开奖");
				}

				joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				// Uses leftNum from the last fetch and does not change the field, so the shown
				// count is always one below the fetched value.
				if (leftNum > 0) {
					personNum.setText((leftNum - 1) + "人");
				}
				break;

			case JOIN_ERR: // 没有权限、积分不足或其他原因导致参与活动失败
				// A null covers both the empty guid path and a null network reply. Failures
				// re-enable the button so the user can retry, while codes 1, 2 and 3 lock it with
				// a matching label.
				if (joinRelult == null || joinRelult.contains("\"-2\"")) {// 返回-2
					showToast("参与失败啦");
					joinBtn.setEnabled(true);
					joinBtn.setClickable(true);
				} else if (joinRelult.contains("\"1\"")) {
					showToast("已参与，待开奖");
					joinBtn.setClickable(false);
					joinBtn.setText("已参与，待开奖");
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				} else if (joinRelult.contains("\"2\"")) {
					showToast("亲，你积分不足哦");
					joinBtn.setClickable(false);
					joinBtn.setText("积分不足");
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				} else if (joinRelult.contains("\"3\"")) {
					showToast("亲，你的权限不足哦");
					joinBtn.setClickable(false);
					joinBtn.setText("权限不足");
					joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				} else {
					showToast("参与失败啦");
					joinBtn.setEnabled(true);
					joinBtn.setClickable(true);
				}
				break;

			case GETPLAY_EMPTY:
				joinBtn.setClickable(false);
				joinBtn.setBackgroundResource(R.drawable.receive_over_btn);
				joinBtn.setText("暂无活动");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralparadise_playtogether);
		initView();
		initData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
	}

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		prizeImg = (ShapedImageView) findViewById(R.id.prizeImg);
		points = (TextView) findViewById(R.id.points);
		prizeName = (TextView) findViewById(R.id.prizeName);
		personNum = (TextView) findViewById(R.id.personNum);
		btn_back = (Button) findViewById(R.id.btn_back);
		joinBtn = (Button) findViewById(R.id.joinBtn);
		WinlistBtn = (Button) findViewById(R.id.WinlistBtn);
		ruleBtn = (Button) findViewById(R.id.ruleBtn);

		// Stays disabled until the GETPLAY_OK branch finds state 0, so a join cannot start before
		// playData is filled.
		joinBtn.setEnabled(false);
		joinBtn.setClickable(false);

		btn_back.setOnClickListener(this);
		joinBtn.setOnClickListener(this);
		WinlistBtn.setOnClickListener(this);
		ruleBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {// 加载数据
		// sp must be set before the thread starts, because GetPlayRunnable builds its URL from it.
		sp = getSharePreferenceUtil();
		new Thread(GetPlayRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.WinlistBtn: {
			Intent intent = new Intent(context, IntegralParadiseWinRecordActivity.class);
			intent.putExtra("flag", "playTogether");
			startActivity(intent);
		}
			break;

		case R.id.ruleBtn: {
			ToastUtil.showDialogRevise(context, "抽奖规则", getResources().getString(R.string.playTogetherRule), "知道了", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null);
		}
			break;

		case R.id.joinBtn:
			// Disabling right after starting the thread stops a second tap from sending another
			// join request; only the JOIN_ERR retry branches enable it again.
			new Thread(joinRunnable).start();
			joinBtn.setEnabled(false);
			joinBtn.setClickable(false);
			break;

		default:
			break;
		}
	}

	Runnable GetPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// The path segments are the three values read from sp, in this order.
			String url = DataConstant.HttpUrl +"PersonInfo/GetPlay/"+ sp.getSchGuid()+"/"+sp.getGuid()+"/"+sp.getRole();
			Log.i(TAG, "获取活动接口===" + url);
			String result = NetworkTool.getContent(url);
			// A null body, a body containing the "NetWorkErr" marker, or an empty body all count
			// as a failed request.
			if (result == null || result.contains("NetWorkErr") || result.length() <= 0) {
				handler.sendEmptyMessage(GETPLAY_ERR);
			} else {
				if (result.length() > 0) {
					parseJsonData(result);
				}else{
					handler.sendEmptyMessage(GETPLAY_EMPTY);
				}
			}
		}
	};

	/**
	 * 解析活动json数据
	 * 
	 * @param result
	 */
	public void parseJsonData(String result) {
		try {
			// getInt throws JSONException on a missing key or non-numeric value, so GETPLAY_OK is
			// sent only after all ten fields are stored.
			JSONObject job = new JSONObject(result);
			playData = new HashMap<String, Object>();
			playData.put("guid", job.getString("guid"));
			playData.put("imgUrl", job.getString("imgUrl"));
			playData.put("isOnline", job.getInt("isOnline"));
			playData.put("name", job.getString("name"));
			playData.put("personCount", job.getInt("personCount"));
			playData.put("personNumber", job.getInt("personNumber"));
			playData.put("points", job.getInt("points"));
			// needPoints is kept as a String, unlike the other counts, and is only ever shown as
			// text.
			playData.put("needPoints", job.getString("needPoints"));
			playData.put("state", job.getInt("state"));
			playData.put("zePoints", job.getInt("zePoints"));
			handler.sendEmptyMessage(GETPLAY_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETPLAY_ERR);
		}
	}

	Runnable joinRunnable = new Runnable() {
		@Override // PersonInfo/GoinPlayUser/{UserGuid}/{PlayGuid}
		public void run() {

			// The join path needs both the user guid and the activity guid. If either is empty,
			// JOIN_ERR is sent and joinRelult keeps whatever it held before.
			if (TextUtils.isEmpty(sp.getGuid()) || TextUtils.isEmpty(playData.get("guid").toString())) {
				handler.sendEmptyMessage(JOIN_ERR);
			} else {
				if (playData != null) {
					String url = DataConstant.HttpUrl + "PersonInfo/GoinPlayUser/"+ sp.getGuid() + "/" +playData.get("guid");
					Log.i(TAG, "获取活动接口===参加接口：" + url);
					joinRelult = NetworkTool.getContent(url);
					System.out.println("参加==========joinRelult:" + joinRelult);
					if (joinRelult == null || joinRelult.contains("NetWorkErr")) {
						handler.sendEmptyMessage(JOIN_ERR);
					} else {
						System.out.println("joinRelult:" + joinRelult);
						// A quoted "0" or "-1" anywhere in the body counts as success. Every other
						// body goes to JOIN_ERR, whose branches sort it by code.
						if (joinRelult.contains("\"0\"") || joinRelult.contains("\"-1\"")) {// 参与成功
							handler.sendEmptyMessage(JOIN_OK);
						} else {
							handler.sendEmptyMessage(JOIN_ERR);
						}
					}
				} else {
					showToast("活动数据加载失败");
				}

			}
		}
	};
}
