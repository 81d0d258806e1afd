/*
 * Shows the paid order's number and amount from intent extras, with a date from
 * DateFormatUtil.dateFormat() taken when the screen opens rather than one received from the
 * server. Closing sends the ACTION_PAY_OK broadcast before finishing, so registered receivers
 * learn that payment completed.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;

public class ShopMallPayResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView orderNoTV, orderMoneyTV, payDateTV;
	private Button btn_close;

	private String orderNo, orderMoney, payDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_payresult);
		initView();
		initData();
	}

	@Override
	public void initView() {
		orderNoTV = (TextView) findViewById(R.id.orderNoTV);
		orderMoneyTV = (TextView) findViewById(R.id.orderMoneyTV);
		payDateTV = (TextView) findViewById(R.id.payDateTV);
		btn_close = (Button) findViewById(R.id.btn_close);

		btn_close.setOnClickListener(this);
	}

	@Override
	public void initData() {
		orderNo = getIntent().getStringExtra("orderNo");
		orderMoney = getIntent().getStringExtra("amount");
		payDate = DateFormatUtil.dateFormat();

		orderNoTV.setText(orderNo);
		// The amount is shown as the raw string, with no currency sign added.
		orderMoneyTV.setText(orderMoney);
		payDateTV.setText(payDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			// 发送支付成功广播
			sendBroadcast(new Intent(Constant.ACTION_PAY_OK));
			finish();
			break;
		default:
			break;
		}
	}
}
