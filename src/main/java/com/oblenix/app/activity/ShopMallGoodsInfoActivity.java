/*
 * Shows one mall item and its purchasable plans, and lets the user pick a plan and a quantity,
 * then either add it to the cart or go on to order confirmation. onCreate binds the views, then
 * initData starts two background threads. One fetches the item details and plans into goodsInfo
 * and goodsPackageList; the other counts the cart entries into shopCarNum. Both report back
 * through handler, which applies the results on the main thread. The selected plan lives in
 * position and planGuid, the quantity in num and the remaining stock in lastNum. Click handlers,
 * the plan radio buttons and the payment receiver all read and rewrite these shared fields, and
 * two receivers keep stock and cart count current until onDestroy unregisters them.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.revise.ReviseSessionActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.view.JWRadioBtn;
import com.oblenix.app.view.revise.ShapedImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and page-change listener, so onClick dispatches on view id and
 * onPageSelected updates the image counter.
 */
public class ShopMallGoodsInfoActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button btn_back,shopCarBtn;
	private TextView pagerNum;
	private ShapedImageView goodsImg;
	private TextView intro;
	private TextView Price,Oldprice,service,joinShopCar,buyNow,lastNumTV;
	private EditText numEdt;
	private Button reduceBtn,addBtn;
	private LinearLayout packageLayout;
	private ImageView btn_service;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private WebView Mywebview;
	/**
	 * Index of the image page to show first, read from the EXTRA_IMAGE extra; -1 means the extra
	 * was absent.
	 */
	private int extraCurrentItem = 0;
	
	private String goodsGuid,planGuid;
	/**
	 * Service guarantees from the item details, used as bits: 1 is returns, 2 is free shipping and
	 * 4 is home delivery, so 3 shows the first two labels and 7 shows all three.
	 */
	private int serviceFlag = 0;
	/**
	 * Chosen quantity; the plus and minus buttons keep it between 1 and lastNum, and it is set to
	 * 0 when the selected plan has no stock.
	 */
	private int num = 1;
	/**
	 * Stock left for the selected plan, computed as number minus soldNumber, e.g. 50 - 48 = 2.
	 */
	private int lastNum;
	/**
	 * Count of entries in the user's cart, taken as the length of the cart JSON array and shown on
	 * shopCarBtn.
	 */
	private int shopCarNum = 0;
	private List<JWRadioBtn> radioBtnList;

	private SharePreferenceUtil sp;
	
	private ArrayList<String> Urls = new ArrayList<String>();
	/**
	 * Item-level fields from the details response; the handler reads intro, service and rmk, and
	 * buyNow reads name.
	 */
	private Map<String, Object> goodsInfo = new HashMap<String, Object>();
	/**
	 * One map per plan, in server order; index 0 is the default selection and position indexes
	 * into this list.
	 */
	private List<Map<String, Object>> goodsPackageList = new ArrayList<Map<String, Object>>();
	
	public static final String  EXTRA_IMAGE = "extra_image";
	
	/**
	 * Message codes that background threads send to handler so that UI changes happen on the main
	 * thread.
	 */
	private static final int GOODSINFO_OK = 100;
	private static final int GOODSINFO_EMPTY = 101;
	private static final int GOODSINFO_ERR = 102;
	private static final int JOINCAR_OK = 103;
	private static final int JOINCAR_ERR = 104;
	private static final int GETCAR_OK = 105;
	/**
	 * Index in goodsPackageList of the selected plan; only the radio-button callback changes it.
	 */
	private int position = 0;
	/**
	 * Customer-service contact passed to the chat screen; it stays a default contact unless the
	 * cached contact file holds one with type 1.
	 */
	private KeFuContact kefuContact = new KeFuContact();
	LocalBroadcastManager lbm;
	MyBroadcastReceiver myBroadcastReceiver;
	
	/**
	 * Receives the local "pay_success" action and starts a fresh cart fetch, so the count on
	 * shopCarBtn follows the payment.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			new Thread(carGoodsRunnable).start();
			
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_goodsinfo);
		// initView must run before initData, because the results of the threads started there are
		// written into these views.
		initView();
		initData();
		registbroadcast();
	}
	public void initView()
	{
		btn_back = (Button)findViewById(R.id.btn_back);
		shopCarBtn = (Button)findViewById(R.id.shopCarBtn);
		btn_back.setOnClickListener(this);
		shopCarBtn.setOnClickListener(this);
		
		pagerNum = (TextView)findViewById(R.id.pagerNum);
		goodsImg = (ShapedImageView)findViewById(R.id.goodsImg);
		
		intro = (TextView)findViewById(R.id.intro);
		Price = (TextView)findViewById(R.id.Price);
		Oldprice = (TextView)findViewById(R.id.Oldprice);
		service = (TextView)findViewById(R.id.service);
		joinShopCar = (TextView)findViewById(R.id.joinShopCar);
		buyNow = (TextView)findViewById(R.id.buyNow);
		
		numEdt = (EditText)findViewById(R.id.numEdt);
		reduceBtn = (Button)findViewById(R.id.reduceBtn);
		addBtn = (Button)findViewById(R.id.addBtn);
		lastNumTV = (TextView)findViewById(R.id.lastNum);
		
		packageLayout = (LinearLayout)findViewById(R.id.packageLayout);
		
		mPager = (ViewPager)findViewById(R.id.pager);
		Mywebview = (WebView) findViewById(R.id.goodsInfoWebView);
		
		btn_service = (ImageView)findViewById(R.id.btn_service);
		
		joinShopCar.setOnClickListener(this);
		buyNow.setOnClickListener(this);
		reduceBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		btn_service.setOnClickListener(this);
		
		//设置中划线
		Oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Both actions start grey and unclickable, so nothing can be bought before the plans
		// arrive; the GOODSINFO_OK branch enables them.
		joinShopCar.setBackgroundColor(getResources().getColor(R.color.gray));
		buyNow.setBackgroundColor(getResources().getColor(R.color.gray));
		joinShopCar.setTextColor(getResources().getColor(R.color.darkgray));
		buyNow.setTextColor(getResources().getColor(R.color.darkgray));
		joinShopCar.setClickable(false);
		buyNow.setClickable(false);
	}
	
	public void initImgView()
	{
		// The counter is 1-based; the first of three images reads 1/3.
		pagerNum.setText(extraCurrentItem+1+"/"+Urls.size());
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), Urls.size());
		// The fragments read their URLs from this static list, so it is set before the adapter
		// starts creating pages.
		ImageDetailFragment.Urls = Urls;
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
		if (extraCurrentItem != -1) {
			mPager.setCurrentItem(extraCurrentItem);
		}
	}
	
	public void initData()
	{
		// Paired with the unregisterReceiver call in onDestroy.
		lbm = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        lbm.registerReceiver(myBroadcastReceiver, filter);
		// sp supplies the school guid, role and user guid used in the request URLs, so it is
		// created before either thread starts.
		sp = new SharePreferenceUtil(this, "saveUser");
		goodsGuid = getIntent().getStringExtra("goodsGuid");
		
		// The two requests run in parallel on plain threads, so their messages can arrive in
		// either order.
		new Thread(goodsRunnable).start();
		new Thread(carGoodsRunnable).start();
		// Contacts are cached on disk under a folder per agent; if the file is absent, kefuContact
		// keeps its default.
		File file = new File(getFilesDir().getAbsoluteFile()+"/" + BaseApplication.getSP().getAgentGuid()+"/GetKeFuContacts");
		if(file.exists())
		{
			String data = FileUtil.readFile(this.getFilesDir().getAbsolutePath()+"/"+BaseApplication.getSP().getAgentGuid()+"/GetKeFuContacts");
			ArrayList<KeFuContact> list = (ArrayList<KeFuContact>) JSON.parseArray(data, KeFuContact.class);
			// The loop never breaks, so when several contacts have type 1 the last one wins.
			for (KeFuContact keFuContact : list) {
				if(keFuContact.type==1)
				{
					kefuContact = keFuContact;
				}
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; the runnables only send codes.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			case GOODSINFO_OK:
				joinShopCar.setBackgroundColor(getResources().getColor(R.color.MallRed));
				buyNow.setBackgroundColor(getResources().getColor(R.color.MallRed));
				joinShopCar.setTextColor(getResources().getColor(R.color.white));
				buyNow.setTextColor(getResources().getColor(R.color.white));
				joinShopCar.setClickable(true);
				buyNow.setClickable(true);
				// Index 0 exists because parseData sends GOODSINFO_OK only when the plans array is
				// non-empty.
				planGuid = goodsPackageList.get(0).get("guid").toString();
				
				intro.setText(goodsInfo.get("intro").toString());
				Price.setText("￥"+goodsPackageList.get(0).get("price"));
				Oldprice.setText("市场价：￥"+goodsPackageList.get(0).get("oldprice"));
				
				// With number 50 and soldNumber 50, lastNum is 0, so the else branch sets num to 0
				// and disables both actions.
				lastNum = Integer.parseInt(goodsPackageList.get(0).get("number").toString())-Integer.parseInt(goodsPackageList.get(0).get("soldNumber").toString());
				if(lastNum > 0)
				{
					num = 1;
					numEdt.setText("1");
					lastNumTV.setText("库存"+lastNum+"件");
					joinShopCar.setBackgroundColor(getResources().getColor(R.color.MallRed));
					buyNow.setBackgroundColor(getResources().getColor(R.color.MallRed));
					joinShopCar.setTextColor(getResources().getColor(R.color.white));
					buyNow.setTextColor(getResources().getColor(R.color.white));
					joinShopCar.setClickable(true);
					buyNow.setClickable(true);
				}else{
					num = 0;
					numEdt.setText("0");
					lastNumTV.setText("库存不足");
					joinShopCar.setBackgroundColor(getResources().getColor(R.color.gray));
					buyNow.setBackgroundColor(getResources().getColor(R.color.gray));
					joinShopCar.setTextColor(getResources().getColor(R.color.darkgray));
					buyNow.setTextColor(getResources().getColor(R.color.darkgray));
					joinShopCar.setClickable(false);
					buyNow.setClickable(false);
				}
				// Values outside 1 to 7 match none of the branches and leave the label text
				// unchanged.
				serviceFlag = Integer.parseInt(goodsInfo.get("service").toString());
				if(serviceFlag == 1)
				{
					service.setText("7天包退换");
				}
				if(serviceFlag == 2)
				{
					service.setText("包邮");
				}
				if(serviceFlag == 4)
				{
					service.setText("免费送货上门");
				}
				if(serviceFlag == 3)
				{
					service.setText("7天包退换     包邮");
				}
				if(serviceFlag == 5)
				{
					service.setText("7天包退换     免费送货上门");
				}
				if(serviceFlag == 6)
				{
					service.setText("包邮     免费送货上门");
				}
				if(serviceFlag == 7)
				{
					service.setText("7天包退换     包邮     免费送货上门");
				}
				BaseApplication.displayPictureImage(goodsImg, goodsPackageList.get(0).get("img").toString());
				radioBtnList = new ArrayList<JWRadioBtn>();
				// One params object is shared by every radio button: wrap content with a bottom
				// margin of 10.
				LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.setMargins(0, 0, 0, 10);
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				for(int i = 0; i < goodsPackageList.size();i++)
				{
					// Text size follows the service label; the tag stores the plan index, but the
					// callback looks plans up by name.
					final JWRadioBtn radioBtn = new JWRadioBtn(ShopMallGoodsInfoActivity.this, service.getTextSize());
					radioBtn.setText(goodsPackageList.get(i).get("name").toString());
					radioBtn.setTag(i);
					radioBtn.setLayoutParams(params);
					radioBtnList.add(radioBtn);
					packageLayout.addView(radioBtn);
					if(i==0)
					{
						radioBtn.setChecked(true);
					}
					// Clears every button's check state, then finds the plan whose name equals
					// this button's text; the loop never breaks, so with duplicate names the last
					// match wins. Picking a plan resets num to 1 or 0, so a quantity typed for
					// another plan is dropped.
					radioBtn.setCallback(new JWRadioBtn.ChangedCheckCallBack() {
						@Override
						public void ChangedCheck() {
							int btnSize = radioBtnList.size();
							for(int i = 0;i<btnSize;i++)
							{
								radioBtnList.get(i).setChecked(false);
							}
							for(int n = 0;n<goodsPackageList.size();n++){
								if(radioBtn.getText().toString().equals(goodsPackageList.get(n).get("name").toString()))
								{
									position = n;
									Price.setText("￥"+goodsPackageList.get(position).get("price"));
									Oldprice.setText("市场价：￥"+goodsPackageList.get(position).get("oldprice"));
									
									BaseApplication.displayPictureImage(goodsImg, goodsPackageList.get(position).get("img").toString());
									planGuid = goodsPackageList.get(position).get("guid").toString();
									
									lastNum = Integer.parseInt(goodsPackageList.get(position).get("number").toString())-Integer.parseInt(goodsPackageList.get(position).get("soldNumber").toString());
									if(lastNum > 0)
									{
										num = 1;
										numEdt.setText("1");
										lastNumTV.setText("库存"+lastNum+"件");
										joinShopCar.setBackgroundColor(getResources().getColor(R.color.MallRed));
										buyNow.setBackgroundColor(getResources().getColor(R.color.MallRed));
										joinShopCar.setTextColor(getResources().getColor(R.color.white));
										buyNow.setTextColor(getResources().getColor(R.color.white));
										joinShopCar.setClickable(true);
										buyNow.setClickable(true);
									}else{
										num = 0;
										numEdt.setText("0");
										lastNumTV.setText("库存不足");
										joinShopCar.setBackgroundColor(getResources().getColor(R.color.gray));
										buyNow.setBackgroundColor(getResources().getColor(R.color.gray));
										joinShopCar.setTextColor(getResources().getColor(R.color.darkgray));
										buyNow.setTextColor(getResources().getColor(R.color.darkgray));
										joinShopCar.setClickable(false);
										buyNow.setClickable(false);
									}
									
								}
							}
						}
					});
				}
				// Wraps the rmk markup in a padded div that breaks long words, so the description
				// fits the WebView width.
				final StringBuffer str = new StringBuffer();
				str.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><div style=\"word-break:break-all; padding:12px;\">").append(goodsInfo.get("rmk").toString()).append("</div></body></html>");
				String html1 = str.toString();
				// Adds an inline style to every img tag, so "<img src=..." becomes "<img
				// style=\"max-width:100%;height:auto;\" src=..." and images scale down to the
				// view.
				String html2 = html1.replace("<img", "<img style=\"max-width:100%;height:auto;\"");
				System.out.println("转好的html==========="+html2);
				// With a null base URL, relative links in rmk have no origin to resolve against;
				// the content is decoded as UTF-8.
				Mywebview.loadDataWithBaseURL(null, html2, "text/html", "utf-8", "about:blank");
				
				break;
			case GOODSINFO_ERR:
				ToastUtil.showToast(ShopMallGoodsInfoActivity.this, "获取商品信息失败，请稍后重试");
				break;
			case JOINCAR_OK:
				ToastUtil.showToast(ShopMallGoodsInfoActivity.this, "已加入购物车");
				// Fetches the cart again after a successful add, so the count on the button
				// includes the new entry.
				new Thread(carGoodsRunnable).start();
				break;
			case JOINCAR_ERR:
				ToastUtil.showToast(ShopMallGoodsInfoActivity.this, "加入购物车失败，请重新操作");
				break;
			case GETCAR_OK:
				// shopCarNum was written on the cart thread before this message was sent.
				shopCarBtn.setText("购物车("+shopCarNum+")");
				break;
			}
		}
	};
	
	Runnable goodsRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The URL is keyed by school guid, role and goodsGuid. A null response, or one
			// containing NetWorkErr, ends the thread without a message, so the actions stay grey.
			String goodsinfoUrl = DataConstant.HttpUrl+"Mall/GetMallActiveDetail/"+sp.getSchGuid()+"/"+sp.getRole()+"/"+goodsGuid;
			String goodsList = NetworkTool.getContent(goodsinfoUrl);
			if(goodsList!=null&&!goodsList.contains("NetWorkErr"))
			{
				parseData(goodsList);
			}
		}
	};
	
	Runnable carGoodsRunnable = new Runnable() {
		
		@Override
		public void run() {
			Calculation.calculate(2);
			String carinfoUrl = DataConstant.HttpUrl+"Mall/GetMallCart/"+sp.getGuid();
			String carList = NetworkTool.getContent(carinfoUrl);
			// Counts array entries rather than quantities, so two entries of three units each show
			// as 2; a parse failure is only logged and the button text keeps its old value.
			if(carList!=null&&!carList.contains("NetWorkErr"))
			{
				try {
					JSONArray array = new JSONArray(carList);
					shopCarNum = array.length();
					handler.sendEmptyMessage(GETCAR_OK);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Runs on goodsRunnable's thread. Any missing key or wrong type throws JSONException and sends
	 * GOODSINFO_ERR, while an empty plans array sends no message at all. Plans are appended to
	 * goodsPackageList before GOODSINFO_OK is sent.
	 */
	public void parseData(String jsonStr)
	{
		try {
			JSONObject job = new JSONObject(jsonStr);
			goodsInfo.put("guid", job.getString("guid"));
			goodsInfo.put("begTime", job.getString("begTime"));
			goodsInfo.put("endTime", job.getString("endTime"));
			goodsInfo.put("service", job.getInt("service"));
			goodsInfo.put("name", job.getString("name"));
			goodsInfo.put("intro", job.getString("intro"));
			goodsInfo.put("rmk", job.getString("rmk"));
			JSONArray array = new JSONArray(job.getString("plans"));
			if(array.length()>0)
			{
				for(int i = 0;i<array.length();i++)
				{
					JSONObject obj = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("guid", obj.getString("guid"));
					map.put("number", obj.getInt("number"));
					map.put("soldNumber", obj.getInt("soldNumber"));
					map.put("price", obj.getDouble("price"));
					map.put("oldprice", obj.getDouble("oldprice"));
					map.put("name", obj.getString("name"));
					map.put("img", obj.getString("img"));
					goodsPackageList.add(map);
				}
				handler.sendEmptyMessage(GOODSINFO_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GOODSINFO_ERR);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Each case acts on the view id; buyNow and joinShopCar re-check the typed quantity
		// themselves rather than trusting num.
		switch(v.getId())
		{
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.reduceBtn:
			// Reads the field first, so a typed value is the base; the lower bound is 1, so a
			// quantity of 1 stays 1.
			readNumEdt();
			if(num >1){
				num = num - 1;
				numEdt.setText(""+num);
			}
			break;
		case R.id.addBtn:
			readNumEdt();
			// The upper bound is the stock: with lastNum 2, num goes from 1 to 2, and further taps
			// leave it at 2.
			if(num <lastNum){
				num = num + 1;
				numEdt.setText(""+num);
			}
			break;
		case R.id.buyNow:
			String mNum = numEdt.getText().toString();
			// Accepts only an integer from 1 to lastNum; "", "abc", "0", or 3 when lastNum is 2,
			// all get the toast.
			if(TextUtils.isEmpty(mNum)|| !VerifyStringUtil.isInteger(mNum) || Integer.parseInt(mNum)<=0||Integer.parseInt(mNum)>lastNum){
				ToastUtil.showToast("商品数量不合法");
				return;
			}
			num = Integer.parseInt(mNum);
			// Item name, plan name, both guids, price, image and quantity go to
			// ShopMallConfirmOrderActivity as one serializable map.
			Map<String, Object> buyGoodsInfo = new HashMap<String, Object>();
			buyGoodsInfo.put("name", goodsInfo.get("name"));
			buyGoodsInfo.put("planname", goodsPackageList.get(position).get("name"));
			buyGoodsInfo.put("activeGuid", goodsGuid);
			buyGoodsInfo.put("planGuid", planGuid);
			buyGoodsInfo.put("price", goodsPackageList.get(position).get("price"));
			buyGoodsInfo.put("img", goodsPackageList.get(position).get("img"));
			buyGoodsInfo.put("number", num);
			Intent intent = new Intent(this, ShopMallConfirmOrderActivity.class);
			Bundle bundle = new Bundle();
			// HashMap implements Serializable, so the cast holds.
			bundle.putSerializable("map", (Serializable) buyGoodsInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shopCarBtn:
			Intent carIntent  = new Intent(this,ShopCarNewActivity.class);
			// Opens the cart screen with the extra flag set to 1.
			carIntent.putExtra("flag", 1);
			startActivity(carIntent);
			break;
		case R.id.btn_service:
			
			Intent mIntent = new Intent(ShopMallGoodsInfoActivity.this,ReviseSessionActivity.class);
			
			// The cached service contact is the chat target and the signed-in user is the
			// receiver; the head image is empty and pointMsgFlag is 0.
			mIntent.putExtra("targetUserGuid", kefuContact.userGuid);
			mIntent.putExtra("targetUserName", kefuContact.username);
			mIntent.putExtra("targetUserHead", "");
			mIntent.putExtra("reciveUserGuid", sp.getGuid());
			mIntent.putExtra("reciveUserName", sp.getName());
			mIntent.putExtra("pointMsgFlag", 0);
			
			startActivity(mIntent);
			break;
		case R.id.joinShopCar:
			String myNum = numEdt.getText().toString();
			if(TextUtils.isEmpty(myNum)|| !VerifyStringUtil.isInteger(myNum) || Integer.parseInt(myNum)<=0||Integer.parseInt(myNum)>lastNum){
				ToastUtil.showToast("商品数量不合法");
				return;
			}
			// num is set before the thread starts because jsonData reads it on that thread.
			num = Integer.parseInt(myNum);
			new Thread(joinShopCarRunnable).start();
			break;
		}
		
	}
	
	Runnable joinShopCarRunnable = new Runnable() {
		
		@Override
		public void run() {
			String joinShopCarUrl = DataConstant.HttpUrl+"Mall/AddMallCart";
			String jsonStr = NetworkTool.postDataClient(joinShopCarUrl, jsonData());
			// Success means the response contains "true" anywhere; a null response counts as
			// failure.
			if(jsonStr!=null&&jsonStr.contains("true"))
			{
				handler.sendEmptyMessage(JOINCAR_OK);
			}else{
				handler.sendEmptyMessage(JOINCAR_ERR);
			}
		}
	};
	
	/**
	 * Builds the AddMallCart body from the user guid, goodsGuid, the selected planGuid and num,
	 * read at call time. A JSONException is only logged, and the fields added so far are returned.
	 */
	public String jsonData(){
		JSONObject job = new JSONObject();
		try {
			job.put("userGuid", sp.getGuid());
			job.put("activeGuid", goodsGuid);
			job.put("planGuid", planGuid);
			job.putOpt("number", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}
	
	/**
	 * Copies the field into num only when it holds an integer; otherwise num keeps its last value,
	 * so plus and minus count from the last valid quantity.
	 */
	private void readNumEdt() {
		String curNum = numEdt.getText().toString();
		if(!TextUtils.isEmpty(curNum) && VerifyStringUtil.isInteger(curNum)){
			num = Integer.parseInt(curNum);
		}
	}
	
	
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
    	// The index is 0-based, so it adds 1 for display.
    	pagerNum.setText(index+1+"/"+Urls.size());
    }
    
	
	/**
	 * The page count is fixed when the adapter is built; each page is created by
	 * ImageDetailFragment.newInstance with its position.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageDetailFragment fragment = (ImageDetailFragment) object;
            // Cancels the fragment's pending work before the pager releases the page.
            fragment.cancelWork();
            super.destroyItem(container, position, object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
        	return super.instantiateItem(viewGroup, position);
        }
    }
	
	
    /**
     * A global receiver for pay-ok and delete-ok actions, separate from the local one in initData;
     * onDestroy unregisters it.
     */
    public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_PAY_OK);
		intentFilter.addAction(Constant.ACTION_DELETE_OK);
		registerReceiver(broadcastReceiver, intentFilter);
	}
    
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Constant.ACTION_PAY_OK)){
			// Treats the payment as num units of the selected plan. With 48 sold, num 2 and number
			// 50, soldNumber becomes 50 and lastNum becomes 0.
			Map<String, Object> map = goodsPackageList.get(position);
			map.put("soldNumber", Integer.parseInt(map.get("soldNumber").toString()) + num);
			goodsPackageList.set(position, map);
			
			lastNum = Integer.parseInt(map.get("number").toString())-Integer.parseInt(map.get("soldNumber").toString());
			if(lastNum > 0)
			{
				num = 1;
				numEdt.setText("1");
				lastNumTV.setText("库存"+lastNum+"件");
				joinShopCar.setBackgroundColor(getResources().getColor(R.color.MallRed));
				buyNow.setBackgroundColor(getResources().getColor(R.color.MallRed));
				joinShopCar.setTextColor(getResources().getColor(R.color.white));
				buyNow.setTextColor(getResources().getColor(R.color.white));
				joinShopCar.setClickable(true);
				buyNow.setClickable(true);
			}else{
				num = 0;
				numEdt.setText("0");
				lastNumTV.setText("库存不足");
				joinShopCar.setBackgroundColor(getResources().getColor(R.color.gray));
				buyNow.setBackgroundColor(getResources().getColor(R.color.gray));
				joinShopCar.setTextColor(getResources().getColor(R.color.darkgray));
				buyNow.setTextColor(getResources().getColor(R.color.darkgray));
				joinShopCar.setClickable(false);
				buyNow.setClickable(false);
				// Only the sold-out branch lowers the cart count by one.
				shopCarNum-=1;
				shopCarBtn.setText("购物车("+shopCarNum+")");
			}
			
			
			
			}
			if(action.equals(Constant.ACTION_DELETE_OK)){
				String flag = intent.getStringExtra("flag");
				// Each DEL_SHOPCAR broadcast lowers the count by one without fetching the cart
				// again.
				if(flag!=null&&flag.equals("DEL_SHOPCAR")){
				shopCarNum-=1;
				shopCarBtn.setText("购物车("+shopCarNum+")");
				}
			}
		}
    	
    };
    
	@Override
	public void onBackPressed() {
		String mString =getIntent().getStringExtra("type");
		// Only when the screen was not opened from the cart adapter: if ExitApplication reports no
		// shop activity, ShopMallActivity is started first, then this screen finishes.
		// super.onBackPressed runs in both cases.
		if(!"shopCarAdapter".equals(mString))
		{
			 if(!ExitApplication.getInstance().hasShopActivity()){
				 Intent mIntent = new Intent(this,ShopMallActivity.class);
					startActivity(mIntent);
			 }
			finish();
		}
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, through initData and registbroadcast.
		lbm.unregisterReceiver(myBroadcastReceiver);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	
}
