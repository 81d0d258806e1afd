/*
 * Mall order confirmation screen. It receives the chosen items through the launching Intent and
 * asks the server for confirmed prices, the buyer's addresses and coupons. It then shows the
 * goods, the event discount, the postage and a payable total. payMoney is postage plus goods minus
 * the event discount, and coupon, points and account deductions chosen in other screens come back
 * through EventBus and are subtracted from it for display, clamped at zero. Submitting validates
 * the address and sends the order; after a short delay the screen opens payment or the order list
 * and closes itself, and a local pay_success broadcast also closes it.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SAddOrder;
import com.oblenix.app.model.revise.SAddOrderGoodItem;
import com.oblenix.app.model.revise.SAddress;
import com.oblenix.app.model.revise.SBuyOrder;
import com.oblenix.app.model.revise.SConfirmOrder;
import com.oblenix.app.model.revise.SCoupon;
import com.oblenix.app.model.revise.SEvent;
import com.oblenix.app.model.revise.SOrderGoodItem;
import com.oblenix.app.model.revise.SPostage;
import com.oblenix.app.model.revise.SPostageEvent;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MoneyArith;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered with EventBus from onCreate to onDestroy. Its three onEventMainThread methods receive
 * an address, a coupon and prefixed strings.
 */
public class ReviseSAddOrderActivity extends BaseActivity{


	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.contentLayout)
	ScrollView contentLayout;
	@Bind(R.id.receiverLayout)
	LinearLayout receiverLayout;
	@Bind(R.id.aName)
	TextView aName;
	@Bind(R.id.aPhone)
	TextView aPhone;
	@Bind(R.id.aDefault)
	TextView aDefault;
	@Bind(R.id.aAddress)
	TextView aAddress;
	@Bind(R.id.addAddress)
	TextView addAddress;
	@Bind(R.id.addressLayout)
	LinearLayout addressLayout;
	@Bind(R.id.goodLayout)
	LinearLayout goodLayout;
	@Bind(R.id.totalPrice)
	TextView totalPrice;
	@Bind(R.id.eventLayout)
	LinearLayout eventLayout;
	@Bind(R.id.event)
	TextView event;
	@Bind(R.id.eventPrice)
	TextView eventPrice;
	@Bind(R.id.postageLayout)
	LinearLayout postageLayout;
	@Bind(R.id.postage)
	TextView postage;
	@Bind(R.id.postagePrice)
	TextView postagePrice;
	@Bind(R.id.postageLine)
	LinearLayout postageLine;
	@Bind(R.id.couponLayout)
	LinearLayout couponLayout;
	@Bind(R.id.couponPrice)
	TextView couponPrice;
	@Bind(R.id.pointsDiscountLayout)
	LinearLayout pointsDiscountLayout;
	@Bind(R.id.pointsDiscountPrice)
	TextView pointsDiscountPrice;
	@Bind(R.id.accountDiscountLayout)
	LinearLayout accountDiscountLayout;
	@Bind(R.id.accountDiscountPrice)
	TextView accountDiscountPrice;
	@Bind(R.id.note)
	EditText note;
	@Bind(R.id.realPrice)
	TextView realPrice;
	@Bind(R.id.submit)
	TextView submit;

	/**
	 * Items passed in by the launcher under SBuyOrderList. They are sent as the items of the
	 * confirm request, and at submit their cardGuid values are read when the screen was opened
	 * from the cart.
	 */
	ArrayList<SBuyOrder> mSBuyOrderList;
	LocalBroadcastManager lbm;
	/**
	 * Sum of price × buyNumber over items whose code is 0, accumulated once in confirmMallOrder.
	 */
	double totalMonty=0.00d;
	/**
	 * Event discount actually applied; it stays 0 unless the event row ended up shown.
	 */
	double realEventMoney=0.00d;
	/**
	 * Amount due before coupon, points and account deductions: postage + totalMonty −
	 * realEventMoney.
	 */
	double payMoney=0.00d;
	/**
	 * Postage charged; 0 when it is waived or the server sends none.
	 */
	double realPostageMoney=0.00d;
	/**
	 * Money of the chosen coupon; 0 until one is picked.
	 */
	double realCouponMoney=0.00d;
	/**
	 * Money value of realPoints, floored to cents.
	 */
	double realPointMoney=0.00d;
	/**
	 * Account balance chosen for deduction; it is sent as money on submit.
	 */
	double realAccountMoney=0.00d;
	/**
	 * Number of points chosen; pointsToMoney × 100 points make one unit of money.
	 */
	double realPoints=0.00d;
	/**
	 * Server answer from confirmMallOrder; null until it arrives, and the points and account click
	 * cases read it.
	 */
	SConfirmOrder mSConfirmOrder;
	/**
	 * Address shown and submitted; isDefault −1 marks one built from the stored profile rather
	 * than taken from the server list.
	 */
	SAddress mSAddress;
	/**
	 * Last coupon picked; a coupon with money 0 is treated as no coupon, both when reopening the
	 * picker and on submit.
	 */
	SCoupon mSCoupon;
	MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * True when launched from the cart. It decides the dialog buttons, whether cartGuids is filled
	 * and whether the stored cart count drops after ordering.
	 */
	boolean isFromShopCart=false;

	/**
	 * Items the server marked unavailable (code not 0). While this list is non-empty, submit shows
	 * the dialog instead of sending.
	 */
	ArrayList<SOrderGoodItem> offGoodItems=new ArrayList<>();

	/**
	 * Two-decimal formatter created in initData and shared by all price texts.
	 */
	DecimalFormat decimalFormat;
	/**
	 * Sum of buyNumber over all submitted items. After a successful order from the cart it is
	 * subtracted from the stored cart count.
	 */
	int goodnum=0;

	/**
	 * Views are bound before initView writes to them, and EventBus registration comes before any
	 * picker can post back. initData creates decimalFormat before the network callbacks that
	 * format prices. The three requests then run in parallel under one progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_s_add_order);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initView();
		initData();
		// Without a network nothing is requested, so mSConfirmOrder stays null and contentLayout
		// is never made visible by this code.
		if (NetWorkUtil.isNetworkAvailable(context)){
			// getAddress and confirmMallOrder each dismiss the progress in their callback, so
			// whichever answers first ends it; getCoupon does not touch it.
			progressShow("正在加载数据..");
			getAddress();
			confirmMallOrder();
			getCoupon();

		}else{
			showToast("网络无连接");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The receiver stays registered until onDestroy and finishes the screen on pay_success.
		lbm= LocalBroadcastManager.getInstance(this);
		myBroadcastReceiver=new MyBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("pay_success");
		lbm.registerReceiver(myBroadcastReceiver,filter);
		// Locale.US fixes '.' as the decimal separator, which lets formatted strings be parsed
		// back with Double.parseDouble. FLOOR truncates, so 12.349 shows as 12.34 and 12.3 as
		// 12.30.
		decimalFormat= new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText("填写订单");
		mRight.setText("");
		mRight.setVisibility(View.GONE);

		// The list is sent unchanged as the items of the confirm request and read again at submit
		// for cart guids.
		mSBuyOrderList= (ArrayList<SBuyOrder>) getIntent().getSerializableExtra("SBuyOrderList");
		isFromShopCart=getIntent().getBooleanExtra("isFromShopCart",false);
	}

	/**
	 * Handles the six ids that were bound with click listeners, dispatching by view id.
	 */
	@OnClick({R.id.left,R.id.couponLayout,R.id.submit,R.id.receiverLayout,R.id.pointsDiscountLayout,R.id.accountDiscountLayout})
	public void click(View view) {

		switch (view.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			//代金券
			case R.id.couponLayout:
				//判断能否使用代金券--规则 :实付金额大于积分+余额抵押金额时可用
				if (MoneyArith.sub(payMoney, MoneyArith.add(realPointMoney, realAccountMoney))>0.00d){
					// Reached only while payMoney exceeds the points plus account deductions. For
					// example, pay 50 with points 20 and account 30 leaves 0, so the toast is
					// shown instead. The current coupon is passed along only when its money is
					// non-zero.
					Intent intent = new Intent(this, ReviseSCouponActivity.class);
					if (mSCoupon!=null&&mSCoupon.money!=0.00d){
						intent.putExtra("SCoupon",mSCoupon);
					}
					startActivity(intent);
				}else{
					showToast("无需在再使用代金券");
				}
				break;
			//提交订单
			case R.id.submit:
				// Unavailable items must go through the dialog first. Once the cart dialog removes
				// them, offGoodItems is cleared and the next tap goes straight to AddMallOrder.
				if (offGoodItems.size()>0){
					getDialog(offGoodItems);
				}else{
					AddMallOrder();
				}

				break;
			// addAddress is visible only when no address could be shown, so it decides between
			// creating an address and choosing one. Both screens get isAddOrder, and the chooser
			// also gets the current guid when an address is set.
			case R.id.receiverLayout:
				//系统地址 -新增地址
				if (addAddress.isShown()){
					//没有地址 新增地址
					Intent intentReceiver = new Intent(this, ReviseSAddAddressActivity.class);
					intentReceiver.putExtra("isAddOrder",true);
					startActivity(intentReceiver);
				}else{
					//有地址-选择地址
					Intent intentAddress = new Intent(this, ReviseSMyAddressActivity.class);
					intentAddress.putExtra("isAddOrder",true);
					if (mSAddress!=null){
						intentAddress.putExtra("currentAddressGuid",mSAddress.guid);
					}
					startActivity(intentAddress);
				}
				break;
			//积分抵扣
			case R.id.pointsDiscountLayout:
				// The cap is the smallest of three values: the points needed to cover what remains
				// after coupon and account, the server's maxPoints and the user's points. With
				// pointsToMoney 1, payMoney 20, coupon 5 and account 5 give v1 = 10 × 100 = 1000;
				// with maxPoints 800 and 1500 points owned, the cap is 800.
				double maxPoints=0.00d;
				double v1=0.00d;
				if (mSConfirmOrder!=null){
					v1 =  MoneyArith.sub(payMoney, MoneyArith.add(realCouponMoney, realAccountMoney))* mSConfirmOrder.pointsToMoney*100;
				}
				double v2=mSConfirmOrder.maxPoints;
				double v3=0.00d;
				if (mSConfirmOrder.account!=null){
					v3=mSConfirmOrder.account.points;
				}
				Log.i(TAG,"确认订单界面======积分抵扣====mSConfirmOrder.pointsToMoney="+mSConfirmOrder.pointsToMoney);
				Log.i(TAG,"确认订单界面======积分抵扣====pointsDiscount1="+v1);
				Log.i(TAG,"确认订单界面======积分抵扣====pointsDiscount2="+v2);
				Log.i(TAG,"确认订单界面======积分抵扣====pointsDiscount3="+v3);

				maxPoints = Math.min(Math.min(v1,v2),v3);
				Intent intent = new Intent(this, ReviseSPointDiscountActivity.class);
				intent.putExtra("maxPoints",maxPoints);
				intent.putExtra("selectPoints",realPoints);
				// Money value of maxPoints at pointsToMoney × 100 points per unit. With
				// pointsToMoney 1, 500 points gives 5.0.
				double maxMoneyService=maxPoints/(mSConfirmOrder.pointsToMoney*100);
				intent.putExtra("maxMoneyService",maxMoneyService);
				intent.putExtra("pointsToMoney",mSConfirmOrder.pointsToMoney);
				Log.i(TAG,"确认订单界面======积分抵扣====maxPoints="+maxPoints);
				Log.i(TAG,"确认订单界面======积分抵扣====selectPoints="+realPoints);
				Log.i(TAG,"确认订单界面======积分抵扣====maxMoneyService="+maxMoneyService);
				Log.i(TAG,"确认订单界面======积分抵扣====pointsToMoney="+mSConfirmOrder.pointsToMoney);
				startActivity(intent);
				break;
			//账户抵扣
			case R.id.accountDiscountLayout:
				// Same capping as for points: the remainder after coupon and points, the server's
				// maxMoney and the account balance. For example, payMoney 30, coupon 5 and points
				// money 5 give 20; with maxMoney 50 and a balance of 12 the cap is 12.
				// maxMoneyService passes the server's maxMoney unclamped.
				double accountDiscount1= MoneyArith.sub(payMoney,MoneyArith.add(realCouponMoney,realPointMoney));
				double accountDiscount2= mSConfirmOrder.maxMoney;
				double accountDiscount3= 0.00d;
				if (mSConfirmOrder.account!=null){
					accountDiscount3=mSConfirmOrder.account.money;
				}
				double maxAccountDiscount = Math.min(Math.min(accountDiscount1, accountDiscount2), accountDiscount3);
				Log.i(TAG,"确认订单界面====== 账户抵扣====accountDiscount1="+accountDiscount1);
				Log.i(TAG,"确认订单界面====== 账户抵扣====accountDiscount2="+accountDiscount2);
				Log.i(TAG,"确认订单界面====== 账户抵扣====accountDiscount3="+accountDiscount3);
				Intent intentAccountDiscount = new Intent(this, ReviseSAccountDiscountActivity.class);
				intentAccountDiscount.putExtra("maxMoney",maxAccountDiscount);
				intentAccountDiscount.putExtra("selectMoney",realAccountMoney);
				intentAccountDiscount.putExtra("maxMoneyService",mSConfirmOrder.maxMoney);
				Log.i(TAG,"确认订单界面====== 账户抵扣====maxAccountDiscount="+maxAccountDiscount);
				Log.i(TAG,"确认订单界面====== 账户抵扣====realAccountMoney="+realAccountMoney);
				Log.i(TAG,"确认订单界面====== 账户抵扣====mSConfirmOrder.maxMoney="+mSConfirmOrder.maxMoney);
				startActivity(intentAccountDiscount);
				break;

		}


	}
	
	//选择地址之后
	public void onEventMainThread(SAddress sAddress){
		//选择地址界面传回的收货地址实体
		mSAddress=sAddress;
		// Replaces the shown address with the one posted on the bus. The default tag follows its
		// isDefault flag, and the add-address prompt is hidden, so later taps on receiverLayout
		// open the chooser.
		if (sAddress.isDefault==1){
			aDefault.setVisibility(View.VISIBLE);
		}else{
			aDefault.setVisibility(View.GONE);
		}
		aName.setText(mSAddress.name);
		aPhone.setText(mSAddress.tel);
		aAddress.setText(mSAddress.address);
		addAddress.setVisibility(View.GONE);
		addressLayout.setVisibility(View.VISIBLE);
	}

	//积分或账户抵扣选择后重新计算
	public void onEventMainThread(String data){
		// Results arrive as strings prefixed point_ or account_ and followed by a number. Any
		// other string posted on the bus, such as refresh_cart from submit, skips both branches
		// and only redisplays the total.
		if (data.contains("point_")){
			realPoints=Double.parseDouble(data.replace("point_",""));
			// Points are converted to money and floored to cents through the formatter. With
			// pointsToMoney 1, 1250 points give 12.50. One point with pointsToMoney 1.5 gives
			// 1/150 ≈ 0.0067, which becomes 0.00, so the prompt is shown instead.
			realPointMoney=Double.parseDouble(decimalFormat.format(realPoints/(mSConfirmOrder.pointsToMoney*100)));
			String pointMoney = decimalFormat.format(realPointMoney);
			pointsDiscountPrice.setText("-¥"+pointMoney);

			if (realPointMoney>0){
				pointsDiscountPrice.setTextColor(getResources().getColor(R.color.title_bar));
			}else{
				pointsDiscountPrice.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
				pointsDiscountPrice.setText("请填写需抵扣的积分数");
			}
		}else if (data.contains("account_")){
			// The account amount is used exactly as posted; only its display is floored.
			realAccountMoney=Double.parseDouble(data.replace("account_",""));
			String accountMoney = decimalFormat.format(realAccountMoney);
			accountDiscountPrice.setText("-¥" + accountMoney);

			if (realAccountMoney>0){
				accountDiscountPrice.setTextColor(getResources().getColor(R.color.title_bar));
			}else{
				accountDiscountPrice.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
				accountDiscountPrice.setText("请填写需抵扣的金额数");
			}
		}


		// Remaining = payMoney − (account + coupon + points). For example, 27 − (5 + 10 + 8) = 4
		// shows ¥4.00, and anything at or below zero shows ¥0.00.
		double money = MoneyArith.sub(payMoney, MoneyArith.add(realAccountMoney, MoneyArith.add(realCouponMoney,realPointMoney)));
		if (money>0.00d){
			String price = decimalFormat.format(money);
			realPrice.setText("¥"+price);
		}else{
			realPrice.setText("¥0.00");
		}
	}
	
	//更改代金券选择后重新计算价格
	public void onEventMainThread(SCoupon sCoupon){
		// A new coupon can push the deductions past payMoney, so they are trimmed here. Both
		// deduction rows are shown first, and the branches below hide whatever no longer applies.
		mSCoupon=sCoupon;
		couponPrice.setText("-¥"+decimalFormat.format(sCoupon.money));
		realCouponMoney = sCoupon.money;

		if (realCouponMoney>0){
			couponPrice.setTextColor(getResources().getColor(R.color.title_bar));
		}else{
			couponPrice.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
			couponPrice.setText("请选择代金券");
		}

		pointsDiscountLayout.setVisibility(View.VISIBLE);
		accountDiscountLayout.setVisibility(View.VISIBLE);
		//使用代金券后，实付为0，代金券=实付
		//实付≤积分，积分=实付，账户为0
		//积分<实付≤积分+账户，账户=实付-积分
		if (realCouponMoney>=payMoney){
			// The coupon covers everything, so points and account are cleared and both rows
			// hidden.
			realPointMoney=0.00d;
			realPoints=0.00d;
			realAccountMoney=0.00d;
			accountDiscountLayout.setVisibility(View.GONE);
			pointsDiscountLayout.setVisibility(View.GONE);
		}else if (MoneyArith.sub(payMoney, realCouponMoney)<=realPointMoney){
			// Points alone cover the rest. With payMoney 100 and coupon 30, an earlier 80 of
			// points money drops to 70, realPoints becomes 70 × pointsToMoney × 100, and the
			// account is cleared.
			realPointMoney=MoneyArith.sub(payMoney,realCouponMoney);
			realPoints=MoneyArith.mul(realPointMoney,mSConfirmOrder.pointsToMoney*100);
			realAccountMoney=0.00d;
			accountDiscountLayout.setVisibility(View.GONE);
			pointsDiscountLayout.setVisibility(View.VISIBLE);
		}
		//当我之前使用的余额>代金券后所剩余的实付，则按代金券后所剩余的实付计算
		else if (MoneyArith.sub(payMoney,MoneyArith. add(realCouponMoney,realPointMoney))<realAccountMoney){
			// The account exceeds what coupon and points leave. Payment 100, coupon 30, points 20
			// and an earlier account 60 give 100 − 50 = 50, so the account drops to 50.
			realAccountMoney=MoneyArith.sub(payMoney, MoneyArith.add(realCouponMoney,realPointMoney));
			accountDiscountLayout.setVisibility(View.VISIBLE);
			pointsDiscountLayout.setVisibility(View.VISIBLE);
		}else{

			// Nothing needed trimming, so visibility falls back to the same server flags that
			// confirmMallOrder uses.
			if (!(mSConfirmOrder.isEnablePoints&&mSConfirmOrder.account!=null&&mSConfirmOrder.account.points>0)){
				pointsDiscountLayout.setVisibility(View.GONE);
			}

			if (!(mSConfirmOrder.isEnableMoney&&mSConfirmOrder.account!=null&&mSConfirmOrder.account.money>0.00d)){
				accountDiscountLayout.setVisibility(View.GONE);
			}
			Log.e(TAG,"onEventMainThread: ======realPointMoney="+realPointMoney+"====realAccountMoney="+realAccountMoney);
		}

		// Both texts are rewritten because the branches above may have changed both values.
		if (realPointMoney>0.00d){
			String pointMoney = decimalFormat.format(realPointMoney);
			pointsDiscountPrice.setText("-¥"+pointMoney);
		}else{
			pointsDiscountPrice.setText("请填写需抵扣的积分数");
		}
		if (realAccountMoney>0.00d){
			String accountMoney = decimalFormat.format(realAccountMoney);
			accountDiscountPrice.setText("-¥" + accountMoney);
		}else{
			accountDiscountPrice.setText("请填写需抵扣的金额数");
		}

		double money = MoneyArith.sub(payMoney, MoneyArith.add(realAccountMoney, MoneyArith.add(realCouponMoney,realPointMoney)));
		if (money>0.00d){
			String price = decimalFormat.format(money);
			realPrice.setText("¥"+price);
		}else{
			realPrice.setText("¥0.00");
		}

	}

	//获取收货地址
	private void getAddress(){
		// Requests the user's address list by guid; the mTitle check skips the update once the
		// views are unbound. An entry with isDefault 1 wins; otherwise the first entry is shown
		// and the default tag hidden. With an empty list, a local address marked isDefault −1 is
		// built from the stored name, address and a role-dependent phone. This happens only when
		// all three are present; otherwise the add-address prompt is shown.
		String param=sp.getGuid();
		NetAPIManager.requestReturnStrGet(context,"Mall/GetMallAddress/",param,new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code==1&&obj!=null&&mTitle!=null){
					String object = (String) obj;
					ArrayList<SAddress> listTemp = (ArrayList<SAddress>) JSON.parseArray(object, SAddress.class);
					if (listTemp!=null&&listTemp.size()>0){
						mSAddress=listTemp.get(0);
						for (int i=0;i<listTemp.size();i++){
							SAddress sAddress=listTemp.get(i);
							if (sAddress.isDefault==1){
								mSAddress=sAddress;
								addressLayout.setVisibility(View.VISIBLE);
								break;
							}else{
								if (i==listTemp.size()-1){
									aDefault.setVisibility(View.INVISIBLE);
								}
							}
						}
						aName.setText(mSAddress.name);
						aPhone.setText(mSAddress.tel);
						aAddress.setText(mSAddress.address);
					}else{
						aDefault.setVisibility(View.INVISIBLE);
						String name = sp.getName();
						String address = sp.getCurrentAddress();
						String tel;
						if (sp.getRole()==RoleType.PARENT){
							 tel = sp.getParentTel();

						}else{
							 tel = sp.getTel();
						}
						if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(tel)){
							aName.setText(name);
							aPhone.setText(tel);
							aAddress.setText(address);
							mSAddress = new SAddress();
							mSAddress.address=address;
							mSAddress.isDefault=-1;
							mSAddress.tel=tel;
							mSAddress.name=name;
							addressLayout.setVisibility(View.VISIBLE);
							addAddress.setVisibility(View.GONE);
						}else{
							addressLayout.setVisibility(View.GONE);
							addAddress.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		});
	}

	/**
	 * 订单确认界面
	 */
	private void confirmMallOrder(){
		// Sends the items to confirm and builds the whole price breakdown from the data part of
		// the answer. The mLeft check skips everything once the views are unbound.
		HashMap<String,Object> hashMap=new HashMap<>();
		hashMap.put("items",mSBuyOrderList);
		NetAPIManager.requestReturnStrPost(context,"Mall/GetConfirmMallOrder",hashMap,new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (obj!=null&&mLeft!=null){
					JSONObject object = JSON.parseObject((String) obj);
					if (object!=null){
						object.getIntValue("code");
						object.getString("msg");
						String data = object.getString("data");
						mSConfirmOrder= JSON.parseObject(data,SConfirmOrder.class);

						if (mSConfirmOrder!=null){
							contentLayout.setVisibility(View.VISIBLE);
							if (mSConfirmOrder.items!=null&&mSConfirmOrder.items.size()>0){
								double eventMoney=0.00d;
								// Every item gets a row, but only code 0 items count toward the
								// totals. For example, A at 10 × 2 with isEvent 1, B at 5 × 1 with
								// isEvent 0 and C with code 1 give totalMonty 25, eventMoney 20
								// and offGoodItems [C].
								for (int i=0;i<mSConfirmOrder.items.size();i++){
									SOrderGoodItem sOrderGoodItem = mSConfirmOrder.items.get(i);
									initOrderGood(sOrderGoodItem);
									//只统计未下架、未缺货的商品
									if (sOrderGoodItem.code==0){
										totalMonty = MoneyArith.add(totalMonty, MoneyArith.mul(sOrderGoodItem.buyNumber, sOrderGoodItem.price));
										Log.i(TAG,"确认订单界面======是否有优惠活动====isEvent"+sOrderGoodItem.isEvent);

										if (sOrderGoodItem.isEvent==1){
											eventMoney = MoneyArith.add(eventMoney, MoneyArith.mul(sOrderGoodItem.buyNumber, sOrderGoodItem.price));
										}
										Log.i(TAG,"确认订单界面======商品合计====totalMoney"+totalMonty);
									}else{
										offGoodItems.add(sOrderGoodItem);
									}

								}
								String money = decimalFormat.format(totalMonty);
								totalPrice.setText("¥" + money);
								//优惠处理
								initEvent(eventMoney);
								// initEvent decides whether the event applies, so the discount is
								// taken only when its row ended up shown. Type 2 subtracts
								// discountPrice, and type 3 treats discountPrice as a rate, so 0.5
								// on 20 gives 10; any other type leaves 0. This must run before
								// initPostage, which reads realEventMoney from the field.
								if (eventLayout.isShown()){
									if (mSConfirmOrder.activeEvent.type==2){
										realEventMoney=mSConfirmOrder.activeEvent.discountPrice;
									}else if(mSConfirmOrder.activeEvent.type==3){
										realEventMoney = MoneyArith.mul(1-mSConfirmOrder.activeEvent.discountPrice,eventMoney);
									}
								}

								//邮费处理
								realPostageMoney=initPostage(totalMonty, eventMoney);
								//实付=邮费+商品合计-优惠
								payMoney = MoneyArith.add(realPostageMoney, MoneyArith.sub(totalMonty, realEventMoney));

								// Continuing the example with postage 6 charged: payMoney = 6 + 25
								// − 10 = 21.
								Log.i(TAG,"确认订单界面======活动优惠金额====realEventMoney="+realEventMoney);
								Log.i(TAG,"确认订单界面======支付金额====payMoney="+payMoney);

								//积分抵扣
								if (mSConfirmOrder.isEnablePoints&&mSConfirmOrder.account!=null&&mSConfirmOrder.account.points>0){
									// The points row appears only when points are enabled, an
									// account exists and it holds points; the account row below
									// follows the same rule for money.
									pointsDiscountLayout.setVisibility(View.VISIBLE);
									Log.i(TAG,"确认订单界面======允许积分抵扣，积分："+mSConfirmOrder.account.points);
								}else{
									pointsDiscountLayout.setVisibility(View.GONE);
									Log.i(TAG,"确认订单界面======不允许积分抵扣 ");
								}


								//账户抵扣
								if (mSConfirmOrder.isEnableMoney&&mSConfirmOrder.account!=null&&mSConfirmOrder.account.money>0.00d){
									accountDiscountLayout.setVisibility(View.VISIBLE);
									Log.i(TAG,"确认订单界面======允许账户抵扣，账户："+mSConfirmOrder.account.money);
								}else{
									accountDiscountLayout.setVisibility(View.GONE);
									Log.i(TAG,"确认订单界面======不允许账户抵扣");
								}
								Log.i(TAG,"确认订单界面======支付金额====payMoney"+payMoney);
								// The first total shown equals payMoney because no deductions are
								// chosen yet.
								realPrice.setText("¥" + decimalFormat.format(payMoney));

							}
						}
					}
				}


			}
		});
	}

	//提交订单
	private void AddMallOrder(){
		// Checks address, then name, then phone; each rejects empty text and the literal string
		// null, and only the first failing message is shown.
		if (mSAddress==null){
			showToast("请填写收货信息");
		}else{
			if (TextUtils.isEmpty(mSAddress.address)||mSAddress.address.equals("null")){
				showToast("请先选择收货地址");
			}else{
				if (TextUtils.isEmpty(mSAddress.name)||mSAddress.name.equals("null")){
					showToast("请先确认收货人姓名");
				}else{
					if (TextUtils.isEmpty(mSAddress.tel)||mSAddress.tel.equals("null")){
						showToast("请先确认收货人手机");
					}else{
						final SAddOrder sAddOrder=new SAddOrder();
						final ArrayList<SAddOrderGoodItem> list=new ArrayList<>();
						// Reset so that a repeated submit does not add to an earlier count.
						goodnum=0;
						if(mSConfirmOrder!=null&&mSConfirmOrder.items!=null){
							// Every item still in the confirmed list is sent with its activeGuid,
							// planGuid and quantity.
							for (int i=0;i<mSConfirmOrder.items.size();i++){
								SOrderGoodItem sOrderGoodItem = mSConfirmOrder.items.get(i);
								SAddOrderGoodItem sAddOrderGoodItem=new SAddOrderGoodItem();
								sAddOrderGoodItem.activeGuid=sOrderGoodItem.activeGuid;
								sAddOrderGoodItem.number=sOrderGoodItem.buyNumber;
								sAddOrderGoodItem.planGuid=sOrderGoodItem.planGuid;
								list.add(sAddOrderGoodItem);
								goodnum+=sOrderGoodItem.buyNumber;
							}
						}
						//从购物车进入时，记录所选购物车条目
						StringBuffer cartGuidsSb=new StringBuffer();
						// Cart guids are joined with a trailing comma, e.g. g1,g2,.
						if (isFromShopCart){
							for (int i=0;i<mSBuyOrderList.size();i++){
								cartGuidsSb.append(mSBuyOrderList.get(i).cardGuid).append(",");
							}
						}

						sAddOrder.items=list;

						// A chosen coupon with money 0 counts as none.
						if (mSCoupon!=null&&mSCoupon.money!=0.00d){
							sAddOrder.couponGuid=mSCoupon.guid;
						}else{
							sAddOrder.couponGuid="00000000-0000-0000-0000-000000000000";
						}
						// realPoints and the money fields are sent as
						// clamped.
						sAddOrder.points=realPoints;
						if (realAccountMoney>0.00d){
							sAddOrder.money=realAccountMoney;
						}else{
							sAddOrder.money=0.00d;
						}

						// totalMoney is read back from the shown total, so it carries the
						// floor-to-cents rounding. It also needs that text to be ¥ followed by a
						// US-formatted number.
						double money = Double.parseDouble(realPrice.getText().toString().replace("¥",""));
						if (money>0.00d){
							sAddOrder.totalMoney=money;
						}else{
							sAddOrder.totalMoney=0.00d;
						}
						sAddOrder.cartGuids=cartGuidsSb.toString();
						sAddOrder.rmk=note.getText().toString().trim();
						sAddOrder.address=mSAddress.address;
						sAddOrder.name=mSAddress.name;
						sAddOrder.tel=mSAddress.tel;
						// A locally built address (isDefault −1) is sent with isDefault 1, and
						// server addresses are sent with 0.
						if (mSAddress.isDefault==-1){
							sAddOrder.isDefault=1;
						}else{
							sAddOrder.isDefault=0;
						}
						progressShow("正在提交订单..");
						NetAPIManager.requestReturnStrPost(context,"Mall/AddMallOrderV2",sAddOrder,new DataCallBack() {
							@Override
							public void processData(int code, String tag, Object obj) {
								progressDismiss();
								// The mLeft check skips the handling if the activity was unbound
								// while waiting.
								if (obj!=null&&mLeft!=null){
									JSONObject object = JSON.parseObject((String) obj);
									if (object!=null){
										boolean result = object.getBoolean("result");
										object.getString("message");
										// orderNo and amount are captured as finals for the
										// delayed task, which parses amount as a number.
										final String orderNo = object.getString("orderNo");
										final String amount = object.getString("amount");
										if (result){
											showToast("提交订单成功");
											//跳转支付界面
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													// Runs two seconds after the success toast. A
													// positive amount opens payment and records
													// analytics with the item count and amount;
													// otherwise the order list opens. In both cases the
													// cart is refreshed and the screen finishes.
													if (Double.parseDouble(amount)>0){
														Intent intent=new Intent(context, RevisePayWayActivity.class);
														intent.putExtra("orderNo",orderNo);
														intent.putExtra("money",amount);
														startActivity(intent);
														ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("提交订单","商品数量",list.size()+"","商品总价",amount+"","订单编号",orderNo);
														if (isFromShopCart){
															ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("立即支付","入口","购物车","订单金额",amount+"","订单编号",orderNo);
														}else{
															ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("立即支付","入口","直接购买","订单金额",amount+"","订单编号",orderNo);
														}
													}else{
														Intent intentNotShip=new Intent(context, ReviseSOrderActivity.class);
														startActivity(intentNotShip);
													}
													//更新购物车数量
													if (isFromShopCart){
														// The stored cart count is kept as a string; e.g. 7
														// with goodnum 3 stores 4.
														int lastGoodnum=Integer.parseInt(sp.getCartNum());
														// When coming from the cart, the count drops by
														// the quantity of every submitted item.
														lastGoodnum=lastGoodnum-goodnum;
														sp.setCartNum(""+lastGoodnum);
													}
													//重置购物车
													EventBus.getDefault().post("refresh_cart");
													//重置购物车数量
													EventBus.getDefault().post("refresh_cart_num");
													finish();
												}
											},2000);


										}else{
											showToast("提交订单失败");
										}
									}
								}
							}
						});
					}
				}
			}
		}
	}

	//获取代金券
	private void getCoupon(){
		// Fetches the user's coupons only to decide whether the coupon row is visible; the list
		// itself is not kept.
		String params="1";
		NetAPIManager.requestReturnStrGet(context,"Mall/GetMyCoupon/",params,new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code==1&&obj!=null&&mTitle!=null){
					String object = (String) obj;
					ArrayList<SCoupon> listTemp = (ArrayList<SCoupon>) JSON.parseArray(object,SCoupon.class);
					if (listTemp!=null&&listTemp.size()>0){
						couponLayout.setVisibility(View.VISIBLE);
					}else{
						couponLayout.setVisibility(View.GONE);
					}

				}
			}
		});
	}
	
	//显示商品
	private void initOrderGood(SOrderGoodItem sOrderGoodItem){
		// Rows are appended to goodLayout in call order, so the list follows the server's item
		// order. Codes 1 and 2 show a status label and its background.
		View view= LayoutInflater.from(context).inflate(R.layout.revise_listview_item_s_add_order_good,null);
		ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
		TextView name= (TextView) view.findViewById(R.id.name);
		TextView num= (TextView) view.findViewById(R.id.num);
		TextView desc= (TextView) view.findViewById(R.id.desc);
		TextView price= (TextView) view.findViewById(R.id.price);
		TextView state= (TextView) view.findViewById(R.id.state);
		View stateBg= view.findViewById(R.id.stateBg);
		BaseApplication.displayPictureImage(imageView,sOrderGoodItem.img);
		name.setText(sOrderGoodItem.name);
		num.setText("×"+sOrderGoodItem.buyNumber);
		desc.setText(sOrderGoodItem.planname);
		price.setText("¥"+sOrderGoodItem.price);

		if (sOrderGoodItem.code==1){
			state.setVisibility(View.VISIBLE);
			state.setText("已下架");
			stateBg.setVisibility(View.VISIBLE);
		}else if (sOrderGoodItem.code==2){
			state.setVisibility(View.VISIBLE);
			state.setText("缺货");
			stateBg.setVisibility(View.VISIBLE);
		}else{
			state.setVisibility(View.GONE);
			stateBg.setVisibility(View.GONE);
		}
		goodLayout.addView(view);

	}
	
	//显示活动优惠==只算未下架未缺货总金额是否满足活动满减  不满足活动进行隐藏
	private void initEvent(double eventMoney) {
		// Shows the event row when an event exists and the eligible goods total more than 0. Types
		// 2 and 3 also need eventMoney ≥ conditionPrice, or the row is hidden; e.g. condition 15
		// with eventMoney 20 at type 3 rate 0.5 shows −¥10.00. Any other type keeps the row with
		// the name but sets no price text.
		final SEvent sEvent = mSConfirmOrder.activeEvent;
		if (sEvent != null&&eventMoney>0.00d) {
			eventLayout.setVisibility(View.VISIBLE);
			event.setText(sEvent.name);
			if (sEvent.type == 2) {
				//2.固定金额
				if (eventMoney >= sEvent.conditionPrice) {
					eventPrice.setText("-¥" + sEvent.discountPrice);
				} else {
					eventLayout.setVisibility(View.GONE);
				}
			} else if (sEvent.type == 3) {
				//3.打折
				if (eventMoney >= sEvent.conditionPrice) {
					double eventPriceTemp = MoneyArith.mul(1.00d - sEvent.discountPrice, eventMoney);
					eventPrice.setText("-¥" + decimalFormat.format(eventPriceTemp));
				} else {
					eventLayout.setVisibility(View.GONE);
				}

			}
		} else {
			eventLayout.setVisibility(View.GONE);
		}
	}
	//显示邮费
	private double initPostage(double totalMonty, double eventMoney){
		// The totalMonty parameter shadows the field and carries the same value; the event
		// discount is read from the field realEventMoney. Type 1 waives postage when goods minus
		// event reach conditionPrice: 25 − 10 = 15 ≥ 12 returns 0 and shows the price as a
		// deduction. Otherwise the price is charged and postageLine hidden; with no postage data
		// the result is 0.
		SPostageEvent sPostageEvent=mSConfirmOrder.postageEvent;
		SPostage sPostage=mSConfirmOrder.postage;
		double realPostageMoney=0.00d;
		if(sPostage!=null){
			if (sPostageEvent!=null){
				postage.setText(sPostageEvent.name);
				//1.满多少金额
				if (sPostageEvent.type==1&&MoneyArith.sub(totalMonty,realEventMoney)>=sPostageEvent.conditionPrice){
					postagePrice.setText("-¥"+decimalFormat.format(sPostage.price));
					realPostageMoney=0.00d;
				}else{
					realPostageMoney=sPostage.price;
					postagePrice.setText("¥"+decimalFormat.format(sPostage.price));
					postageLine.setVisibility(View.INVISIBLE);
				}
			}else{
				realPostageMoney=sPostage.price;
				postagePrice.setText("¥"+decimalFormat.format(sPostage.price));
				postageLine.setVisibility(View.INVISIBLE);
			}
		}else{
			postagePrice.setText("¥0.00");
		}

		return realPostageMoney;
	}

	/**
	 * Builds a dialog listing the unavailable items, adding their rows after the dialog is already
	 * shown. From the cart both buttons appear: left goes back and right removes the items.
	 * Otherwise only left is shown, labelled as a return to the goods page.
	 */
	@SuppressLint("NewApi")
	private AlertDialog getDialog(final ArrayList<SOrderGoodItem> list){
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialog_BackgroundTransparent);
		View view= getLayoutInflater().inflate(R.layout.dialog_s_add_order,null);
		LinearLayout offGoodLayout= (LinearLayout) view.findViewById(R.id.offGoodLayout);
		TextView left = (TextView) view.findViewById(R.id.left);
		TextView right = (TextView) view.findViewById(R.id.right);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		View divideView = view.findViewById(R.id.divideView);

		builder.setView(view);
		final AlertDialog alertDialog = builder.show();
		for (int i=0;i<list.size();i++){
			initOffGood(list.get(i),offGoodLayout);
		}
		if (isFromShopCart){
			left.setVisibility(View.VISIBLE);
			divideView.setVisibility(View.VISIBLE);
			left.setText("返回购物车");
			right.setText("移除商品");
		}else{
			right.setVisibility(View.GONE);
			divideView.setVisibility(View.GONE);
			left.setText("返回商品详情");
		}

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				//返回上一界面
				onBackPressed();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFromShopCart){
					//移除当前商品
					Log.i(TAG,"======删除前mSConfirmOrder.items="+mSConfirmOrder.items.size());
					Log.i(TAG,"======删除前list.size="+list.size());
					// Each unavailable item removes only the first confirmed item with the same
					// activeGuid.
					for (int i=0;i<list.size();i++){
						for (int j=0;j<mSConfirmOrder.items.size();j++){
							if (list.get(i).activeGuid.equals(mSConfirmOrder.items.get(j).activeGuid)){
								mSConfirmOrder.items.remove(j);
								break;
							}
						}
					}
					//刷新界面
					goodLayout.removeAllViews();
					Log.i(TAG,"======删除后mSConfirmOrder.items.size()="+mSConfirmOrder.items.size());

					// Rows are rebuilt from the trimmed list and totals are not recomputed here;
					// unavailable items were never added to totalMonty.
					for (int i=0;i<mSConfirmOrder.items.size();i++){
						SOrderGoodItem sOrderGoodItem = mSConfirmOrder.items.get(i);
						initOrderGood(sOrderGoodItem);
					}
					alertDialog.dismiss();

					//全部下架则返回
					if (mSConfirmOrder.items.size()==0){
						onBackPressed();
					}else{
						//清空已下架商品
						offGoodItems.clear();
					}
				}

			}
		});
		return alertDialog;
	}

	/**
	 * Uses the same row layout as initOrderGood but hides the quantity, shows no status, and
	 * floors the price through the formatter.
	 */
	private void initOffGood(SOrderGoodItem sOrderGoodItem,LinearLayout layout) {
		View view= LayoutInflater.from(context).inflate(R.layout.revise_listview_item_s_add_order_good,null);
		ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
		TextView name= (TextView) view.findViewById(R.id.name);
		TextView num= (TextView) view.findViewById(R.id.num);
		TextView desc= (TextView) view.findViewById(R.id.desc);
		TextView price= (TextView) view.findViewById(R.id.price);
		BaseApplication.displayPictureImage(imageView,sOrderGoodItem.img);
		name.setText(sOrderGoodItem.name);
		desc.setText(sOrderGoodItem.planname);
		price.setText("¥"+decimalFormat.format(sOrderGoodItem.price));
		num.setVisibility(View.GONE);
		layout.addView(view);
	}

	
	
	@Override
	protected void onDestroy() {
		// Releases what onCreate and initData registered. After unbind, pending network callbacks
		// find mTitle and mLeft null.
		lbm.unregisterReceiver(myBroadcastReceiver);
		EventBus.getDefault().unregister(this);
		ButterKnife.unbind(this);
		super.onDestroy();
	}
	
	//接收付款成功广播
	private class MyBroadcastReceiver extends BroadcastReceiver{

		/**
		 * Any pay_success sent through the local broadcast manager closes this screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
