package com.oblenix.app.classes.view;

import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyDiaryDetailActivity;

/**
 * 教学计划详情: a teaching plan is a space article, opened by its guid in the "diaryGuid" extra, so
 * it is shown with the article detail of ReviseMyDiaryDetailActivity (content, comments, praise,
 * collect, share) under its own title.
 */
public class TeachPlanDetailActivity extends ReviseMyDiaryDetailActivity {

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title)).setText("教学计划详情");
	}
}
