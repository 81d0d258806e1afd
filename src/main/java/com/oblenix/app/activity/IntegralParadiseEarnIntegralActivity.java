package com.oblenix.app.activity;

import android.os.Bundle;

import com.oblenix.app.util.DataConstant;

/**
 * 赚积分: the web page of the ways to earn points (DataConstant.EARNINTEGRAL), opened from the right
 * button of the points paradise. It is the in-app web page of AdWithinChainActivity.
 */
public class IntegralParadiseEarnIntegralActivity extends AdWithinChainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("linkUrl", DataConstant.EARNINTEGRAL);
		super.onCreate(savedInstanceState);
	}
}
