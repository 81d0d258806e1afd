package com.oblenix.app.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseReceiveMsgActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.model.revise.SameTelPerson;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.PopupWindowStuMainMsgUtils;

import java.util.List;

/**
 * -----消息（家长端）-----
 * The parent's message tab in the main frame: the received-message inbox of ReviseReceiveMsgActivity
 * (sessions by sender, accounts sharing the same phone number), shown as a root tab. Its account
 * popup is the parent's own (PopupWindowStuMainMsgUtils), so the list popups of other screens,
 * which broadcast action_selPopupItem, don't switch its account.
 */
public class MessageStuMainActivity extends ReviseReceiveMsgActivity {

	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
	}

	@Override
	protected void initView() {
		super.initView();
		// A root tab has nothing to go back to.
		findViewById(R.id.left).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("消息");
	}

	@Override
	protected void showAccountPopup(View contentView, View anchor, List<SameTelPerson> list) {
		new PopupWindowStuMainMsgUtils(context, contentView, anchor, list, true);
	}

	@Override
	protected String selPopupAction() {
		return "action_selPopupItem_stu_main";
	}

	@Override
	protected int selItem() {
		return Constant.stuMainSelItem;
	}

	@Override
	protected void setSelItem(int i) {
		Constant.stuMainSelItem = i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (Constant.isFastShow) {
			sendBroadcast(new Intent("action_hidefast"));
		} else if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			Constant.receiveMsgFlag = 0;
			Constant.isExit = 1;
			sp.setIsStart(true);
			ExitApplication.getInstance().exit();
		}
		return true;
	}
}
