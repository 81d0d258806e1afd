package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.imagecache.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the pictures chosen for a post (Images.imageUrls), one UploadImageDeleteFragment per
 * page, starting at "extra_image". Every picture starts checked; unchecking marks it for removal.
 * delImgUrl holds the checked URLs, each followed by a comma. "完成" returns result code 3 with
 * Bundle "data" whose "delImgUrl" lists the kept local paths, comma-separated; back keeps all.
 */
public class UploadImageDeleteActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	public static final String EXTRA_IMAGE = "extra_image";
	/** URLs still checked (kept), each followed by ","; UploadImageDeleteFragment edits it. */
	public static String delImgUrl = "";

	private ViewPager mPager;
	private TextView mTitle;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_upload_image_delete);
		if (Images.imageUrls == null) {
			Images.imageUrls = new String[0];
		}
		count = Images.imageUrls.length;
		StringBuilder all = new StringBuilder();
		for (String url : Images.imageUrls) {
			all.append(url).append(",");
		}
		delImgUrl = all.toString();

		Button left = (Button) findViewById(R.id.left);
		Button right = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mPager = (ViewPager) findViewById(R.id.pager);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// Pages keep their check state only while alive, so none are dropped while scrolling.
		mPager.setOffscreenPageLimit(Math.max(1, count));
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(this);
		int current = getIntent().getIntExtra(EXTRA_IMAGE, 0);
		if (current >= 0 && current < count) {
			mPager.setCurrentItem(current);
		}
		onPageSelected(mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			returnKept();
			break;
		default:
			break;
		}
	}

	/** Sends back the kept pictures in their original order and narrows Images.imageUrls to them. */
	private void returnKept() {
		List<String> kept = new ArrayList<String>();
		StringBuilder paths = new StringBuilder();
		for (String url : Images.imageUrls) {
			if (delImgUrl.contains(url + ",")) {
				kept.add(url);
				if (paths.length() > 0) {
					paths.append(",");
				}
				paths.append(url.startsWith("file://") ? url.substring("file://".length()) : url);
			}
		}
		Images.imageUrls = kept.toArray(new String[kept.size()]);
		Bundle bundle = new Bundle();
		bundle.putString("delImgUrl", paths.toString());
		Intent data = new Intent();
		data.putExtra("data", bundle);
		setResult(3, data);
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		mTitle.setText(count == 0 ? "0/0" : (position + 1) + "/" + count);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			return UploadImageDeleteFragment.newInstance(position);
		}
	}
}
