/*
 * Hosts ScoreFragment under a title bar whose left button acts as back, and sets that bar into the
 * status bar area once the content is in place.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.oblenix.app.fragment.revise.ScoreFragment;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

/**
 * 我的积分: a title bar over ScoreFragment (points summary and records), whose own title bar is
 * hidden.
 */
public class ScoreActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_score);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		Button left = (Button) findViewById(R.id.left);
		left.setOnClickListener(this);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content, new ScoreFragment()).commit();
		}
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, titleBar);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}
}
