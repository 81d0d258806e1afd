/*
 * Runs a three-page swipe-through introduction with a row of dot indicators, then signs the user
 * in or sends them to login. InitViewPager builds the page views into listViews, and initDot then
 * sizes the dot array from that list, so the two must run in that order. Page changes flow from
 * MyOnPageChangeListener into setCurPoint, which moves the focus dot and swaps the Skip and Enter
 * controls on the last page. When credentials are saved, Enter and Skip start a UserInfoThread.
 * Its result messages arrive in handler, which records the account in AccountDB and opens the main
 * frame, the recruitment web app, phone submission or login.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: <移动版首页> <br>
 */
public class IndexSecondActivity extends BaseActivity implements OnClickListener {
	/**
	 * These constants match the msg.what values handled in handler. The codes 9, 10 and 11 are
	 * handled there as literals.
	 */
	private static final int LOGIN_SUCCESS = 8;
	private static final int LOGIN_DATA_PARSE_EXCEPTION = 12;
	private static final int GOTO_RECRUITMENT = 116;
	private static final int GOTO_SUBMIT_PHONENUMBER = 117;
	private AccountDB accountDB;
	private ViewPager mPager;
	private List<View> listViews;
	private Button enterBtn;
	private TextView mSkip;

	/**
	 * mImageView holds the dot views taken from linearLayout, one for each page. mCurSel is the
	 * index of the dot currently drawn as focused.
	 */
	ImageView[] mImageView;
	int mViewCount;
	int mCurSel;

