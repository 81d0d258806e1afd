/*
 * Runs the mall screen as a TabActivity with four child screens: home, categories, me and cart.
 * Each screen is started from an Intent and hosted by the TabHost. A custom bottom bar of
 * LinearLayouts switches tabs by tag and recolours its own icons and labels by hand. The cart
 * badge count is fetched from the server on create and on the "refresh_cart_num_from_net" event,
 * cached in SharePreferenceUtil, and redrawn from that cache on resume and on "refresh_cart_num".
 * EventBus string events link this screen with its tabs, so registration in onCreate must be
 * matched by the unregister in onDestroy. The isBack flag makes the back key return to the home
 * tab before it can leave the mall.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblenix.app.activity.revise.ReviseSCartActivity;
import com.oblenix.app.activity.revise.ReviseSIndexNewActivity;
import com.oblenix.app.activity.revise.ReviseSMeActivity;
import com.oblenix.app.activity.revise.ReviseSSortNewActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

/**
 * 商城
 */
public class ShopMallActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Runtime class of this activity; onPause stores it in Constant.ACTIVITYNAME.
	 */
	private Class ACTIVITY_TAG = getClass();
	private TabHost mTabHost;
	private static final String TAB_TAG_INDEX = "tab_tag_index";
	private static final String TAB_TAG_SORT = "tab_tag_sort";
	private static final String TAB_TAG_MY = "tab_tag_my";
	private static final String TAB_TAG_SHOPCAR = "tab_tag_shopcar";

	private LinearLayout indexBtn;
	private LinearLayout sortBtn;
	private LinearLayout myBtn;
	private LinearLayout shopcarBtn;
	private ImageView indexImg;
	private ImageView sortImg;
	private ImageView myImg;
	private ImageView shopcarImg;
	private TextView indexText;
	private TextView sortText;
	private TextView myText;
	private TextView shopcarText;
	private Intent indexIntent; // 商城首页
	private Intent sortIntent; // 分类
	private Intent myIntent; // 个人中心
	private Intent shopcarIntent; // 购物车
	private Intent helpIntent;
	/**
	 * 1 while the home tab is shown, 0 on any other tab; dispatchKeyEvent reads it. It starts at 1
	 * because home is the first tab added, so it is the one shown at start.
	 */
	private int isBack = 1;
	/**
	 * Cart badge in the bottom bar, shown only for a count above 0.
	 */
	TextView shopCartNum;

	/**
	 * Holds the cached cart count; opened on the "saveUser" preferences in onCreate.
	 */
	private SharePreferenceUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ExitApplication here and removed again in onDestroy.
		ExitApplication.getInstance().addActivity(this);
		// Must come before setContentView, or Android throws when the window feature is requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoppingmall);
		StatusBarTranslucentUtil.hideTranslucentStatus(this);
		StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());  //设置顶部状态栏为亮色模式
		// Registered before the first network fetch, so a refresh event posted by a tab is not
		// missed.
		EventBus.getDefault().register(this);
		sp = new SharePreferenceUtil(this, "saveUser");
		// Must run before getMallCartCountInt, because that callback writes to shopCartNum and
		// checks mTabHost.
		initBottomTab();
		// 加载购物车数量
		getMallCartCountInt();

		// 诸葛统计
		ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城首页列表","商城首页列表");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cached cart count that is not an integer, or is 0 or less, hides the badge.
		if (cachedCartNum() > 0) {//如果购车大于0个就显示在右上角
			shopCartNum.setVisibility(View.VISIBLE);
			// Shows the cached string as it is, e.g. "3".
			shopCartNum.setText(sp.getCartNum());
		} else {
			shopCartNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the cached count; a non-numeric or null value gives 0, e.g. "5" gives 5 and "abc"
	 * gives 0.
	 */
	private int cachedCartNum() {
		try {
			return Integer.parseInt(sp.getCartNum());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The Intents must exist before setupIntent, because each tab takes one of them as its
	 * content; views are looked up afterwards.
	 */
	public void initBottomTab() {
		prepareIntent();
		setupIntent();
		indexBtn = (LinearLayout) findViewById(R.id.indexBtn);
		sortBtn = (LinearLayout) findViewById(R.id.sortBtn);
		myBtn = (LinearLayout) findViewById(R.id.myBtn);
		shopcarBtn = (LinearLayout) findViewById(R.id.shopcarBtn);
		shopCartNum = (TextView) findViewById(R.id.shopCartNum);
		indexImg = (ImageView) findViewById(R.id.indexImg);
		sortImg = (ImageView) findViewById(R.id.sortImg);
		myImg = (ImageView) findViewById(R.id.myImg);
		shopcarImg = (ImageView) findViewById(R.id.shopcarImg);
		indexText = (TextView) findViewById(R.id.indexText);
		sortText = (TextView) findViewById(R.id.sortText);
		myText = (TextView) findViewById(R.id.myText);
		shopcarText = (TextView) findViewById(R.id.shopcarText);

		indexBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		shopcarBtn.setOnClickListener(this);
		indexBtn.setOnClickListener(this);
		myBtn.setOnClickListener(this);
	}

	private void prepareIntent() {
		indexIntent = new Intent(this, ReviseSIndexNewActivity.class);//商城首页
		sortIntent = new Intent(this, ReviseSSortNewActivity.class);//分类
		shopcarIntent = new Intent(this, ReviseSCartActivity.class);//购物车
		myIntent = new Intent(this, ReviseSMeActivity.class);//个人中心
	}

	// 绑定页面
	private void setupIntent() {
		// TabActivity supplies the host from the layout, which must contain a TabHost with the
		// android tabhost id.
		mTabHost = this.getTabHost();
		TabHost localTabHost = this.mTabHost;
		// Tags are the handles used later by setCurrentTabByTag; the first tab added, home, is the
		// one shown at start.
		localTabHost.addTab(buildTabSpec(TAB_TAG_INDEX, R.string.tab_dynamic,
				R.drawable.dynamic_icon, indexIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SORT, R.string.tab_message,
				R.drawable.message_icon, sortIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MY, R.string.tab_more,
				R.drawable.more_icon, myIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SHOPCAR, R.string.tab_more,
				R.drawable.more_icon, shopcarIntent));
	}

	/**
	 * EventBus delivers these string events on the main thread, so views can be touched directly.
	 */
	public void onEventMainThread(String str) {
		// Redraws the badge from the cache alone, with no network call.
		if (("refresh_cart_num").equals(str)) {
			if (cachedCartNum() > 0) {
				shopCartNum.setVisibility(View.VISIBLE);
				shopCartNum.setText(sp.getCartNum());
			} else {
				shopCartNum.setVisibility(View.GONE);
			}
		}else if(("shop_to_index").equals(str)) {
			indexImg.setImageResource(R.drawable.icon_shop_index_selected);
			indexText.setTextColor(getResources().getColor(R.color.title_bar));

			sortImg.setImageResource(R.drawable.icon_shop_sort_unselected);
			sortText.setTextColor(getResources().getColor(R.color.black));

			myImg.setImageResource(R.drawable.icon_shop_me_unselected);
			myText.setTextColor(getResources().getColor(R.color.black));

			shopcarImg.setImageResource(R.drawable.icon_shop_cart_unselected);
			shopcarText.setTextColor(getResources().getColor(R.color.black));

			mTabHost.setCurrentTabByTag(TAB_TAG_INDEX);

			// Back on home, so the next back press gets the default handling.
			isBack = 1;
		}else if(("refresh_cart_num_from_net").equals(str)) {
			getMallCartCountInt();
		}
	}
	
	/**
	 * Builds a tab with a label from a string resource, an icon drawable and the Intent whose
	 * activity becomes the tab's content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int res, int image,
			final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(res), getResources().getDrawable(image))
				.setContent(content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Set before super.onPause, on every pause of this screen.
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Clears Glide's in-memory image cache once the screen is gone.
		Glide.get(this).clearMemory();
		// Unregistering stops the bus from holding and calling this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press on a non-home tab is taken. For example, on
		// the categories tab (isBack 0) it posts "shop_to_index" and the home tab opens. A later
		// press on home (isBack 1) goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 && isBack == 0) {
			System.out.println("返回键");
			EventBus.getDefault().post("shop_to_index");
			// Super is skipped for this event, so the press switches tabs instead of leaving the
			// activity.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 获取购物车数量
	 */
	private void getMallCartCountInt(){
		// With no network, only a toast is shown; the badge keeps its current state.
		if(!NetWorkUtil.isNetworkAvailable(this)){
			ToastUtil.showToast("网络无连接");
		}else {
			// GET request with an empty parameter string; the reply string arrives in processData.
			NetAPIManager.requestReturnStrGet(this, "Mall/GetMallCartCountInt", "",
					new DataCallBack() {
						@Override
						public void processData(int paramCode, String paramString, Object paramObject) {
							// Only code 1 counts as success; any other code leaves both the cache
							// and the badge unchanged.
							if (paramCode == 1) {
								// A non-null mTabHost means initBottomTab has run and the badge
								// view exists.
								if(paramObject != null && mTabHost != null) {
									// Cached before it is parsed, so a non-numeric reply is stored
									// too and is later read as 0 by cachedCartNum.
									sp.setCartNum((String) paramObject);
									try {
										// For example, "2" shows a badge reading "2", "0" hides
										// it, and "x" throws and is hidden by the catch.
										if (Integer.parseInt(paramObject + "") > 0) {
											shopCartNum.setVisibility(View.VISIBLE);
											shopCartNum.setText(paramObject + "");
										} else {
											shopCartNum.setVisibility(View.GONE);
										}
									} catch (Exception e) {
										shopCartNum.setVisibility(View.GONE);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Each branch marks one tab as selected, with the selected icon and the title_bar colour,
	 * resets the other three to black, switches the tab by tag and sets isBack.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexBtn: // 首页
			indexImg.setImageResource(R.drawable.icon_shop_index_selected);
			indexText.setTextColor(getResources().getColor(R.color.title_bar));

			sortImg.setImageResource(R.drawable.icon_shop_sort_unselected);
			sortText.setTextColor(getResources().getColor(R.color.black));

			myImg.setImageResource(R.drawable.icon_shop_me_unselected);
			myText.setTextColor(getResources().getColor(R.color.black));

			shopcarImg.setImageResource(R.drawable.icon_shop_cart_unselected);
			shopcarText.setTextColor(getResources().getColor(R.color.black));

			mTabHost.setCurrentTabByTag(TAB_TAG_INDEX);

			// Home is the only branch that sets isBack to 1.
			isBack = 1;

			// 诸葛统计
			ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城首页列表","商城首页列表");
			break;
		case R.id.sortBtn: // 分类
			indexImg.setImageResource(R.drawable.icon_shop_index_unselected);
			indexText.setTextColor(getResources().getColor(R.color.black));

			sortImg.setImageResource(R.drawable.icon_shop_sort_selected);
			sortText.setTextColor(getResources().getColor(R.color.title_bar));

			myImg.setImageResource(R.drawable.icon_shop_me_unselected);
			myText.setTextColor(getResources().getColor(R.color.black));

			shopcarImg.setImageResource(R.drawable.icon_shop_cart_unselected);
			shopcarText.setTextColor(getResources().getColor(R.color.black));

			mTabHost.setCurrentTabByTag(TAB_TAG_SORT);

			isBack = 0;

			// 诸葛统计
			ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城分类列表","商城分类列表");
			break;
		case R.id.shopcarBtn: // 购物车
			indexImg.setImageResource(R.drawable.icon_shop_index_unselected);
			indexText.setTextColor(getResources().getColor(R.color.black));

			sortImg.setImageResource(R.drawable.icon_shop_sort_unselected);
			sortText.setTextColor(getResources().getColor(R.color.black));

			myImg.setImageResource(R.drawable.icon_shop_me_unselected);
			myText.setTextColor(getResources().getColor(R.color.black));

			shopcarImg.setImageResource(R.drawable.icon_shop_cart_selected);
			shopcarText.setTextColor(getResources().getColor(R.color.title_bar));

			mTabHost.setCurrentTabByTag(TAB_TAG_SHOPCAR);

			isBack = 0;

			// 刷新购物车列表
			sendBroadcast(new Intent("REFRESH_SHOPCAR"));
			EventBus.getDefault().post("refresh_cart");

			break;
		case R.id.myBtn: // 我的
			indexImg.setImageResource(R.drawable.icon_shop_index_unselected);
			indexText.setTextColor(getResources().getColor(R.color.black));

			sortImg.setImageResource(R.drawable.icon_shop_sort_unselected);
			sortText.setTextColor(getResources().getColor(R.color.black));

			myImg.setImageResource(R.drawable.icon_shop_me_selected);
			myText.setTextColor(getResources().getColor(R.color.title_bar));

			shopcarImg.setImageResource(R.drawable.icon_shop_cart_unselected);
			shopcarText.setTextColor(getResources().getColor(R.color.black));

			mTabHost.setCurrentTabByTag(TAB_TAG_MY);

			isBack = 0;
			break;
		}
	}
}
