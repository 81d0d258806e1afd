package com.oblenix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Bottom sheet of actions for one row of the upload lists (UploadFileDetailActivity,
 * UploadFileDetailSecondActivity). With OPERAFLAG "NOUPLOAD" (a task not yet uploaded) it offers
 * "取消上传", which returns operaFlag 0. "取消" or a tap outside closes it with no result data.
 */
public class BottomDialogActivity extends Activity implements View.OnClickListener {

	private Button mCancelUpload, mCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_bottom_dialog);
		// Full width at the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(true);

		mCancelUpload = (Button) findViewById(R.id.btn_cancel_upload);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mCancelUpload.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// Only a pending task can be cancelled.
		if (!"NOUPLOAD".equals(getIntent().getStringExtra("OPERAFLAG"))) {
			mCancelUpload.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_upload:
			Intent data = new Intent();
			data.putExtra("operaFlag", 0);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
