/*
 * Pager of image details built from lists passed in the launching intent. initData reads the URL,
 * title, content and guid lists from the extras. initView then builds one fragment page per URL, a
 * row of dot indicators and an "n/total" counter, and jumps to the start index from EXTRA_IMAGE.
 * initData must run first because the page count and the dots come from Urls. The like button
 * sends a praise request for the album and reports the result in a toast, and the comment button
 * opens the comments screen for the same album.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.activity.R;
import com.oblenix.app.fragment.revise.ImageDetailFragmentRevise;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.util.ArrayList;

/**
 * 图片详情页面，包含多个图片详情
 * 
 */
public class ImageDetailActivityRevise extends FragmentActivity implements View.OnClickListener {

	/**
	 * Intent key holding the start page index; when the key is missing the pager stays on page 0.
	 */
	public static final String EXTRA_IMAGE = "extra_image";

	private ViewPager mPager;
	private ImagePagerAdapter myAdapter;
	/**
	 * Still 0 when the counter is first set, so it starts at "1/total" even if EXTRA_IMAGE holds
	 * another index.
	 */
	private int extraCurrentItem = 0;
	private ViewGroup mDotGroup;
	/**
	 * One dot view per page; setDot recreates the array.
	 */
	private ImageView[] tips;
	private Context mContext = this;
	private String TAG = "ImageDetailActivityRevise";
	private SharePreferenceUtil sp;
	private ArrayList<String> Urls;
	private ArrayList<String> Titles;
	private ArrayList<String> Contents;
	private ArrayList<String> PicGuids;
	private String AlbumTitle, albumGuid;
	private Bundle bundle;
	private RelativeLayout mTitleBar;
	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private Button mLike;
	private Button mCollect;
	private Button mSave;
	private Button mComment;
	private TextView mPagerNum;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_image_detail);
		initData();
		initView();
		// Runs after initView because it needs mTitleBar to be found first.
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}

	private void initData() {
		sp = new SharePreferenceUtil(this, "saveUser");
		bundle = getIntent().getExtras();
		// Urls must be present, since initView calls Urls.size() for the adapter, the dots and the
		// counter.
		Urls = bundle.getStringArrayList("Urls");
		Titles = bundle.getStringArrayList("Titles");
		Contents = bundle.getStringArrayList("Contents");
		AlbumTitle = bundle.getString("AlbumTitle");
		PicGuids = bundle.getStringArrayList("ImageGuids");
		albumGuid = bundle.getString("albumGuid");
	}

	private void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		mLike = (Button) findViewById(R.id.like);
		mCollect = (Button) findViewById(R.id.collect);
		mSave = (Button) findViewById(R.id.save);
		mComment = (Button) findViewById(R.id.comment);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerNum = (TextView) findViewById(R.id.pagerNum);
		mDotGroup = (ViewGroup) findViewById(R.id.dot_group);
		mTitle.setText("我的相册");
		mRight.setVisibility(View.GONE);

		mLeft.setOnClickListener(this);
		mLike.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mComment.setOnClickListener(this);


		myAdapter = new ImagePagerAdapter(getSupportFragmentManager(), Urls.size());
		// Stored in the fragment class's static field before the adapter is set, because
		// newInstance receives only the page position.
		ImageDetailFragmentRevise.Urls = Urls;
		mPager.setAdapter(myAdapter);

		setDot(Urls.size());
		// The counter is 1-based: with 5 URLs and index 0 it reads "1/5".
		mPagerNum.setText((extraCurrentItem+1)+"/"+Urls.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("Icache", "onPageSelected = " + position);
				int pos = position;
				for (int j = 0; j < tips.length; j++) {
					// Only the dot matching the page gets news_diang and the rest get the hover
					// drawable; for example, page 2 of 5 highlights tips[2].
					if (j == pos % tips.length) {
						tips[j].setBackgroundResource(R.drawable.news_diang);
					} else
						tips[j].setBackgroundResource(R.drawable.news_diang_hover);
				}
				mPagerNum.setText((position+1)+"/"+Urls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// getIntExtra returns -1 when the key is absent, and the check below then skips
		// setCurrentItem.
		extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
		if (extraCurrentItem != -1) {
			mPager.setCurrentItem(extraCurrentItem);
		}
		myAdapter.notifyDataSetChanged();
	}



	/**
	 * 加载引导图标
	 */
	public void setDot(int size) {
		// Clearing first keeps a second call from adding dots on top of the old row.
		mDotGroup.removeAllViews();
		tips = new ImageView[size];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(5, 5);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.news_diang);
			} else {
				tips[i].setBackgroundResource(R.drawable.news_diang_hover);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// Each dot gets 5 px on both sides, so neighbouring dots sit 10 px apart.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			mDotGroup.addView(imageView, layoutParams);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.like:
				likeAlbum();
				break;
			case R.id.comment:
				// The album guid travels to the comments screen under the same key it had in this
				// screen's intent.
				Intent intent = new Intent(this, ReviseMyAlbumsCommentActivity.class);
				intent.putExtra("albumGuid", albumGuid);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void likeAlbum() {
		// The path parameters are the stored user guid and the album guid joined by a slash, sent
		// as a GET after the "MyInfo/PraiseSpaceAlbum/" path.
		String parms=sp.getGuid()+"/"+albumGuid;
		Log.i(TAG,"===parms="+parms);
		NetAPIManager.requestReturnStrGet(this,"MyInfo/PraiseSpaceAlbum/",parms,new DataCallBack() {
			@Override
			public void processData(int i, String s, Object o) {
				if (i == 1 && o != null) {
					// The result object is cast to a String and parsed; codes 1, 0 and -1 each
					// show their own toast, and any other number shows none.
					switch (Integer.parseInt((String) o)){
						case 1:
							Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
							break;
						case 0:
							Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(mContext, "已点赞", Toast.LENGTH_SHORT).show();
							break;
					}
				} else {
					// A status other than 1, or a null result, shows the same toast text as code
					// 0.
					Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Fixed at construction from Urls.size(); the page count does not follow later changes to
		 * the list.
		 */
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
			// Each page is a new fragment that knows only its index.
			return ImageDetailFragmentRevise.newInstance(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageDetailFragmentRevise fragment = (ImageDetailFragmentRevise) object;
			// The page's work is cancelled before the state adapter removes its fragment when the
			// page leaves the pager's kept range.
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only delegates to the default behaviour.
			return super.instantiateItem(container, position);
		}
	}
}
