/*
 * Lists four shopping-help topics. Tapping one opens ShopMallHelpDetailActivity with an integer
 * "flag" extra from 0 to 3, which picks the page that screen loads.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 *购物帮助
 */
public class ShopMallHelpActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout goodsEnsureLayout;
	private LinearLayout rightsEnsureLayout;
	private LinearLayout lawStatementLayout;
	private LinearLayout newGuidanceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_help);
		setSwipeBackEnable(false);
		initView();

	}

	@Override
	public void initView() {

		goodsEnsureLayout = (LinearLayout) findViewById(R.id.goodsEnsureLayout);
		rightsEnsureLayout = (LinearLayout) findViewById(R.id.rightsEnsureLayout);
		lawStatementLayout = (LinearLayout) findViewById(R.id.lawStatementLayout);
		newGuidanceLayout = (LinearLayout) findViewById(R.id.newGuidanceLayout);

		goodsEnsureLayout.setOnClickListener(this);
		rightsEnsureLayout.setOnClickListener(this);
		lawStatementLayout.setOnClickListener(this);
		newGuidanceLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the four layouts below get this listener, so every click matches one case before
		// the activity starts.
		Intent intent = new Intent(context, ShopMallHelpDetailActivity.class);
		switch (v.getId()) {
		case R.id.goodsEnsureLayout:
			// These values must match the flag checks in ShopMallHelpDetailActivity.initData.
			intent.putExtra("flag", 0);
			break;

		case R.id.rightsEnsureLayout:
			intent.putExtra("flag", 1);
			break;

		case R.id.lawStatementLayout:
			intent.putExtra("flag", 2);
			break;

		case R.id.newGuidanceLayout:
			intent.putExtra("flag", 3);
			break;
		}
		startActivity(intent);
	}
}
