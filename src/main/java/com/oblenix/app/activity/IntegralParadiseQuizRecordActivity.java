/*
 * Shows one quiz issue's drawn result and the user's own guesses for it, and lets the user step to
 * the previous, current or next issue. initData starts a worker thread running
 * getGuessRecordRunnable, which fetches the record by URL and hands the reply text to
 * parseJsonData. parseJsonData posts a GETRECORD_OK message carrying the parsed issue number and
 * two lists, and the main-thread handler fills four rows of six square image tiles built by the
 * create methods. The navigation taps set type and rerun the same runnable, and any non-zero type
 * steps from tempNo, the issue number the handler last stored.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 积分乐园竞猜记录 */
public class IntegralParadiseQuizRecordActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_back, Thisweek;
	private ImageButton Lastweek, Nextweek;
	private TextView NoResult, noOpenPrize, myRecordTV, noGuessRecord;
	private LinearLayout myRecordLayout;
	private RelativeLayout answerLayout, myRecordLayout1, myRecordLayout2,
			myRecordLayout3;

	private SharePreferenceUtil sp;
	/**
	 * no comes from the launching intent's "no" extra and is used for the current-issue query;
	 * tempNo is set only by the handler from each successful reply and is used for previous and
	 * next queries.
	 */
	private String no, tempNo;
	/**
	 * Filled by parseJsonData with the reply's guid and issue number on each successful parse.
	 */
	private Map<String, Object> recordData;
	private List<Map<String, Object>> materials;
	private List<Map<String, Object>> myRecordList;
	private int type = 0; // type为-1表示查询上期，0表示查询本期，1表示查询下期
	/**
	 * Message codes the worker thread sends to handler: a parsed reply, a network or JSON failure,
	 * and an empty reply body.
	 */
	private static final int GETRECORD_OK = 100;
	private static final int GETRECORD_ERR = 101;
	private static final int GETRECORD_EMPTY = 102;

	/**
	 * Six tiles per row: Btn1 holds the drawn result in answerLayout, and Btn2 to Btn4 hold up to
	 * three guess records in myRecordLayout1 to myRecordLayout3.
	 */
	final RoundCornerImage[] Btn1 = new RoundCornerImage[6];
	final RoundCornerImage[] Btn2 = new RoundCornerImage[6];
	final RoundCornerImage[] Btn3 = new RoundCornerImage[6];
	final RoundCornerImage[] Btn4 = new RoundCornerImage[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralparadise_quiz_record);
		// initView must run first, because initData writes to NoResult and the create methods add
		// tiles to layouts looked up here.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		NoResult = (TextView) this.findViewById(R.id.NoResult);
		noOpenPrize = (TextView) this.findViewById(R.id.noOpenPrize);
		myRecordTV = (TextView) this.findViewById(R.id.myRecordTV);
		noGuessRecord = (TextView) this.findViewById(R.id.noGuessRecord);
		myRecordLayout = (LinearLayout) this.findViewById(R.id.myRecordLayout);
		answerLayout = (RelativeLayout) this.findViewById(R.id.answerLayout);
		myRecordLayout1 = (RelativeLayout) this
				.findViewById(R.id.myRecordLayout1);
		myRecordLayout2 = (RelativeLayout) this
				.findViewById(R.id.myRecordLayout2);
		myRecordLayout3 = (RelativeLayout) this
				.findViewById(R.id.myRecordLayout3);
		btn_back = (Button) findViewById(R.id.btn_back);
		Lastweek = (ImageButton) this.findViewById(R.id.Lastweek);
		Thisweek = (Button) this.findViewById(R.id.Thisweek);
		Nextweek = (ImageButton) this.findViewById(R.id.Nextweek);

		Thisweek.setText("本期");

		btn_back.setOnClickListener(this);
		Lastweek.setOnClickListener(this);
		Thisweek.setOnClickListener(this);
		Nextweek.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The preference values supply the two guid path segments of the request URL, so sp must
		// be set before the worker thread starts.
		sp = getSharePreferenceUtil();
		Intent intent = getIntent();
		no = intent.getStringExtra("no");
		NoResult.setText("第" + no + "期开奖结果：");
		// Starting the thread before the tiles exist still works: the handler runs on this same
		// main thread, so no reply can be handled until initData returns and all four tile arrays
		// are filled.
		new Thread(getGuessRecordRunnable).start();
		// 按屏幕宽度动态生成方形按钮
		createAnswerButton();
		createMyRecordButton1();
		createMyRecordButton2();
		createMyRecordButton3();
	}

	/**
	 * This handler is created on the main thread, so handleMessage runs there. Worker threads pass
	 * materials, myRecordList and tempNo in the message, and only this handler stores them and
	 * touches the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETRECORD_OK:
				// The array order is parsedNo, materials, myRecordList, as packed by
				// parseJsonData; both sides must change together.
				Object[] reply = (Object[]) msg.obj;
				tempNo = (String) reply[0];
				materials = (List<Map<String, Object>>) reply[1];
				myRecordList = (List<Map<String, Object>>) reply[2];
				NoResult.setVisibility(View.VISIBLE);
				myRecordTV.setVisibility(View.VISIBLE);
				NoResult.setText("第" + tempNo + "期开奖结果：");
				// A drawn result is shown only when exactly six materials arrive, one per tile;
				// any other count, including zero, shows the not-drawn text instead.
				if (materials == null || materials.size() != 6) {
					noOpenPrize.setText("本期暂未开奖");
					noOpenPrize.setVisibility(View.VISIBLE);
					answerLayout.setVisibility(View.GONE);
				} else {
					noOpenPrize.setVisibility(View.GONE);
					answerLayout.setVisibility(View.VISIBLE);
					// Each material's imgUrl is loaded into the tile at the same index, so
					// material 0 goes to the leftmost tile.
					for (int i = 0; i <= 5; i++) {
						BaseApplication.displayPictureImage(Btn1[i], materials
								.get(i).get("imgUrl").toString());
						Btn1[i].invalidate();
					}
				}

				// One to three records turn on that many row layouts, from top to bottom, and hide
				// the rows below them.
				if (myRecordList == null || myRecordList.size() <= 0) {
					noGuessRecord.setVisibility(View.VISIBLE);
					myRecordLayout.setVisibility(View.GONE);
				} else {
					noGuessRecord.setVisibility(View.GONE);
					myRecordLayout.setVisibility(View.VISIBLE);
					if (myRecordList.size() == 1) {
						myRecordLayout1.setVisibility(View.VISIBLE);
						for (int i = 0; i <= 5; i++) {
							// The keys are built as "rm" plus index plus one, so tile 0 reads rm1
							// and tile 5 reads rm6, which are the six keys parseJsonData stores.
							BaseApplication.displayPictureImage(Btn2[i],
									myRecordList.get(0).get("rm" + (i + 1))
											.toString());
						}
						myRecordLayout2.setVisibility(View.GONE);
						myRecordLayout3.setVisibility(View.GONE);
					}
					if (myRecordList.size() == 2) {
						myRecordLayout1.setVisibility(View.VISIBLE);
						myRecordLayout2.setVisibility(View.VISIBLE);
						for (int i = 0; i <= 5; i++) {
							BaseApplication.displayPictureImage(Btn2[i],
									myRecordList.get(0).get("rm" + (i + 1))
											.toString());
						}
						for (int i = 0; i <= 5; i++) {
							BaseApplication.displayPictureImage(Btn3[i],
									myRecordList.get(1).get("rm" + (i + 1))
											.toString());
						}
						myRecordLayout3.setVisibility(View.GONE);
					}
					if (myRecordList.size() == 3) {
						myRecordLayout1.setVisibility(View.VISIBLE);
						myRecordLayout2.setVisibility(View.VISIBLE);
						myRecordLayout3.setVisibility(View.VISIBLE);
						for (int i = 0; i <= 5; i++) {
							BaseApplication.displayPictureImage(Btn2[i],
									myRecordList.get(0).get("rm" + (i + 1))
											.toString());
						}
						for (int i = 0; i <= 5; i++) {
							BaseApplication.displayPictureImage(Btn3[i],
									myRecordList.get(1).get("rm" + (i + 1))
											.toString());
						}
						for (int i = 0; i <= 5; i++) {
							BaseApplication.displayPictureImage(Btn4[i],
									myRecordList.get(2).get("rm" + (i + 1))
											.toString());
						}
					}
				}
				break;
			// Shows the empty placeholders for both sections but keeps the headings and the last
			// stored tempNo, so a later previous or next tap still steps from the last issue that
			// loaded.
			case GETRECORD_ERR:
				showToast("加载失败");
				noOpenPrize.setVisibility(View.VISIBLE);
				answerLayout.setVisibility(View.GONE);
				noGuessRecord.setVisibility(View.VISIBLE);
				myRecordLayout.setVisibility(View.GONE);
				break;
			// An empty reply hides every section, headings included, which leaves only the
			// navigation bar visible.
			case GETRECORD_EMPTY:
				showToast("暂无更多活动");
				// 对信息进行更新状态操作
				NoResult.setVisibility(View.GONE);
				myRecordTV.setVisibility(View.GONE);
				noOpenPrize.setVisibility(View.GONE);
				answerLayout.setVisibility(View.GONE);
				noGuessRecord.setVisibility(View.GONE);
				myRecordLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/** 获取积分乐园竞猜记录 */
	Runnable getGuessRecordRunnable = new Runnable() {
		@Override
		public void run() {
			// 查询获取积分乐园竞猜记录
			String path = "";
			// type为0表示查询本期
			if (type == 0) {
				// The path is base URL, user guid, school guid, issue number and type; for
				// example, type -1 with tempNo 12 ends in "/12/-1".
				path = DataConstant.HttpUrl + "PersonInfo/GetGuessRecord/"
						+ sp.getGuid() + "/" + sp.getSchGuid() + "/" + no + "/"
						+ type;
			} else {
				// type为-1表示查询上期，1表示查询下期，以当前显示的期号为准
				path = DataConstant.HttpUrl + "PersonInfo/GetGuessRecord/"
						+ sp.getGuid() + "/" + sp.getSchGuid() + "/" + tempNo
						+ "/" + type;
			}
			// A null result or one containing NetWorkErr counts as a failure; any other non-empty
			// text is treated as JSON.
			String result = NetworkTool.getContent(path);
			if (result == null || result.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GETRECORD_ERR);
			} else {
				if (result.length() > 0) {
					parseJsonData(result);
				} else {
					handler.sendEmptyMessage(GETRECORD_EMPTY);
				}
			}
		}
	};

	/** 解析Json */
	public void parseJsonData(String str) {
		try {
			// Runs on the worker thread, so it must not touch views and only reports to the UI
			// through handler.
			JSONObject job = new JSONObject(str);
			recordData = new HashMap<String, Object>();
			recordData.put("guid", job.getString("guid"));
			recordData.put("no", job.getString("no"));
			// The issue number comes from the reply rather than the request, so after a previous
			// or next query the handler stores the issue the server actually returned.
			String parsedNo = job.getString("no");
			// These locals hide the fields of the same name; the fields change only when handler
			// unpacks the message.
			List<Map<String, Object>> materials = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> myRecordList = new ArrayList<Map<String, Object>>();
			// getString throws JSONException when a key is missing, and that lands in the catch
			// below as a load failure.
			if (!TextUtils.isEmpty(job.getString("materials"))) {
				JSONArray arr = new JSONArray(job.getString("materials"));
				if (arr.length() > 0) {
					// Each parse fills its own lists. An empty or blank list leaves them empty,
					// so the handler shows the empty state rather than the previous issue's
					// data.
					if (materials != null) {
						materials.clear();
					} else {
						materials = new ArrayList<Map<String, Object>>();
					}
					for (int i = 0; i < arr.length(); i++) {
						// Each array element is read back as a string and parsed again, so every
						// element must itself be a JSON object with name and imgUrl.
						JSONObject mJob = new JSONObject(arr.getString(i));
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", mJob.getString("name"));
						map.put("imgUrl", mJob.getString("imgUrl"));
						materials.add(map);
					}
				} else if (materials != null) {
					materials.clear();
				}
			} else {
				if (materials != null) {
					materials.clear();
				}
			}
			// The length check above two skips an empty array written as "[]", whose text is
			// exactly two characters long.
			if (!TextUtils.isEmpty(job.getString("myRecords"))
					&& job.getString("myRecords").length() > 2) {
				JSONArray myArray = new JSONArray(job.getString("myRecords"));
				if (myArray.length() > 0) {
					if (myRecordList != null) {
						myRecordList.clear();
					} else {
						myRecordList = new ArrayList<Map<String, Object>>();
					}
					for (int i = 0; i < myArray.length(); i++) {
						JSONObject mJob = new JSONObject(myArray.getString(i));
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("rm1", mJob.getString("rm1"));
						map.put("rm2", mJob.getString("rm2"));
						map.put("rm3", mJob.getString("rm3"));
						map.put("rm4", mJob.getString("rm4"));
						map.put("rm5", mJob.getString("rm5"));
						map.put("rm6", mJob.getString("rm6"));
						myRecordList.add(map);
					}
				}
			} else {
				if (myRecordList != null) {
					myRecordList.clear();
				}
			}
			// 发送消息
			handler.sendMessage(handler.obtainMessage(GETRECORD_OK, new Object[] {
					parsedNo, materials, myRecordList }));
		} catch (JSONException e) {
			// Any JSON error, including a missing rm key in one record, discards the whole reply
			// and sends only the failure code.
			e.printStackTrace();
			handler.sendEmptyMessage(GETRECORD_ERR);
		}
	}

	@Override
	public void onClick(View v) {
		// Each navigation tap starts a fresh thread; type is written on the main thread before
		// start, so the new thread sees the value set here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.Lastweek:
			type = -1;
			new Thread(getGuessRecordRunnable).start();
			break;
		case R.id.Thisweek:
			type = 0;
			new Thread(getGuessRecordRunnable).start();
			break;
		case R.id.Nextweek:
			type = 1;
			new Thread(getGuessRecordRunnable).start();
			break;
		default:
			break;
		}
	}

	/** 动态生成开奖结果按钮，边长按屏幕宽度计算的方形 */
	public void createAnswerButton() {
		// Reads the screen metrics so the tile size follows the display width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels; // 获取屏幕分辨率宽高
		for (int i = 0; i <= 5; i++) {
			Btn1[i] = new RoundCornerImage(this);
			Btn1[i].setId(2000 + i);
			Btn1[i].setBackgroundResource(R.drawable.guess_yellow);
			// The side length is one sixth of the width after 50 pixels are set aside for gaps; at
			// a width of 1080 that is 1030 divided by 6, or 171 pixels.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 50) / 6, (width - 50) / 6);
			if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
				// Tile i sits at i times side plus 5, then 5 more; at width 1080, tile 1 starts at
				// 181 and tile 5 at 885, ending at 1056. Tile 0 keeps the default margin of zero,
				// and i modulo 6 equals i here because i never exceeds 5.
				btParams.leftMargin = ((width - 50) / 6 + 5) * (i % 6) + 5;
			}
			btParams.topMargin = 5;
			Btn1[i].setWidth((width - 50) / 6);
			answerLayout.addView(Btn1[i], btParams);
		}
	}

	/** 动态生成第一条竞猜记录按钮，边长按屏幕宽度计算的方形 */
	public void createMyRecordButton1() {
		// Same sizing as the result row, but the tiles use the red background and go into the
		// first record row.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels; // 获取屏幕分辨率宽高
		for (int i = 0; i <= 5; i++) {
			Btn2[i] = new RoundCornerImage(this);
			Btn2[i].setId(2000 + i);
			Btn2[i].setBackgroundResource(R.drawable.guess_red);
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 50) / 6, (width - 50) / 6);
			if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
				btParams.leftMargin = ((width - 50) / 6 + 5) * (i % 6) + 5;
			}
			btParams.topMargin = 5;
			Btn2[i].setWidth((width - 50) / 6);
			myRecordLayout1.addView(Btn2[i], btParams);
		}
	}

	/** 动态生成第二条竞猜记录按钮，边长按屏幕宽度计算的方形 */
	public void createMyRecordButton2() {
		// Same layout as the first record row, with a 15-pixel top margin in place of 5.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels; // 获取屏幕分辨率宽高
		for (int i = 0; i <= 5; i++) {
			Btn3[i] = new RoundCornerImage(this);
			Btn3[i].setId(2000 + i);
			Btn3[i].setBackgroundResource(R.drawable.guess_red);
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 50) / 6, (width - 50) / 6);
			if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
				btParams.leftMargin = ((width - 50) / 6 + 5) * (i % 6) + 5;
			}
			btParams.topMargin = 15;
			Btn3[i].setWidth((width - 50) / 6);
			myRecordLayout2.addView(Btn3[i], btParams);
		}
	}

	/** 动态生成第三条竞猜记录按钮，边长按屏幕宽度计算的方形 */
	public void createMyRecordButton3() {
		// Builds the third record row exactly like the second, adding the tiles to
		// myRecordLayout3.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels; // 获取屏幕分辨率宽高
		for (int i = 0; i <= 5; i++) {
			Btn4[i] = new RoundCornerImage(this);
			Btn4[i].setId(2000 + i);
			Btn4[i].setBackgroundResource(R.drawable.guess_red);
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 50) / 6, (width - 50) / 6);
			if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
				btParams.leftMargin = ((width - 50) / 6 + 5) * (i % 6) + 5;
			}
			btParams.topMargin = 15;
			Btn4[i].setWidth((width - 50) / 6);
			myRecordLayout3.addView(Btn4[i], btParams);
		}
	}
}
