/*
 * Shows the user's three scores (wisdom, attractive, active), which are passed in the launching
 * intent. Each score appears as a grade image, a description, a "value/target" text and a
 * horizontal bar. onCreate sets the layout, lets ButterKnife fill the view fields and then calls
 * initView, which reads the intent and fills the views. The bar widths are set in posted runnables
 * that run later on the UI thread. The right header button opens ReviseActiviesIntroduceActivity
 * and the left one goes back.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.GradeUtil;

public class ReviseMyGradeActivity extends BaseActivity {
	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.wisdomDesc)
	TextView wisdomDesc;
	@Bind(R.id.wisdomImg)
	ImageView wisdomImg;
	@Bind(R.id.wisdomProgress)
	ImageView wisdomProgress;
	@Bind(R.id.wisdomNum)
	TextView wisdomNum;
	@Bind(R.id.attractiveDesc)
	TextView attractiveDesc;
	@Bind(R.id.attractiveImg)
	ImageView attractiveImg;
	@Bind(R.id.attractiveProgress)
	ImageView attractiveProgress;
	@Bind(R.id.attractiveNum)
	TextView attractiveNum;
	@Bind(R.id.activeDesc)
	TextView activeDesc;
	@Bind(R.id.activeImg)
	ImageView activeImg;
	@Bind(R.id.activeProgress)
	ImageView activeProgress;
	@Bind(R.id.activeNum)
	TextView activeNum;

	/**
	 * Copied from the intent extras in initView and read again by the posted bar runnables.
	 */
	int active;
	int attractive;
	int wisdom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_grade);
		// Must come after setContentView, because binding looks up the ids in the layout just set;
		// initView then depends on the bound fields.
		ButterKnife.bind(this);

		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText("我的等级");
		mRight.setText("等级说明");


		// Missing extras default to 0, which leaves that stat's bar at zero width.
		active = getIntent().getIntExtra("active", 0);
		attractive = getIntent().getIntExtra("attractive", 0);
		wisdom = getIntent().getIntExtra("wisdom", 0);

		GradeUtil.attractiveGrade(attractive, attractiveImg);
		GradeUtil.activeGrade(active, activeImg);
		GradeUtil.wisdomGrade(wisdom, wisdomImg);

		wisdomDesc.setText("目前智慧值:" + wisdom + "分");
		attractiveDesc.setText("目前魅力值:" + attractive + "分");
		activeDesc.setText("目前活跃值:" + active + "分");

		// Shows, for example, 30/100 when GradeUtil.wisdomScore returns 100 for a score of 30; the
		// same returned value is the bar's denominator below.
		wisdomNum.setText(wisdom + "/" + GradeUtil.wisdomScore(wisdom));
		attractiveNum.setText(attractive + "/" + GradeUtil.attractiveScore(attractive));
		activeNum.setText(active + "/" + GradeUtil.activeScore(active));

		// Posting defers the width change to the view's message queue, so it runs after onCreate
		// returns. The full bar size is dip2px of 248. A ratio above 0.05 scales it, so 30/100
		// gives 0.3 of it. Any other nonzero ratio is held at 0.05 so that a small score still
		// shows, and a ratio of exactly 0 gives width 0.
		wisdomProgress.post(new Runnable() {
			@Override
			public void run() {
				double percent = (double) wisdom / GradeUtil.wisdomScore(wisdom);

				int width = 0;
				if (percent > 0.05) {
					width = (int) (DensityUtil.dip2px(context, 248) * percent);
				} else if (percent != 0) {
					width = (int) (DensityUtil.dip2px(context, 248) * 0.05);
				}
				// New LinearLayout params replace the view's existing ones, so the left and top
				// margins have to be set again here. The height stays wrap_content, and the parent
				// must be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 1.4f), 0, 0);
				wisdomProgress.setLayoutParams(layoutParams);
			}
		});

		// Same width rule as the wisdom bar, driven by active and GradeUtil.activeScore.
		activeProgress.post(new Runnable() {
			@Override
			public void run() {
				double percent = (double) active / GradeUtil.activeScore(active);

				int width = 0;
				if (percent > 0.05) {
					width = (int) (DensityUtil.dip2px(context, 248) * percent);
				} else if (percent != 0) {
					width = (int) (DensityUtil.dip2px(context, 248) * 0.05);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 1.4f), 0, 0);
				activeProgress.setLayoutParams(layoutParams);
			}
		});

		// Same width rule, driven by attractive and GradeUtil.attractiveScore.
		attractiveProgress.post(new Runnable() {
			@Override
			public void run() {
				double percent = (double) attractive / GradeUtil.attractiveScore(attractive);

				int width = 0;
				if (percent > 0.05) {
					width = (int) (DensityUtil.dip2px(context, 248) * percent);
				} else if (percent != 0) {
					width = (int) (DensityUtil.dip2px(context, 248) * 0.05);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 1.4f), 0, 0);
				attractiveProgress.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Shared handler for both header buttons, dispatched by view id.
	 */
	@OnClick({R.id.left,R.id.right})
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.right:
				Intent intent = new Intent(context, ReviseActiviesIntroduceActivity.class);
				intent.putExtra("flag", 6);
				startActivity(intent);
				break;
			case R.id.left:
				// The left button behaves the same as the system back key.
				onBackPressed();
				break;
		}
	}
}
