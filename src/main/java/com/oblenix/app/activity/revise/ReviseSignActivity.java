/*
 * Loads the user's daily sign-in record and lets them sign in for today or take a points red
 * packet. initData fetches the record with the stored guid and hands it to showSign, which fills
 * in the counts and sets both buttons. A tap on either button goes through request. It disables
 * the tapped button, calls the chosen endpoint and toasts the outcome. It then calls initData
 * again, so the screen is redrawn from the server's state rather than kept locally.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.GetSign;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

/**
 * 每日签到: shows the sign-in state (MyInfo/GetSign), signs in for today (MyInfo/Sign) and takes the
 * sign-in points red packet (MyInfo/SignRed) when the server allows it.
 */
public class ReviseSignActivity extends BaseActivity implements View.OnClickListener {

	private Button mLeft, mSignBtn, mRedBtn;
	private TextView mTitle, mSignTimes, mPoints, mActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_sign);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mSignTimes = (TextView) findViewById(R.id.signTimes);
		mPoints = (TextView) findViewById(R.id.points);
		mActive = (TextView) findViewById(R.id.active);
		mSignBtn = (Button) findViewById(R.id.signBtn);
		mRedBtn = (Button) findViewById(R.id.redBtn);
		mTitle.setText("每日签到");
		mLeft.setOnClickListener(this);
		mSignBtn.setOnClickListener(this);
		mRedBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// With no guid nothing is requested, so the text views keep whatever the layout gives
		// them.
		if (TextUtils.isEmpty(sp.getGuid())) {
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		// The guid is the request parameter. Only a reply with code 1 and a non-empty body is
		// parsed into GetSign. Any other reply leaves the screen unchanged.
		NetAPIManager.requestReturnStrGetNoCache(context, DataConstant.GetSign, sp.getGuid(), new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null && !TextUtils.isEmpty(obj.toString())) {
					GetSign sign = JSON.parseObject(obj.toString(), GetSign.class);
					if (sign != null) {
						showSign(sign);
					}
				}
			}
		});
	}

	private void showSign(GetSign sign) {
		mSignTimes.setText("已签到" + sign.signtimes + "天");
		mPoints.setText("我的积分：" + sign.points);
		mActive.setText("活跃度：" + sign.active);
		// Only 0 allows signing; 1 and 2 both mean no sign-in today.
		mSignBtn.setEnabled(sign.isCanSign == 0);
		mSignBtn.setText(sign.isCanSign == 0 ? "签到" : "今日已签到");
		// The red packet button shows only when isCanRed is 0. Any other value, for example 1,
		// removes it from the layout with GONE.
		mRedBtn.setVisibility(sign.isCanRed == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.signBtn:
			// Disabled before the request so a second tap cannot send a second sign-in. The reload
			// through initData and showSign sets it again from the server's isCanSign.
			mSignBtn.setEnabled(false);
			// The first text prefixes the points won. The second is shown when the server reports
			// the sign-in already done.
			request(DataConstant.Sign, "签到奖励：", "今天已经签到过了");
			break;
		case R.id.redBtn:
			mRedBtn.setEnabled(false);
			request(DataConstant.SignRed, "积分红包：", "积分红包已领取");
			break;
		default:
			break;
		}
	}

	/**
	 * Sign or red packet: the reply is {"code":1,"points":n} on success, code 2 when already done.
	 * The state is reloaded afterwards either way.
	 */
	private void request(String url, final String okText, final String doneText) {
		NetAPIManager.requestReturnStrGetNoCache(context, url, sp.getGuid(), new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				mRedBtn.setEnabled(true);
				if (code == 1 && obj != null && !TextUtils.isEmpty(obj.toString())) {
					JSONObject json = JSON.parseObject(obj.toString());
					// An inner code of 1 with points 5 toasts 签到奖励：5积分. Any other inner code shows
					// doneText.
					if (json.getIntValue("code") == 1) {
						showToast(okText + json.getIntValue("points") + "积分");
					} else {
						showToast(doneText);
					}
				}
				// Reloaded whatever the outcome, including a failed request, so the counts and
				// buttons follow the server.
				initData();
			}
		});
	}
}
