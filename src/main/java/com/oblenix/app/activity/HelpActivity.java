package com.oblenix.app.activity;

import android.os.Bundle;

import com.oblenix.app.util.DataConstant;

/**
 * 帮助中心: the FAQ web page (DataConstant.FAQUESTION), opened from settings and from the right
 * button of every password-reset step. It is the in-app web page of AdWithinChainActivity.
 */
public class HelpActivity extends AdWithinChainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("linkUrl", DataConstant.FAQUESTION);
		super.onCreate(savedInstanceState);
	}
}
