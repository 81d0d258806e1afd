/*
 * Shows a mall home screen: a paged goods list with pull-to-refresh and load-more, whose list
 * header holds a rotating banner. Worker threads fetch JSON through NetworkTool, parse it, and
 * report to the UI thread with handler messages. The handler builds or updates the adapter and
 * ends the list's refresh or load state. The banner is a ViewFlipper of images with indicator
 * dots; a timer and horizontal flings move it, and a tap opens the shown item. initView must run
 * before initData, because the handler uses lv_main and headview.
 */
package com.oblenix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.oblenix.app.adapter.GoodsListViewAdapter;
import com.oblenix.app.model.GoodsInfo;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallIndexActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener,DynamicListView.DynamicListViewListener {
	private GoodsListViewAdapter adapter;
	private List<GoodsInfo> goodsList;
	private EditText findET;
	private DynamicListView lv_main;
	private SharePreferenceUtil sp;
	
	private Button btn_back;
	private GestureDetector detector;

	/**
	 *轮转广告
	 *调用java图片轮换动画
	 */
	private ViewFlipper flipper;
	public View headview;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> topGoods;
	private LinearLayout ll_point;
	private FrameLayout frameLayout;
	private int frameheight;
	private ArrayList<ImageView> imageViews;
	private ArrayList<View> views;//图片组 
	private Timer timer;

	private static final int NETWORK_ERR=106; 
	private static final int GOODS_OK =101; 
	private static final int GOODS_LOADING =105; 
	private static final int GOODS_EMPTY =102; 
	private static final int GOODS_ERR =103; 
	public static final int TOP_GOODS_OK =100;
	private static final int GOODS_REFRESH =104; 
	/**
	 * Page offset for load-more: the next request asks for page Constant.PAGEINDEX+flag. A
	 * successful refresh resets it to 1, and each successful load-more adds 1.
	 */
	int flag=1;
	/**
	 * Set by each runnable just before jsonData() reads them into the request body.
	 */
	int pageIndex=0;
	int pageSize=0;
	private int topRefresh=0;
	/**
	 * Every UI change from network results goes through this handler, so views and goodsList are
	 * only touched on the main thread.
	 */
	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TOP_GOODS_OK:
					if(msg.obj!=null){
						topGoods=(List<Map<String, Object>>) msg.obj;
					}
					initHeadImage();
					headview.invalidate();
					// The carousel timer starts only when there are at least two banners. It is
					// created at most once, and later banner reloads reuse it.
					if(topGoods!=null&&topGoods.size()>1){
						if(timer==null){
							timer= new Timer(true);
							// The first flip comes 5000 ms after the start, then one every 5000
							// ms.
							timer.schedule(new MyTask(), 5000,5000);
						}
						
					}
					
					break;
				case GOODS_OK:
					if(adapter==null){
						adapter=new GoodsListViewAdapter(context, goodsList);
						lv_main.setAdapter(adapter);
					}else{
						adapter.setGoodsList(goodsList);
					}
					break;
				case GOODS_REFRESH:
					// Rebuilds the banner from whatever topGoods holds now, and hides the banner
					// frame when there is none.
					if(topGoods!=null&&topGoods.size()>0){
						initChildView(flipper);
						headview.invalidate();
						frameLayout.setVisibility(View.VISIBLE);
					}else{
						if(frameLayout!=null){
							frameLayout.setVisibility(View.GONE);
						}
					}
					if(adapter!=null){
						adapter.setGoodsList(goodsList);
					}else{
						if(goodsList!=null){
							adapter=new GoodsListViewAdapter(context, goodsList);
							lv_main.setAdapter(adapter);
						}
					}
					lv_main.doneRefresh();
					break;
				case GOODS_LOADING:
					if(adapter!=null){
						// Constant.Num is the server's Total from the last parse. Once the adapter
						// already holds that many rows, the list is left as it is and a toast says
						// there is no more data.
						if(adapter.getCount()>=Constant.Num){
							showToast("没有更多数据");
						}else{
							adapter.setGoodsList(goodsList);
						}
					}else{
						if(goodsList!=null){
							adapter=new GoodsListViewAdapter(context, goodsList);
							lv_main.setAdapter(adapter);
						}
					}
					lv_main.doneMore();
					break;
				case NETWORK_ERR:
					// arg1 1 comes from the refresh path and ends the pull-down state; any other
					// value ends the load-more footer.
					if(msg.arg1==1){
						lv_main.doneRefresh();
					}else{
						lv_main.doneMore();
					}
					break;
				default:
					break;
				}
			}
		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_index);
		setSwipeBackEnable(false);
		sp=getSharePreferenceUtil();
		goodsList=new ArrayList<GoodsInfo>();
		initView();
		initData();
	}
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// Initial load of the first page. It passes h_flag 0, so parseJsonData itself posts
			// GOODS_OK.
			String url=DataConstant.HttpUrl+"Mall/GetSearchActive";
			pageIndex=Constant.PAGEINDEX;
			pageSize=Constant.PAGESIZE;
			String content=NetworkTool.postDataClient(url, jsonData());
			// A body containing "false" is treated as a failure and produces no message.
			if(content!=null&&!content.contains("false")){
				parseJsonData(content,0,1);
			}
			
					
		}
	};
	//广告
	Runnable topRunnable=new Runnable() {
		
		@Override
		public void run() {
			// The banner list is keyed by the stored school guid and role taken from
			// SharePreferenceUtil.
			String url=DataConstant.HttpUrl+"Mall/GetMallBanner/"+sp.getSchGuid()+"/"+sp.getRole();
			String topContent=NetworkTool.getContent(url);
			if(topContent!=null&&!topContent.contains("NetWorkErr")){
				parseTopData(topContent);
			}
			
		}
	};
	//下拉刷新
	Runnable downRefreshRunnable=new Runnable() {
		@Override
		public void run() {
			String url=DataConstant.HttpUrl+"Mall/GetSearchActive";
			pageIndex=Constant.PAGEINDEX;
			pageSize=Constant.PAGESIZE;
			String content=NetworkTool.postDataClient(url, jsonData());
			if(content!=null&&!content.contains("false")){
				// Replaces the list (i_flag 1). GOODS_REFRESH is sent after parseJsonData has
				// queued its list update, so the handler sees the new rows. It is also sent when
				// Rows is empty.
				parseJsonData(content,1,1);
				flag=1;
				handler.sendEmptyMessage(GOODS_REFRESH);
			}else{
				handler.obtainMessage(NETWORK_ERR, 1, 0).sendToTarget();
			}
		}
	};
	//上拉加载
	Runnable uploadRunnable=new Runnable() {
		@Override
		public void run() {
			Calculation.calculate(2);
			String url=DataConstant.HttpUrl+"Mall/GetSearchActive";
			// Example: with flag 1, the first load-more requests page PAGEINDEX+1 and the next
			// requests PAGEINDEX+2, as long as each one succeeds.
			pageIndex=Constant.PAGEINDEX+flag;
			pageSize=Constant.PAGESIZE;
			String content=NetworkTool.postDataClient(url, jsonData());
			// This path checks for "NetWorkErr", not "false". On failure it sends NETWORK_ERR with
			// arg1 0, which ends the load-more state.
			if(content!=null&&!content.contains("NetWorkErr")){
				parseJsonData(content,1,0);
				flag++;
				handler.sendEmptyMessage(GOODS_LOADING);
			}else{
				handler.sendEmptyMessage(NETWORK_ERR);
			}
			
		}
	};
	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		findET = (EditText) findViewById(R.id.findET);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headview=layoutInflater.inflate(R.layout.head_image, null);
		detector=new GestureDetector(this);
		lv_main=(DynamicListView) findViewById(R.id.lv_main);
		lv_main.setGestureDetector(detector);
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list positions before 2 are not goods rows, so position p maps to goodsList
				// index p-2. Example: position 2 opens goodsList.get(0). The size check keeps p-2
				// within the list.
				if(goodsList!=null&&position>=2&&goodsList.size()>=position-1){
					Intent intent=new Intent(context, ShopMallGoodsInfoActivity.class);
					intent.putExtra("goodsGuid",goodsList.get(position-2).getGuid());
					context.startActivity(intent);
				}
			
			}
		});
		// Load-more is not started automatically at the bottom of the list; it comes only through
		// onRefreshOrMore.
		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);
		btn_back.setOnClickListener(this);
		findET.setOnClickListener(this);
		// The header view has to be added before setAdapter, because older ListView versions
		// reject addHeaderView after an adapter is set.
		lv_main.addHeaderView(headview);
		adapter=new GoodsListViewAdapter(context, goodsList);
		lv_main.setAdapter(adapter);
	}

	@Override
	public void initData() {
			if(NetWorkUtil.isNetworkAvailable(context)){
				new Thread(topRunnable).start();
				new Thread(runnable).start();
			}else{
				showToast("网络无连接");
			}
	}
	/**
	 * Builds the POST body from the current pageIndex and pageSize fields. Android's
	 * JSONObject.put with a null value removes that key, so "name" and "typeGuid" are left out of
	 * the output.
	 */
	public String jsonData(){
		JSONObject job=new JSONObject();
		try {
			job.put("role", sp.getRole());
			job.put("name", null);
			job.put("typeGuid", null);
			job.put("pageIndex", pageIndex);
			job.put("pageSize", pageSize);
			job.put("schGuid",sp.getSchGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
		
	}
	/**
	 * h_flag 0 posts GOODS_OK here; with 1 the caller posts its own message. Rows are added to
	 * goodsList on the UI thread; i_flag 1 replaces the list, otherwise rows are appended.
	 */
	public void parseJsonData(String dailyJsonData,int h_flag,int i_flag) {
		// Expects an object with a "Rows" array and a "Total" count. Total is stored in the shared
		// Constant.Num, which the load-more handler checks later.
		try {
			JSONObject jsonObject = new JSONObject(dailyJsonData);
			JSONArray jsonArray = null;
			jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			int num=Integer.parseInt(jsonObject.get("Total").toString());
			Constant.Num=num;
			if(jsonArray.length()>0){
				final List<GoodsInfo> goodsListTemp=new ArrayList<GoodsInfo>();
				for (int i = 0; i< jsonArray.length(); i++) {
					JSONObject jObject = new JSONObject(jsonArray.get(i)
							.toString());
					String guid = jObject.getString("guid");
					String img = jObject.getString("img");
					String intro = jObject.getString("intro");
					// price and oldprice arrive as strings and are parsed to Double.
					Double price=Double.parseDouble(jObject.getString("price"));
					Double oldprice=Double.parseDouble(jObject.getString("oldprice"));
					String name = jObject.getString("name");
					int buyCount=jObject.getInt("buyCount");
					GoodsInfo goodsInfo=new GoodsInfo(guid, img, intro, price,oldprice ,name, buyCount);
					goodsListTemp.add(goodsInfo);
				}
				final boolean replace=i_flag==1;
				// The new rows are built on the worker thread, and goodsList is changed only
				// inside this posted Runnable on the UI thread. The GOODS_OK message sent below is
				// queued after it, so the adapter sees the updated list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(replace){
							goodsList.clear();
						}
						goodsList.addAll(goodsListTemp);
					}
				});
				if(h_flag==0){
					handler.sendEmptyMessage(GOODS_OK);	
				}
			}else{
				// An empty Rows array leaves goodsList unchanged.
				handler.sendEmptyMessage(GOODS_EMPTY);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(GOODS_ERR);
			e.printStackTrace();
		}
	}
	public void parseTopData(String str) {
		try {
			JSONArray array=new JSONArray(str);
			List<Map<String, Object>> goods=new ArrayList<Map<String,Object>>();
			if(array.length()>0){
				for (int i = 0; i <array.length(); i++) {
					JSONObject job=array.getJSONObject(i);
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("img", job.getString("img"));
					goods.add(map);
				}
				// TOP_GOODS_OK is posted even for an empty array, so the banner is rebuilt and the
				// frame height reset with no images. A JSON error sends no message.
				handler.obtainMessage(TOP_GOODS_OK, goods).sendToTarget();
			}else{
				handler.obtainMessage(TOP_GOODS_OK, goods).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//头部轮换广告初始化
	public void initHeadImage() {
		flipper = (ViewFlipper) headview
				.findViewById(R.id.ViewFlipper01);
		ll_point = (LinearLayout) headview
				.findViewById(R.id.layout_circle_images);	
		frameLayout = (FrameLayout) headview
				.findViewById(R.id.fl_main);
		initChildView(flipper);		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout
				.getLayoutParams();
		layoutParams.height = frameheight;
		frameLayout.setLayoutParams(layoutParams);
		draw_Point(0);
		
		
	}
	/* 轮换图片高度为屏幕高度/3-50 */
	public void initChildView(ViewFlipper flipper) {
		views =new ArrayList<View>();	
	    // Example: a screen height of 1920 gives 1920/3-50 = 590 px per banner image.
	    LinearLayout.LayoutParams layoutParams=	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ScreenUtils.getScreenHeight(context)/3-50); 
		if(flipper!=null){
			flipper.removeAllViews();
		}
		// Rebuilds both the flipper children and the views list from topGoods. getPageIndex relies
		// on views matching the flipper's children in the same order.
		for(int i=0;i<topGoods.size();i++){
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			frameheight=ScreenUtils.getScreenHeight(context)/3-50;
			flipper.addView(imageView,layoutParams);
			views.add(imageView);
			BaseApplication.displayPictureImage( imageView, topGoods.get(i).get("img").toString());
		}
		initPoint();
	}
	/** 初始化广告轮换所有的点  **/
	public void initPoint() {
		imageViews = new ArrayList<ImageView>();
		if(ll_point!=null){
			ll_point.removeAllViews();
		}
		for (int i = 0; i < topGoods.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.page_indicator);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			ll_point.addView(imageView, layoutParams);
			imageViews.add(imageView);
		}
	}
	/** 选择轮换点被点亮  **/
	private void draw_Point(int index) {
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setImageResource(R.drawable.page_indicator);
		}
		if (imageViews != null && imageViews.size() > 0) {
			imageViews.get(index).setImageResource(
					R.drawable.page_indicator_focused);
		}
	}
	/**
	 * Scales the bitmap evenly so its width equals screenWidth. Example: a 540×300 image for a
	 * 1080 px screen gets scale 2 and becomes 1080×600.
	 */
	Bitmap getBitmap(Bitmap bitmap, int screenWidth) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scale = (float) screenWidth / w;
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops MyTask from flipping the banner after the activity is
		// destroyed.
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the daemon timer thread and hands the flip to the UI thread. It works out the next
	 * dot index itself, wrapping from the last to 0. Example: with 3 banners, index 2 becomes 0.
	 */
	public class MyTask extends TimerTask {
		@Override
		public void run() {
			ShopMallIndexActivity.this.runOnUiThread((new Runnable() {
				@Override
				public void run() {
					int index = getPageIndex(flipper.getCurrentView());
					if(index==flipper.getChildCount()-1){
						index=0;
					}else{
						index++;
					}
					flipper.setInAnimation(AnimationUtils.loadAnimation(ShopMallIndexActivity.this,R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(ShopMallIndexActivity.this,R.anim.push_left_out));
					flipper.showNext();	
					draw_Point(index);
				}
			}));
		}
	}
	/**
	 * Finds the position of the flipper's current child in views by identity. It returns 0 when
	 * the view is not found, for example when there is no current child.
	 */
	int getPageIndex(View view) {
		for (int i = 0; i < views.size(); i++) {
			if (view == views.get(i)) {
				return i;
			}
		}
		return 0;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.findET:
			Intent intent =new Intent(this,ShopMallFindActivity.class );
			// Passes flag 1 to the search screen as an extra.
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(flipper==null){
			return false;
		}
		int index = getPageIndex(flipper.getCurrentView());
		if (e1 != null && e2 != null) {
			// A horizontal drag of more than 120 px counts as a swipe. Right to left shows the
			// next image, and left to right shows the previous one. The focused dot wraps at both
			// ends to match the flipper.
			if (e1.getX() - e2.getX() > 120) {// 从右向左滑动（右进左出）
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
				flipper.showNext();
				if (index == flipper.getChildCount() - 1) {
					draw_Point(0);
				} else {
					index++;
					draw_Point(index);
				}
			} else if (e1.getX() - e2.getX() < -120) {// 从左向右滑动（左进右出）
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
				flipper.showPrevious();
				if (index == 0) {
					draw_Point(flipper.getChildCount() - 1);
				} else {
					index--;
					draw_Point(index);
				}
			}
		}
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap opens the goods item of the banner currently shown. It does nothing when no banner
		// is loaded.
		if(flipper==null||topGoods==null||topGoods.isEmpty()){
			return false;
		}
		int index = getPageIndex(flipper.getCurrentView());
		Intent intent=new Intent(context, ShopMallGoodsInfoActivity.class);
		intent.putExtra("goodsGuid",topGoods.get(index).get("guid").toString());
		context.startActivity(intent);
		return false;
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if(isRefresh){
			if(NetWorkUtil.isNetworkAvailable(context)){
				new Thread(topRunnable).start();
				new Thread(downRefreshRunnable).start();
			}else{
				showToast("网络无连接");
			}
			
		}else{
			if(NetWorkUtil.isNetworkAvailable(context)){
				new Thread(uploadRunnable).start();
			}else{
				showToast("网络无连接");
			}
		}
		return false;
	}
}
