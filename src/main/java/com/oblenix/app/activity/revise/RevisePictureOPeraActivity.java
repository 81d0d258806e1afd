/*
 * Shows a chooser for an album. Edit posts PhotosOPerate(0) and manage posts PhotosOPerate(1) on
 * the default EventBus, then the screen finishes. Tapping the background layout, cancel, or any
 * touch that reaches the activity closes it without posting.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.eventbus.PhotosOPerate;
import com.oblenix.app.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

/**
* 修改/编辑相册
*/
public class RevisePictureOPeraActivity extends BaseActivity implements View.OnClickListener {

	private SharePreferenceUtil sp;
	
	private LinearLayout dialogLayout;
	
	private Button mEdit;
	
	private Button mManage;
	
	private Button mCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_picture_operate);

		sp = getSharePreferenceUtil();
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		mEdit = (Button) findViewById(R.id.edit);
		mManage = (Button) findViewById(R.id.manage);
		mCancel = (Button) findViewById(R.id.cancel);
		
		
		mEdit.setOnClickListener(this);
		mManage.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.edit://编辑
			// Posted before finish so any subscriber receives the choice whether or not this
			// screen is still open.
			EventBus.getDefault().post(new PhotosOPerate(0));
			finish();
			break;
		case R.id.cancel://取消
			finish();
			break;
		case R.id.manage://管理
			EventBus.getDefault().post(new PhotosOPerate(1));
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view land here and close the chooser.
		finish();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
