/*
 * Shows the business-settings screen: it sets the title, hides the right button and wires back
 * navigation, then fetches the user's business status. A progress dialog covers the fetch and is
 * dismissed on every path. A successful reply is parsed into myBusiness.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Business;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

public class ReviseBusinessActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private Business myBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.revise_activity_business);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setText("业务设置");
		mRight.setVisibility(View.GONE);

		mLeft.setOnClickListener(this);

		progressShow("正在获取业务数据 ...");
		getBusinessStu();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			this.onBackPressed();
			break;
		}
	}

	/**
	 * 获取业务信息
	 */
	private void getBusinessStu() {
		// Without a user guid no request is made, and the dialog is simply closed.
		if (TextUtils.isEmpty(sp.getGuid())) {
			progressDismiss();
		} else {
			NetAPIManager.requestReturnStrGet(context,
					"MsgInfo/GetBusinessStu/", sp.getGuid(),
					new DataCallBack() {

						@Override
						public void processData(int requsetID, String url,
								Object result) {
							// Dismissed before the result is checked, so failed requests also
							// close the dialog.
							progressDismiss();
							if (requsetID == 1 && result != null) {
								myBusiness = JSON.parseObject((String) result,
										Business.class);
							}
						}
					});
		}
	}
}
