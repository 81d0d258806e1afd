/*
 * Login-problem feedback screen. A header form (content, school name, name, phone, submit) sits
 * above a paged list of messages fetched by the device id. initView builds the list and header,
 * and initData, which must come after it, reads the device id, attaches the adapter and starts a
 * refresh. Submitting validates the form, then posts the feedback with device details and records
 * an analytics event. The list pages through onRefreshOrMore and getLoginMsg, with Num holding the
 * server's Total.
 */
package com.oblenix.app.activity.revise;

import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.ReviseLoginQuestionMessageAdapter;
import com.oblenix.app.classes.model.LoginQuestionMessage;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.VersionConfig;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviseLoginQuessionMessage extends BaseActivity implements
		View.OnClickListener, DynamicListView.DynamicListViewListener {

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	DynamicListView listView;

	private EditText mContent;
	private EditText schoolName;
	private EditText mName;
	private EditText mPhone;
	private Button mSubmit;

	private TelephonyManager TelephonyMgr;
	/**
	 * Device id from TelephonyManager. If it is empty or null, getLoginMsg sends no request.
	 */
	private String szImei;

	private List<LoginQuestionMessage> list = new ArrayList<>();
	private ReviseLoginQuestionMessageAdapter adapter;

	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	View header;
	/**
	 * Total row count from the latest list reply; it starts at 0.
	 */
	private int Num = 0;
	private long lastLoadMoreTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_login_quession_message);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();

		adapter = new ReviseLoginQuestionMessageAdapter(context, list);
		listView.setAdapter(adapter);
		listView.doRefresh();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) this.findViewById(R.id.left);
		mRight = (Button) this.findViewById(R.id.right);
		mTitle = (TextView) this.findViewById(R.id.title);
		listView = (DynamicListView) this.findViewById(R.id.listView);
		listView.setDoMoreWhenBottom(false);//不使用上拉刷新
		listView.setOnRefreshListener(this);

		header = getLayoutInflater().inflate(
				R.layout.revise_activity_login_quession_message_header, listView, false);
		// The header is added here, before initData calls setAdapter. ListView on older platforms
		// requires that order.
		listView.addHeaderView(header);

		mContent = (EditText) header.findViewById(R.id.content);
		schoolName = (EditText) header.findViewById(R.id.schoolName);
		// School name and user name are prefilled from intent extras when present.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("schoolName"))) {
			schoolName.setText(getIntent().getStringExtra("schoolName"));
		}
		mName = (EditText) header.findViewById(R.id.name);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
			mName.setText(getIntent().getStringExtra("name"));
		}
		mPhone = (EditText) header.findViewById(R.id.phone);
		mSubmit = (Button) header.findViewById(R.id.submit);

		mTitle.setText("登录问题反馈");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 1) {// 选中头部，编辑框获得光标
					// Letting descendants take focus allows the header's edit boxes to get the
					// cursor. Of the three requests, focus ends on the last one that accepts it.
					listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					mContent.requestFocus();
					mName.requestFocus();
					mPhone.requestFocus();
				} else {
					//选中其他地方，获得焦点，防止编辑框无法失去焦点
					if (!listView.isFocused()) {
						listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
						listView.requestFocus();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, the list takes focus ahead of the header's edit boxes.
				listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.submit:
			// Checks run in order (school name, content, name, phone format) and only the first
			// failure is reported. The progress dialog opens only once every check passes, and the
			// request callback closes it.
			if (TextUtils.isEmpty(schoolName.getText().toString())) {
				showToast("请输入幼儿园名称");
			} else if (TextUtils.isEmpty(mContent.getText().toString())) {
				showToast("请输入反馈内容");
			} else if (TextUtils.isEmpty(mName.getText().toString())) {
				showToast("请输入您的姓名");
			} else if (!VerifyStringUtil.isPhotoNum(mPhone.getText().toString())) {
				showToast("手机号格式不正确");
			} else {
				progressShow("正在提交...");
				saveFeedBack();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void saveFeedBack() {
		HashMap<String, String> map = new HashMap<>();

		// The school name is put in front of the content in brackets: school "A" and text "B"
		// become "(A)  B".
		map.put("content", "(" + schoolName.getText().toString() + ")" + "  "
				+ mContent.getText().toString());
		map.put("prtGuid", "00000000-0000-0000-0000-000000000000");
		map.put("prtName", mName.getText().toString());
		map.put("device", Build.MANUFACTURER + ": " +  Build.MODEL);
		map.put("deviceversion", "Android:" + Build.VERSION.RELEASE);
		// The version field joins the app version name and the network state with a comma.
		map.put("version", VersionConfig.getVerName(context) + ","
				+ NetWorkUtil.getNetworkState(context));
		map.put("deviceId", szImei);
		map.put("tel", mPhone.getText().toString());
		// The analytics event is recorded with trimmed values before the request is sent, whatever
		// its outcome.
		ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找账号-提交反馈",
				"反馈问题", mContent.getText().toString().trim(),
				"幼儿园名称", schoolName.getText().toString().trim(),
				"姓名", mName.getText().toString().trim(),
				"联系电话", mPhone.getText().toString().trim());
		NetAPIManager.requestReturnStrPost(context,
				DataConstant.SaveFeedBack, map, new DataCallBack() {

					@Override
					public void processData(int code, String tag,
											Object obj) {
						progressDismiss();
						if (obj != null) {
							// Success is judged only by the reply text containing "true". The code
							// argument is not checked, and a null reply just closes the dialog.
							if (obj.toString().contains("true")) {
								showToast("问题已提交，我们会尽快为您处理");
								onBackPressed();
							} else {
								showToast("提交失败，稍后重试");

							}
						}
					}
				});
	}

	/**
	 * 下拉刷新/上拉加载
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			getLoginMsg();
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		} else if (Num <= list.size()) {
			listView.doneMore();
			listView.showBottomView();
			listView.setIsCanDoMore(false);
		} else {
			PAGEINDEX++;
			getLoginMsg();
		}
		return false;
	}

	/**
	 * 初始化登陆数据
	 */
	public void getLoginMsg() {
		// Without a device id, the list's refresh and load-more states are closed and no request
		// is made.
		if (TextUtils.isEmpty(szImei)) {
			if (listView != null) {
				listView.doneMore();
				listView.doneRefresh();
			}
			return;
		}
		// Path parameters are deviceId/page/size.
		String param = szImei + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context,
				DataConstant.GetSysReciveEmail, param, new DataCallBack() {

					@Override
					public void processData(int code, String tag,
											Object obj) {
						// The list's refresh and load-more states are closed for every reply,
						// before parsing, so a failed request does not leave them pending.
						if (listView != null) {
							listView.doneMore();
							listView.doneRefresh();
						}
						if (code == 1 && obj != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) obj);
							Num = jsonObject.getIntValue("Total");
							String Rows = jsonObject.getString("Rows");
							ArrayList<LoginQuestionMessage> arrayList = (ArrayList<LoginQuestionMessage>) JSON
									.parseArray(Rows,
											LoginQuestionMessage.class);
							// PAGEINDEX is read when the reply arrives, not when it was sent. Page
							// 1 replaces the list and any other page appends to it.
							if (PAGEINDEX == 1) {
								if (list != null) {
									if (list.size() > 0) {
										list.clear();
										list.addAll(arrayList);
									} else {
										list.addAll(arrayList);
									}
								}
							} else {
								list.addAll(arrayList);
							}
							// The adapter is handed the list after every successful reply so it
							// redraws with the new rows.
							adapter.setList(list);

						}
					}
				});
	}

}
