/*
 * Shows a wall of wishes fetched from the server and laid out by a FallView inside a ScrollView,
 * with a popup filter and a button to make a new wish. The filter is held in two fields, userGuid
 * and isAchieve, which getWishList puts into the request path. The popup's choice comes back as a
 * broadcast that sets those fields and reloads. Each reload clears sv_main and wishList, fetches
 * again, and initFall rebuilds every card and replaces the FallView. Returning from the make-wish
 * screen resets the filter and reloads, and onTouchEvent only reports swipes as toasts.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.RandomUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ActiviesWish;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.FallView;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesWishActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mTitleBar;
	private Button mLeft, mRight, btn_wish;
	private TextView mTitle;
	private ImageView rightImage;
	private SharePreferenceUtil sp;
	private ScrollView sv_main;
	private List<ActiviesWish> wishList;
	/**
	 * Page number placed in the request path; onDestroy resets it to 1.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	/**
	 * Sent as the second path segment; the wishes-come-true filter sets it to 1, and the other
	 * filters set it to 0.
	 */
	private int isAchieve = 0;
	/**
	 * First path segment; the all-wishes and come-true filters use this all-zero value, while the
	 * "mine" filter uses the stored user GUID.
	 */
	private String userGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * Card background colours; initFall picks one at random for each card.
	 */
	private int[] colors = new int[] { R.color.color1, R.color.color2,
			R.color.color3, R.color.color4, R.color.color5, R.color.color6 };
	/**
	 * The index of each item matches the Constant.selItem value handled in broadcastReceiver, and
	 * indexes 0 to 2 supply the title shown for that filter.
	 */
	private String[] popupItems = { "全部愿望", "我的愿望", "愿望成真", "愿望说明" };
	/**
	 * Touch coordinates recorded at ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), then compared in
	 * onTouchEvent.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	private long clickTitleBarTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_wish);
		// Registers the receiver before the views exist; it is unregistered in onDestroy.
		registbroadcast();
		initView();
		initData();

		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		btn_wish = (Button) findViewById(R.id.btn_wish);
		sv_main = (ScrollView) findViewById(R.id.myScrollView);

		mTitle.setText("全部愿望");
		mRight.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.shaixuan);

		mTitleBar.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		btn_wish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.rightImage:
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow, null);
			// Opens the filter menu anchored to rightImage; the chosen item is handled later in
			// broadcastReceiver, not here.
			new PopupWindowScreenUtils(context, contentView, rightImage,
					popupItems);
			break;
		case R.id.btn_wish:
			Intent mIntent = new Intent(context, ReviseActiviesWishMakeActivity.class);
			// Started for a result so that onActivityResult can reload the list afterwards.
			startActivityForResult(mIntent, 0);
			break;
			default:
			break;
		}

	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		wishList = new ArrayList<ActiviesWish>();
		if (sv_main != null) {
			sv_main.removeAllViews();
		}
		getWishList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getWishList() {
		// Builds userGuid/isAchieve/page/100; for example, isAchieve 1 on page 1 gives the GUID
		// followed by /1/1/100, and the fixed 100 is always the last segment.
		String url = userGuid + "/" + isAchieve + "/" + PAGEINDEX + "/100";
		NetAPIManager.requestReturnStrGet(context, "Wish/GetWishPager/", url,
				new DataCallBack() {

					@Override
					public void processData(int code,
							String tag, Object obj) {
						// obj is cast to String and parsed as an object whose Rows field holds the
						// wish array; any other code leaves the current list and view unchanged.
						if (code == 1 && obj != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) obj);
							wishList = JSON.parseArray(jsonObject.getString("Rows"),
									ActiviesWish.class);
							// A ScrollView accepts only one direct child, so initFall clears
							// sv_main before it adds a new FallView.
							initFall();

						}
					}
				});
	}

	public void initFall() {
		List<View> viewList = new ArrayList<View>();
		// Each wish becomes one inflated card with an avatar, name, text, a badge shown only when
		// isAchieve is 1, and a random background colour.
		for (int i = 0; i < wishList.size(); i++) {
			// Declared final so the click listener below can capture this wish's GUID.
			final ActiviesWish mWish = wishList.get(i);
			View view = View.inflate(this, R.layout.myimage, null);
			FrameLayout itemLayout = (FrameLayout) view
					.findViewById(R.id.itemLayout);
			CircularImage iv_image = (CircularImage) view
					.findViewById(R.id.headpic);
			BaseApplication.displayPictureImage(iv_image, mWish.getHeadurl());
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView wish = (TextView) view.findViewById(R.id.wish);
			ImageView wishTrue = (ImageView) view.findViewById(R.id.wishTrue);
			name.setText(mWish.getUserName());
			wish.setText(mWish.getContent());
			if (mWish.getIsAchieve() == 1) {
				wishTrue.setVisibility(View.VISIBLE);
			} else {
				wishTrue.setVisibility(View.GONE);
			}
			// 设置背景
			itemLayout.setBackgroundColor(getResources().getColor(
					colors[RandomUtils.getRandom(colors.length)]));

			viewList.add(view);

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ReviseActiviesWishDetailActivity.class);
					intent.putExtra("wishGuid", mWish.getGuid());
					startActivity(intent);
				}
			});
		}
		// The whole card list is handed over at once, so every reload builds all cards again.
		FallView fv = new FallView(this, viewList);
		sv_main.removeAllViews();
		sv_main.addView(fv);
	}

	// 注册广播
	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	// 广播回调
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each filter branch sets the title, sets both filter fields, clears the old cards and
			// refetches; choice 3 only opens the introduction page with flag 3.
			if (action.equals("action_selPopupItem")) {
				// 根据position处理不同的行为
				if (Constant.selItem == 0) {
					mTitle.setText("全部愿望");
					userGuid = "00000000-0000-0000-0000-000000000000";
					isAchieve = 0;
					sv_main.removeAllViews();
					wishList.clear();
					getWishList();
				}
				if (Constant.selItem == 1) {
					mTitle.setText("我的愿望");
					// Only the "mine" filter takes the logged-in GUID from shared preferences.
					userGuid = sp.getGuid();
					isAchieve = 0;
					sv_main.removeAllViews();
					wishList.clear();
					getWishList();
				}
				if (Constant.selItem == 2) {
					mTitle.setText("愿望成真");
					userGuid = "00000000-0000-0000-0000-000000000000";
					isAchieve = 1;
					sv_main.removeAllViews();
					wishList.clear();
					getWishList();
				}
				if (Constant.selItem == 3) {
					Intent mIntent = new Intent(
							ReviseActiviesWishActivity.this,
							ReviseActiviesIntroduceActivity.class);
					mIntent.putExtra("flag", 3);
					startActivity(mIntent);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request or result code, so even a cancelled make-wish screen triggers a
		// reload with the all-wishes filter values.
		if (sv_main != null) {
			sv_main.removeAllViews();
			wishList.clear();
		}
		userGuid = "00000000-0000-0000-0000-000000000000";
		isAchieve = 0;
		getWishList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registbroadcast in onCreate.
		unregisterReceiver(broadcastReceiver);
		Num = 0;
		PAGEINDEX = 1;
		PAGESIZE = 10;
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("手势");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			// Vertical movement is tested before horizontal, each with a 50-pixel threshold; for
			// example, a press at (100,300) released at (20,290) moves only 10 vertically and 80
			// to the left, so the left-swipe toast shows.
			if (y1 - y2 > 50) {
				showToast("上滑");
			} else if (y2 - y1 > 50) {
				showToast("下滑");
			} else if (x1 - x2 > 50) {
				showToast("左滑");
			} else if (x2 - x1 > 50) {
				showToast("右滑");
			}
		}
		// The event is still passed on to the default handling after the check.
		return super.onTouchEvent(event);
	}
}
