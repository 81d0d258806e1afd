/*
 * Shows one mall item on a screen with three tabs, fetching the item on create by the guid passed
 * in the intent. The first two tabs share one detail fragment, scrolled to a given position, and
 * the third shows a comment fragment; both are placed into the container. The tap handler, the
 * network callback and the event-bus handler all share the fields type, mSGoodDetail and codeStr
 * and the two cached fragments. Tab highlighting goes through changLayoutState, which bus strings
 * can also trigger. The title-bar image opens a posting screen with the loaded item, shareGood
 * posts a share, and back may return to the mall screen.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallActivity;
import com.oblenix.app.fragment.revise.SGoodCommentFragment;
import com.oblenix.app.fragment.revise.SGoodDetailFragment;
import com.oblenix.app.model.revise.SGoodDetail;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

import de.greenrobot.event.EventBus;

public class ReviseSGoodDetailActivity extends FragmentActivity implements SwipeBackActivityBase {

	private Context context = this;
	private String TAG = "ReviseSGoodDetailActivity";
	private FragmentManager fm; 
	private boolean isFromMall = true;//是否从商城过来
	private int type;//fragment 跳转类型
	/**
	 * Holds the integer code from the detail reply; it stays 0 until that reply arrives and is
	 * copied into the arguments of each newly built detail fragment.
	 */
	private int codeStr;
	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.titleBar)
	RelativeLayout titleBar;
	@Bind(R.id.rightImage)
	FrameLayout rightImage;
	@Bind(R.id.line1)
	View line1;
	@Bind(R.id.layout1)
	LinearLayout layout1;
	@Bind(R.id.line2)
	View line2;
	@Bind(R.id.text1)
	TextView text1;
	@Bind(R.id.layout2)
	LinearLayout layout2;
	@Bind(R.id.text2)
	TextView text2;
	@Bind(R.id.text3)
	TextView text3;
	@Bind(R.id.layout3)
	LinearLayout layout3;
	@Bind(R.id.line3)
	View line3;
	@Bind(R.id.container)
	FrameLayout container;
	/**
	 * Tab dividers and labels in tab order, so indexes 0, 1 and 2 match layout1, layout2 and
	 * layout3; initData fills them once the views are bound.
	 */
	private View[]lines;
	private TextView[]textViews;
	/**
	 * 商品fragment与商品评论fragment
	 */
	private SGoodDetailFragment mSGoodDetailFragment;
	private SGoodCommentFragment mSGoodCommentFragment;
	private String goodGuid;
	/**
	 * Stays null until the detail request succeeds, so a tab tapped before then builds its
	 * fragment without item data.
	 */
	private SGoodDetail mSGoodDetail;
	ProgressUtil progressUtil;

	private SwipeBackActivityHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.revise_activity_s_good_detail);
		// Binding runs before mHelper is created, so the findViewById override below has to
		// tolerate a null helper during this call.
		ButterKnife.bind(this);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();
		// Swipe-to-go-back is turned off for this screen, but the helper is still set up so the
		// SwipeBackActivityBase methods keep working.
		setSwipeBackEnable(false);
		initView();
		// initData copies the bound views into the tab arrays and sets fm, so it must run after
		// bind and before the request whose callback uses fm.
		initData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, titleBar);//设置titlebar到状态栏
		StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());//设置状态栏亮色模式
		/*判断网络连接*/
		if(NetWorkUtil.isNetworkAvailable(context)){
			/*获取网络数据*/
			getGoodDetail();
		}else{
			ToastUtil.showToast("网络无连接");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	protected void initData() {
		goodGuid = getIntent().getStringExtra("goodGuid");
		//判断from mall
		isFromMall = getIntent().getBooleanExtra("isFromMall",true);
		lines = new View[]{line1,line2,line3};
		textViews = new TextView[]{text1,text2,text3};
		fm = getSupportFragmentManager();
	}

	protected void initView() {

	}

	@OnClick({R.id.left, R.id.rightImage,R.id.layout1,R.id.layout2,R.id.layout3})
	public void click(View view) {
		switch (view.getId()){
			case R.id.left:
				onBackPressed();
				break;
			case R.id.rightImage:
				// Ignored until the item has loaded, since the posting screen is handed the item
				// itself.
				if(mSGoodDetail!=null){
					Intent intent = new Intent(context,ReviseAddSpeakActivity.class);
					intent.putExtra("goodDetail",mSGoodDetail);
					startActivity(intent);
				}
				break;
			case R.id.layout1:
				changLayoutState(0);
				type = 1;
				// The type and item arguments only matter when the fragment is first built; a
				// reused fragment keeps the arguments it was made with.
				if (mSGoodDetailFragment==null){
					/*创建一个新的商品详情fragment,并进行赋值*/
					mSGoodDetailFragment=getmSGoodDetailFragment(1,mSGoodDetail,true);
				}else{
					mSGoodDetailFragment=getmSGoodDetailFragment(1,mSGoodDetail,false);;
				}
				fm.beginTransaction().replace(R.id.container,mSGoodDetailFragment).commit();
				mSGoodDetailFragment.setPosition(1);
				break;
			case R.id.layout2:
				changLayoutState(1);
				if (mSGoodDetailFragment==null){
					/*创建一个新的商品详情fragment,并进行赋值*/
					mSGoodDetailFragment=getmSGoodDetailFragment(2,mSGoodDetail,true);
				}else{
					mSGoodDetailFragment=getmSGoodDetailFragment(2,mSGoodDetail,false);;
				}
				fm.beginTransaction().replace(R.id.container,mSGoodDetailFragment).commit();
				/*点击介绍之前，如果2的type 是3，就延时setpostion对于评论的进行跳过 指定的位置*/
				if(type==3){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mSGoodDetailFragment.setPosition(2);
						}
					},200);
				}else if(type==1){
					mSGoodDetailFragment.setPosition(2);
				}
				type = 2;
				break;
			case R.id.layout3:
				changLayoutState(2);
				type=3;
				// Without a loaded item, the comment fragment gets zero counts and an empty guid.
				if (mSGoodDetail!=null){
					if (mSGoodCommentFragment==null) {
						mSGoodCommentFragment=getmSGoodCommentFragment(type,mSGoodDetail.reviewTimes,mSGoodDetail.reviewImgTimes,mSGoodDetail.guid,true);
					}else{
						mSGoodCommentFragment=getmSGoodCommentFragment(type,mSGoodDetail.reviewTimes,mSGoodDetail.reviewImgTimes,mSGoodDetail.guid,false);
					}
				} else {
					if (mSGoodCommentFragment==null) {
						mSGoodCommentFragment=getmSGoodCommentFragment(type,0,0,"",true);
					}else{
						mSGoodCommentFragment=getmSGoodCommentFragment(type,0,0,"",false);
					}
				}
				fm.beginTransaction().replace(R.id.container,mSGoodCommentFragment).commit();
				break;
		}

	}

	/**
	 * Builds and caches a new fragment only when isFirst is true, storing isFirst, the tab type,
	 * codeStr and the item as its arguments. Otherwise it ignores the other arguments and returns
	 * the cached field unchanged.
	 */
	private SGoodDetailFragment getmSGoodDetailFragment(int type, SGoodDetail mSGoodDetail,boolean isFirst) {
		if(isFirst){
			/*创建一个新的商品详情fragment,并进行赋值*/
			mSGoodDetailFragment=new SGoodDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirst",isFirst);
			bundle.putInt("type", type);
			bundle.putInt("code", codeStr);
			bundle.putSerializable("SGoodDetail", mSGoodDetail);
			mSGoodDetailFragment.setArguments(bundle);
		}
		return mSGoodDetailFragment;
	}

	/**
	 * Follows the same pattern as the detail builder: a new fragment with the type, both review
	 * counts and the guid only when isFirst is true, otherwise the cached one unchanged.
	 */
	private SGoodCommentFragment getmSGoodCommentFragment(int type,int reviewTimes,int reviewImgTimes,String guid,boolean isFirst) {
		if(isFirst){
			/*创建一个新的商品评论fragment,并进行赋值*/
			mSGoodCommentFragment=new SGoodCommentFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirst",isFirst);
			bundle.putInt("type", type);
			bundle.putInt("reviewTimes", reviewTimes);
			bundle.putInt("reviewImgTimes", reviewImgTimes);
			bundle.putString("guid",guid);
			mSGoodCommentFragment.setArguments(bundle);
		}
		return mSGoodCommentFragment;
	}

	/**
	 * Receives bus strings on the main thread. For any string containing pullUpToLoadMore, its
	 * last character is read as the tab index, so a string ending in 1 highlights the second tab
	 * without swapping fragments. go_review builds a fresh comment fragment from the loaded item.
	 */
	public void onEventMainThread(String str){
		if (str != null) {
			if(str.contains("pullUpToLoadMore")){
				changLayoutState(Integer.parseInt(str.subSequence(str.length() - 1,str.length()).toString()));
			}else if("go_review".equals(str)){
				changLayoutState(2);
				type = 3;
				mSGoodCommentFragment=getmSGoodCommentFragment(type,mSGoodDetail.reviewTimes,mSGoodDetail.reviewImgTimes,mSGoodDetail.guid,true);
				fm.beginTransaction().replace(R.id.container,mSGoodCommentFragment).commit();
			}
		}
	}

	/**
	 * Shows a progress dialog and requests the item by goodGuid. On success (status 1 with a
	 * body), it parses the JSON envelope: code goes into codeStr and the data string becomes
	 * mSGoodDetail.
	 */
	private void getGoodDetail() {
		progressUtil = new ProgressUtil(context);
		progressUtil.progressShow("正在加载数据 ..");
		NetAPIManager.requestReturnStrGet(context, "Mall/GetMallActiveDetailV2/", goodGuid, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString,Object paramObject) {
				progressUtil.progressDismiss();
				// container is null once the activity has unbound its views, so a reply that
				// arrives after destroy is dropped.
				if (paramInt == 1 && paramObject != null && container!=null) {
					JSONObject jsonObject = JSON.parseObject( (String)paramObject);
					String data = jsonObject.getString("data");
					codeStr = jsonObject.getInteger("code");
					mSGoodDetail = JSONObject.parseObject(data, SGoodDetail.class);
					/*获取到数据设置点击第一个*/
					if (mSGoodDetail!=null){
						type=1;
						/*创建一个新的商品详情fragment,并进行赋值*/
						// Always a new one: a fragment made by a tab tap before this reply holds no
						// detail.
						mSGoodDetailFragment=getmSGoodDetailFragment(1,mSGoodDetail,true);
						// commitAllowingStateLoss lets the reply land even after the activity
						// state has been saved, where a plain commit would throw.
						fm.beginTransaction().replace(R.id.container,mSGoodDetailFragment).commitAllowingStateLoss();
					}
				}
			}
		});
	}

	/**
	 * Highlights tab position (0 to 2) by showing its divider and giving it opaque white text. The
	 * other tabs get an invisible divider that still takes up space and white text at 0x99 alpha.
	 */
	private void changLayoutState(int position){
		for (int i = 0; i < lines.length; i++) {
			if(position == i){
				lines[i].setVisibility(View.VISIBLE);
				textViews[i].setTextColor(Color.parseColor("#FFFFFFFF"));
			}else{
				lines[i].setVisibility(View.INVISIBLE);
				textViews[i].setTextColor(Color.parseColor("#99FFFFFF"));
			}
		}
	}


	/**
	 * 发说说【用户自己分享自己的商品】
	 */
	public void shareGood() {
		// content and imgs are only set when the loaded item has the needed values, so a share
		// made before loading sends just the user guid and limit.
		Speak mySpeak = new Speak();
		mySpeak.userGuid = BaseApplication.getSP().getGuid();
		if(mSGoodDetail!=null && mSGoodDetail.name!=null && mSGoodDetail.guid!=null){
			mySpeak.content = "["+mSGoodDetail.name+"]发现一个不错的商品，快来看看ak://mall/"+mSGoodDetail.guid;
		}
		if(mSGoodDetail!=null && !TextUtils.isEmpty(mSGoodDetail.imgRect)){
			mySpeak.imgs = mSGoodDetail.imgRect;
		}
		mySpeak.limit =2;
		progressUtil.progressShow("正在分享..");
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak",
				 mySpeak, new DataCallBack() {
					 @Override
					 public void processData(int paramInt, String paramString, Object paramObject) {
						 progressUtil.progressDismiss();
						 // mLeft is null after unbind, so a reply that arrives after the screen is
						 // gone shows no toast.
						 if (paramObject != null && mLeft !=null) {
							 JSONObject json = JSON.parseObject((String) paramObject);
							 int points = json.getIntValue("points");
							 // Appending an empty string lets the check pass whether code arrives
							 // as the number 1 or the string "1". A missing points field reads as
							 // 0 and shows the plain success toast.
							 if("1".equals(json.get("code")+"")){
								 if (points>0) {
									 ToastUtil.showToast("分享成功,奖励:"+points+"积分");
								 }else {
									 ToastUtil.showToast("分享成功");
								 }
							 }else{
								 ToastUtil.showToast("分享失败，请稍后再试");
							 }
						 }
					 }
		 });
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && mHelper != null)
			return mHelper.findViewById(id);
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}


	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		Utils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	@Override
	public void onBackPressed() {
		// When the screen was not opened from the mall, the mall screen is started first and then
		// this one closes.
		if (!isFromMall){//从商城过来，直接finish，反之则跳到商城界面
			Intent intent=new Intent(context,ShopMallActivity.class);
			startActivity(intent);
			super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding first nulls the view fields that pending network callbacks check.
		ButterKnife.unbind(this);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
