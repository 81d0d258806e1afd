/*
 * Shows one community board's full introduction, taking the title and body text from the intent
 * that started it.
 */
package com.oblenix.app.activity.revise.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;

/**
 * 社区介绍: the full introduction of a community board. Extras "title" (board name) and "content",
 * either of which may be absent.
 */
public class CommunityIntroduceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_community_introduce);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.left).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title keeps the layout's default. A missing content extra makes
		// setText(null), which shows an empty text view.
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}
}
