/*
 * Shows the account settings screen: a back button that finishes it and two rows that open the
 * account-edit and password-edit screens, each launched with the extra "flag" set to 1.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.UpdateAccountActivity;
import com.oblenix.app.activity.UpdatePwdActivity;

public class ReviseAccountManageActivity extends BaseActivity implements View.OnClickListener {
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private LinearLayout updateAccount;
	private LinearLayout updatePwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_account_manage);
		initView();
	}
	
	/**
	 * Looks views up in the content view, so onCreate calls it only after setContentView; the
	 * right title-bar button is hidden because the screen has no action there.
	 */
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("账号设置");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		
		updateAccount  = (LinearLayout) findViewById(R.id.updateAccount);
		updatePwd  = (LinearLayout)findViewById(R.id.updatePwd);
		updateAccount.setOnClickListener(this);
		updatePwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		case R.id.updateAccount:
			Intent intent = new Intent(context,UpdateAccountActivity.class);
			// Both rows send the same flag value, 1, to their target screens.
			intent.putExtra("flag",1);
			startActivity(intent);
			break;
		case R.id.updatePwd:
			Intent intent1 = new Intent(context,UpdatePwdActivity.class);
			intent1.putExtra("flag",1);
			startActivity(intent1);
			break;
		default:
			break;
			
		}
		
	}

}
