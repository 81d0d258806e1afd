/*
 * Birthday reminder settings screen. On creation it fetches the current setting from the server
 * when a network is available, then fills the toggle, reminder time and two wish texts. The time
 * is chosen with an hour-minute picker. updateBirthdaySetting copies the widgets back into the
 * fetched object, posts it and toasts the outcome. It keeps its own dialog and preferences helper
 * and overrides the progress methods so they use its own dialog.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.BirthdayRemindSetting;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.revise.ToggleButton;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MBirthdayFragment extends BaseFragment {
	private Dialog mDialog;
	private SharePreferenceUtil sp;
	private ToggleButton toggle;
	private TextView remindTime;
	private EditText studentWish;
	private EditText teacherWish;
	/**
	 * Holds the server's setting; it stays null until a fetch succeeds, and saving does nothing
	 * while it is null.
	 */
	BirthdayRemindSetting birthdayRemindSetting;
	TimePickerView tpv;
	/**
	 * Times are shown and parsed as 24-hour "HH:mm", for example 08:30.
	 */
	SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

	public MBirthdayFragment() {

	}
	/**
	 * Returns a new instance with an empty argument bundle.
	 */
	public static MBirthdayFragment getRankingFragment() {
		MBirthdayFragment bf = new MBirthdayFragment();
		Bundle bundle = new Bundle();
		bf.setArguments(bundle);
		return bf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView does not call super, so BaseFragment's dialog and helper stay unset; this
		// class's own fields and progress methods replace them.
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		mDialog = new AlertDialog.Builder(getActivity()).create();
		// A touch outside the loading dialog does not close it.
		mDialog.setCanceledOnTouchOutside(false);

		View view = inflater.inflate(R.layout.fragment_m_birthday, container, false);
		toggle = (ToggleButton)view.findViewById(R.id.toggleButton);
		remindTime = (TextView)view.findViewById(R.id.remindTime);
		studentWish = (EditText)view.findViewById(R.id.studentWish);
		teacherWish = (EditText)view.findViewById(R.id.teacherWish);
		remindTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDate((TextView)v);
			}
		});
		// Without a network the fetch is skipped and a toast reports no connection, so the setting
		// stays null and saving stays a no-op.
		if(NetWorkUtil.isNetworkAvailable(getActivity())) {
			getBirthdaySetting();
		} else {
			showToast("网络无连接");
		}
		return view;
	}

	private void getBirthdaySetting() {
		// The GET request carries no parameters.
		String params = "";
		NetAPIManager.requestReturnStrGet(getActivity(), "Schsetting/GetSmsBirthday", params, new DataCallBack() {


			@Override
			public void processData(int returnType, String requestUrl, Object response) {
				// The loading dialog is dismissed on every callback, whatever the result.
				progressDismiss();
				// Only returnType 1 with a non-null body updates the widgets; any other result
				// leaves them unchanged.
				if (returnType == 1 && response != null) {
					String result = (String)response;
					birthdayRemindSetting = JSON.parseObject(result, BirthdayRemindSetting.class);
					if(birthdayRemindSetting != null){
						// akState 0 turns the toggle off, and any other value turns it on.
						if (birthdayRemindSetting.akState == 0) {
							toggle.setToggleOff();
						} else {
							toggle.setToggleOn();
						}
						remindTime.setText(birthdayRemindSetting.startTimeStr);
						studentWish.setText(birthdayRemindSetting.stContent);
						teacherWish.setText(birthdayRemindSetting.teContent);
					}
				}
			}
		});
	}
	public void updateBirthdaySetting() {
		if(birthdayRemindSetting == null) {
			return;
		}
		// The toggle is written back only as 1 or 0.
		if(toggle.isChecked()) {
			birthdayRemindSetting.akState = 1;
		} else {
			birthdayRemindSetting.akState = 0;
		}
		birthdayRemindSetting.startTimeStr = remindTime.getText().toString();
		birthdayRemindSetting.stContent = studentWish.getText().toString();
		birthdayRemindSetting.teContent = teacherWish.getText().toString();
		NetAPIManager.requestReturnStrPost(getActivity(), "Schsetting/SaveSmsBirthday", birthdayRemindSetting, new DataCallBack() {
			@Override
			public void processData(int returnType, String requestUrl, Object response) {
				if (returnType == 1 && response != null) {
					String result = (String)response;
					// Counts as saved when the reply text contains "true" anywhere; when
					// returnType is not 1, no toast appears.
					if(result.contains("true")) {
						showToast("保存成功");
					} else {
						showToast("保存失败");
					}
				}
			}
		});
	}
	private void showSelectDate(final TextView textView){
		tpv = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
		try {
			// The picker starts at the time currently shown. If the text is not HH:mm, for example
			// empty, parsing fails, the error is printed and setTime is skipped.
			tpv.setTime(sdfDate.parse(textView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		tpv.setCyclic(false);
		tpv.setCancelable(true);

		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The chosen time is written back as HH:mm, the same text updateBirthdaySetting
				// later sends to the server.
				textView.setText(sdfDate.format(date));
			}
		});
		tpv.show();
	}

	/** 
	 * 弹出进度条对话框 
	 *  
	 * @param msg 
	 *            进度信息
	 */  
	public void progressShow(String msg) {

		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView msgText = (TextView) mDialog
				.findViewById(R.id.loading_process_dialog_text);

		if (msg != null && msg.length() > 0) {
			msgText.setText(msg);
			msgText.invalidate();
		}
	}
	/**
	 * 关闭进度条对话框
	 */
	public void progressDismiss() {
		mDialog.dismiss();
	}
}