	private ImageView indexA;
	private ImageView indexB;
	private ImageView indexC;
	private ImageView indexD;
	private ImageView indexE;
	private ImageView indexF;
	private ImageView indexG;
	private LinearLayout indexH;
	LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag is applied only on KitKat and later, before the layout
		// is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_index_second);
		setSwipeBackEnable(false);
		accountDB = new AccountDB(context);
		InitViewPager();
		initDot();
	}

	// 初始化小圆点
	public void initDot() {
		enterBtn = (Button) findViewById(R.id.enterBtn);
		linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);
		mSkip = (TextView) findViewById(R.id.skip);

		// 获取ViewPager内控件的数量
		mViewCount = listViews.size();
		// One dot slot for each page, so the dot array and the page list share the same indices.
		mImageView = new ImageView[mViewCount];

		/*
		 * 将小圆点存放到数组中，便于滑动页面时在setCurPoint()中设置小圆点的样式。
		 */
		try {
			// The dot views are the first mViewCount children of the indicator layout, in order.
			// The try block covers the casts in this loop.
			for (int i = 0; i < mViewCount; i++) {
				mImageView[i] = (ImageView) linearLayout.getChildAt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurSel = 0;
		// Needs at least one page. Dot 0 is focused to match setCurrentItem(0) in InitViewPager.
		mImageView[mCurSel].setImageResource(R.drawable.page_focused_orange);

		mSkip.setOnClickListener(this);
		enterBtn.setOnClickListener(this);

	}

	/**
	 * 此方法用来设置小圆点的样式
	 */
	private void setCurPoint(int pos) {
		// Out-of-range or unchanged positions are ignored. With 3 pages and mCurSel 0, pos 2
		// passes the check, but a second call with pos 2 returns at once.
		if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos) {
			return;
		}
		// On the final page (index mViewCount - 1, so 2 here) Skip is hidden and Enter is shown.
		// Any earlier page shows the reverse.
		if (pos == mViewCount - 1) {
			mSkip.setVisibility(View.GONE);
			enterBtn.setVisibility(View.VISIBLE);
		} else {
			mSkip.setVisibility(View.VISIBLE);
			enterBtn.setVisibility(View.GONE);
		}
		// The old dot is cleared before the new one is set and mCurSel is updated, so exactly one
		// dot stays focused.
		mImageView[mCurSel].setImageResource(R.drawable.page_unfocused);
		mImageView[pos].setImageResource(R.drawable.page_focused_orange);
		mCurSel = pos;
	}

	/**
	 * 此方法用来初始化首页图片
	 */
	private void InitViewPager() {
		// 实例化ViewPager对象
		mPager = (ViewPager) findViewById(R.id.vPager);

		// 初始化待显示图片的集合
		listViews = new ArrayList<View>();

		// 获取当前Activity内部的LayoutInflater
		LayoutInflater mInflater = getLayoutInflater();

		// 将具体显示的图片的布局加载并存储到集合当中
		View lay_a = mInflater.inflate(R.layout.activity_index_a, null);
		View lay_b = mInflater.inflate(R.layout.activity_index_b, null);
		View lay_c = mInflater.inflate(R.layout.activity_index_c, null);

		indexA = (ImageView) lay_a.findViewById(R.id.index_a);
		indexB = (ImageView) lay_b.findViewById(R.id.index_b);
		indexC = (ImageView) lay_c.findViewById(R.id.index_c);
		// Each page image is set as a background here, which lets the goBtn handler later read it
		// back as a BitmapDrawable and recycle it.
		indexA.setBackgroundResource(R.drawable.aa);
		indexB.setBackgroundResource(R.drawable.bb);
		indexC.setBackgroundResource(R.drawable.cc);
		listViews.add(lay_a);
		listViews.add(lay_b);
		listViews.add(lay_c);

		// 实例化该适配器
		mPager.setAdapter(new MyPagerAdapter(listViews));

		// 设置显示的View索引
		mPager.setCurrentItem(0);

		// 绑定切换事件监听器
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * ViewPager切换监听方法
	 * 
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setCurPoint(position);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.enterBtn:
		case R.id.skip:
			// Both controls share this path. Non-empty saved account and password values start
			// UserInfoThread, which reports back through handler. Without them, LoginActivity
			// opens. In both cases this screen finishes at once, and the handler still receives
			// the thread's later messages.
			if(sp.getAccount() != null && sp.getAccount().length() > 0 && sp.getPassword() != null && sp.getPassword().length() > 0){
				new UserInfoThread(context, handler, sp.getAccount(), sp.getInputPassword()).start();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
			
			break;
		default:
			break;
		}
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * This is the same list instance that InitViewPager fills, so the adapter and getCount see
		 * its three pages.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For position 2, mListViews.get(2) is added at child index 0 and get(2 % 8) returns
			// that same view. That identity is what isViewFromObject relies on.
			if (position < 4) {
				((ViewPager) container).addView(mListViews.get(position % 4), 0);
			}
			// On this position the Go button is looked up inside the container, not inside a
			// single page view.
			if (position == 3) {
				Button goBtn = (Button) container.findViewById(R.id.goBtn);
				goBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 释放引导页图片占用的内存
						BitmapDrawable bitmapDrawableA = (BitmapDrawable) indexA.getBackground();
						BitmapDrawable bitmapDrawableB = (BitmapDrawable) indexB.getBackground();
						BitmapDrawable bitmapDrawableC = (BitmapDrawable) indexC.getBackground();
						// Each background is cleared before its bitmap is recycled, so the view
						// never draws a recycled bitmap. setCallback(null) detaches the drawable
						// from the view.
						indexA.setBackgroundResource(0);
						if(bitmapDrawableA != null){
							bitmapDrawableA.setCallback(null);
							Bitmap bitmapA = bitmapDrawableA.getBitmap();
							if(bitmapA != null && !bitmapA.isRecycled()){
								bitmapA.recycle();
							}
						}
						indexB.setBackgroundResource(0);
						if(bitmapDrawableB != null){
							bitmapDrawableB.setCallback(null);
							Bitmap bitmapB = bitmapDrawableB.getBitmap();
							if(bitmapB != null && !bitmapB.isRecycled()){
								bitmapB.recycle();
							}
						}
						indexC.setBackgroundResource(0);
						if(bitmapDrawableC != null){
							bitmapDrawableC.setCallback(null);
							Bitmap bitmapC = bitmapDrawableC.getBitmap();
							if(bitmapC != null && !bitmapC.isRecycled()){
								bitmapC.recycle();
							}
						}
						System.gc();
						// Uses the same saved-credential test as onClick, but opens
						// ReviseMainFrameActivity directly with changeAccount set to "reLogin" and
						// starts no login thread.
						if(sp.getAccount() != null && sp.getAccount().length() > 0 && sp.getPassword() != null && sp.getPassword().length() > 0){
							Intent intent = new Intent(context,ReviseMainFrameActivity.class);
							intent.putExtra("changeAccount", "reLogin");
							startActivity(intent);
						}else{
							startActivity(new Intent(IndexSecondActivity.this,LoginActivity.class));
						}
						finish();
					}
				});
			}
			return mListViews.get(position % 8);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, because instantiateItem returns the page view itself
			// as the key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Created on the main thread, so UserInfoThread results are handled there and can start
	 * activities and show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// The reward toast shows once, because the shared point count is reset to 0 after
				// it is displayed.
				if (Constant.tempLoginPoint > 0) {
					showToastLong("登录成功，奖励" + Constant.tempLoginPoint + "积分");
					Constant.tempLoginPoint = 0;
				}
				// When more than 7 accounts are stored and the current guid is not among them,
				// deleteByLoginTime runs before the insert. For example, with 8 stored accounts
				// and a new guid, one delete happens and then one insert.
				if(accountDB.getAllAccount().size() > 7){
					boolean isHas = false;
					for(LoginAccount l : accountDB.getAllAccount()){
						if(l.getGuid().equals(sp.getGuid())){
							isHas = true;
							break;
						}
					}
					if(!isHas){
						accountDB.deleteByLoginTime();
					}
				}
				// The record stores the typed password from getInputPassword and the current time
				// in milliseconds.
				accountDB.insert(new LoginAccount(sp.getGuid(),sp.getAccount(), sp.getInputPassword(), sp.getImg(), new Date().getTime()));
				Intent mainIntent = new Intent(
						IndexSecondActivity.this.context,
						ReviseMainFrameActivity.class);
				startActivity(mainIntent);
				finish();
				break;

			// The error codes dismiss the progress display and show a toast. Codes 12, 9 and 11
			// then reopen LoginActivity, with 11 adding the "welcome_login_err" flag, while 10
			// only shows the toast.
			case LOGIN_DATA_PARSE_EXCEPTION:
				progressDismiss();
				showToast("数据解析异常，请重新登录");
				Intent intent = new Intent(IndexSecondActivity.this.context,
						LoginActivity.class);
				startActivity(intent);

				break;
			case 9:
				progressDismiss();
				showToast("请检查账号密码是否正确");
				Intent mIntent = new Intent(IndexSecondActivity.this.context,
						LoginActivity.class);
				startActivity(mIntent);
				
				break;
			case 11:
				progressDismiss();
				showToast("服务器繁忙,请稍后重试");
				Intent intent2 = new Intent(IndexSecondActivity.this.context,
						LoginActivity.class);
				intent2.putExtra("flag", "welcome_login_err");
				startActivity(intent2);
				
				break;
			case 10:
				progressDismiss();
				showToastLong("您当前使用的版本过低，不能正常使用，请下载最新版本");
				
				break;
			//	应聘记录
			case GOTO_RECRUITMENT:
				// Records the account with the same pruning rule as LOGIN_SUCCESS, then opens
				// SDK_WebApp instead of the main frame.
				if(accountDB.getAllAccount().size() > 7){
					boolean isHas = false;
					for(LoginAccount l : accountDB.getAllAccount()){
						if(l.getGuid().equals(sp.getGuid())){
							isHas = true;
							break;
						}
					}
					if(!isHas){
						accountDB.deleteByLoginTime();
					}
				}
				accountDB.insert(new LoginAccount(sp.getGuid(),sp.getAccount(), sp.getInputPassword(), sp.getImg(), new Date().getTime()));
				Intent intent3 = new Intent(IndexSecondActivity.this, SDK_WebApp.class);
				startActivity(intent3);
				finish();
				break;
				//	提交手机号
			case GOTO_SUBMIT_PHONENUMBER:
				Intent intent4 = new Intent(
						IndexSecondActivity.this,
						SubmitPhoneNumberActivity.class);
				startActivity(intent4);
				finish();
				break;
			default:
				break;
			}
			// Runs after every case. A non-empty "LoginError" string in the message data is shown,
			// LoginActivity opens, Constant.isExit is reset to 0 and this screen finishes.
			if (msg.getData() != null) {
				String LoginError = msg.getData().getString(
						"LoginError");
				if (!TextUtils.isEmpty(LoginError)) {
					showToast(LoginError);
					startActivity(LoginActivity.class);
					Constant.isExit = 0;
					finish();
				}
			}
		};
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
