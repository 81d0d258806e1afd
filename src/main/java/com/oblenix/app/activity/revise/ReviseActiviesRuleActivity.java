/*
 * Shows the rules page for one activity. The deadlines and the type come from the launching
 * Intent, and the prize list comes from a server request keyed by the activity GUID. onCreate
 * binds the views in initView before initData fills them. The request callback turns the prize
 * JSON into ActiviesRulePrize objects, each carrying its own nested PrizeChild list. createView
 * then builds the prize rows in code under prizeLayout.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ActiviesRulePrize;
import com.oblenix.app.model.revise.PrizeChild;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesRuleActivity extends BaseActivity implements View.OnClickListener {
	private Button mLeft, mRight;
	private TextView mTitle;
	private TextView signupEndTimeTV;
	private TextView voteEndTimeTV;
	private TextView ruleTV;
	private String voteEndTime;
	/**
	 * A value of 1 selects the voting labels and rule text; any other value, including the default
	 * 0 when the extra is missing, selects the judged-selection wording.
	 */
	private int type;
	private List<ActiviesRulePrize> prizeList;
	/**
	 * Scratch reference reused for each prize in getRuleData; every parsed child list is stored on
	 * its own prize, so this field ends up holding only the last one.
	 */
	private List<PrizeChild> prizeChilds;
	private LinearLayout prizeLayout;
	private String activityGuid;
	private String signupEndTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_rule);
		initView();
		// initView must run first, because initData writes into the TextViews that initView looks
		// up.
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		activityGuid = getIntent().getStringExtra("activityGuid");
		signupEndTime = getIntent().getStringExtra("signupEndTime");
		voteEndTime = getIntent().getStringExtra("voteEndTime");
		type = getIntent().getIntExtra("type", 0);
		
		if(!TextUtils.isEmpty(signupEndTime)){
			// Keeps characters 5 to 9 and turns each dash into 月, so if those characters read
			// MM-dd the label shows MM月dd日; the string needs at least ten characters or substring
			// throws.
			signupEndTimeTV.setText("报名截止日期：" + signupEndTime.substring(5, 10).replace("-", "月")+ "日");
		}else {
			signupEndTimeTV.setText("报名截止日期："+ "暂无");
		}

		if(!TextUtils.isEmpty(voteEndTime)){
			// For a given type, the rule text is the same whether or not voteEndTime is present;
			// only the deadline label changes.
			if(type == 1){
				voteEndTimeTV.setText("投票截止日期：" + voteEndTime.substring(5, 10).replace("-", "月") + "日");
				ruleTV.setText("投票规则:每人每天可投3票，但对同一人只能投一票。投票截止，系统自动开奖（如票数相同，以‘赞’数评选）");
			}else {
				voteEndTimeTV.setText("评选截止日期：" + voteEndTime.substring(5, 10).replace("-", "月") + "日");
				ruleTV.setText("评选规则：本活动为评选类活动，结果以赞、评论以及内容精彩程度综合评选");
			}
		}else {
			if(type == 1){
				voteEndTimeTV.setText("投票截止日期：暂无");
				ruleTV.setText("投票规则:每人每天可投3票，但对同一人只能投一票。投票截止，系统自动开奖（如票数相同，以‘赞’数评选）");
			}else {
				voteEndTimeTV.setText("评选截止日期：暂无");
				ruleTV.setText("评选规则：本活动为评选类活动，结果以赞、评论以及内容精彩程度综合评选");
			}
		}
		// Starts empty so prizeList is non-null even when no request is made.
		prizeList = new ArrayList<>();
		if (!TextUtils.isEmpty(activityGuid)) {
			getRuleData();
		} else {
			showToast("暂无数据");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		signupEndTimeTV = (TextView) findViewById(R.id.signupEndTime);
		voteEndTimeTV = (TextView) findViewById(R.id.voteEndTime);
		ruleTV = (TextView) findViewById(R.id.ruleTV);
		prizeLayout = (LinearLayout) findViewById(R.id.prizeLayout);
		mTitle.setText("活动规则");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	public void getRuleData() {
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetActivityPrize/", activityGuid, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// Any other code, or a null payload, leaves the page without prize rows.
				if (code == 1 && obj != null) {
					prizeList = JSON.parseArray(obj.toString(), ActiviesRulePrize.class);
					for (int i = 0; i < prizeList.size(); i++) {
						// Each prize carries its children as a JSON string; a null parse result is
						// replaced with an empty list so createView can call size() on it.
						prizeChilds = JSON.parseArray(prizeList.get(i).getPrizeList(), PrizeChild.class);
						if (prizeChilds == null) {
							prizeChilds = new ArrayList<>();
						}
						prizeList.get(i).setPrizeChilds(prizeChilds);
					}
					// Runs only after every prize has its child list attached.
					createView();
				}
			}
		});
	}

	/**
	 * For each prize, adds a red header with its name and winner count, then a vertical block with
	 * one horizontal row per child: the image on the left, the name and count on the right. Rows
	 * are appended to prizeLayout, which is not cleared here.
	 */
	public void createView() {
		for (int i = 0; i < prizeList.size(); i++) {
			TextView txt = new TextView(context);
			txt.setText(prizeList.get(i).getPrizeItemName() + "  [获奖人数:" + prizeList.get(i).getNumber() + "]");
			txt.setTextColor(getResources().getColor(R.color.Red));
			prizeLayout.addView(txt);
			LinearLayout rLayout = new LinearLayout(this);
			rLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rLayout.setOrientation(LinearLayout.VERTICAL);
			for (int j = 0; j < prizeList.get(i).getPrizeChilds().size(); j++) {
				PrizeChild prizeChild = prizeList.get(i).getPrizeChilds().get(j);
				LinearLayout subLayout = new LinearLayout(this);
				android.widget.LinearLayout.LayoutParams Layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				Layoutparams.setMargins(10, 10, 10, 10);
				subLayout.setLayoutParams(Layoutparams);
				subLayout.setOrientation(LinearLayout.HORIZONTAL);

				ImageView pImg = new ImageView(this);
				pImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
				// square prize image, a third of the screen width
				pImg.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenWidth(context) / 3));
				BaseApplication.displayPictureImage(pImg, prizeChild.getPrizeImgUrl());

				TextView pName = new TextView(this);
				android.widget.LinearLayout.LayoutParams Layoutparams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				Layoutparams1.setMargins(10, 10, 10, 10);
				pName.setLayoutParams(Layoutparams1);
				// The two line breaks put the count below the name; for example, name A with count
				// 2 shows A, a blank line, then " X2".
				pName.setText(prizeChild.getPrizeName() + "\n\n X" + prizeChild.getPrizeNumber());
				pName.setTextColor(getResources().getColor(R.color.black));
				
				subLayout.addView(pImg);
				subLayout.addView(pName);
				rLayout.addView(subLayout);
			}
			prizeLayout.addView(rLayout);
		}
	}
}
