/*
 * Base activity that shows one fragment in a shared container layout under a title bar. onCreate
 * inflates the layout, runs the initData hook and then initView, and adds the fragment from
 * createFragment only when the container holds none. A fragment that the FragmentManager restores
 * after recreation is therefore reused rather than added twice.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

/**
 * Fragment+Activity中使用的类，一般写基类
 */
public abstract class SingleFragmentActivity extends FragmentActivity {
	protected Context mContext;
	protected RelativeLayout mTitleBar;
	protected Button mLeft;
	protected TextView mTitle;
	protected Button mRight;
	protected FrameLayout mContainer;

	/**
	 * Called only when R.id.fragment_container is empty, so a new instance is not built on
	 * recreation when the manager already restored one.
	 */
	protected abstract Fragment createFragment();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_mterminal_fragment_container);
		mContext=this;
		// initData runs before initView, so overrides of initData must not use the view fields,
		// which are still null at that point.
		initData();
		initView();
		
		FragmentManager fm=getSupportFragmentManager();
		Fragment fragment=fm.findFragmentById(R.id.fragment_container);
		if (fragment==null) {
			fragment=createFragment();
			fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
		// Must come after initView, because mTitleBar is assigned there.
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}
	
	protected void initData(){
	}
	
	protected void initView(){
		mContainer=(FrameLayout) findViewById(R.id.fragment_container);
		mTitleBar=(RelativeLayout) findViewById(R.id.titleBar);
		mLeft=(Button) findViewById(R.id.left);
		mTitle=(TextView) findViewById(R.id.title);
		mRight=(Button) findViewById(R.id.right);
	}
	
}
