/*
 * Builds a bottom popup that lets the user pick a group of message recipients: everyone in one
 * group, everyone in another, or a wider choice. The constructor inflates the layout, shows or
 * hides the first two options by the stored role, and wires every option to one shared click
 * listener. A click sends a broadcast whose action names the option and closes the popup, so the
 * hosting screen must register for those actions to learn the choice. Callers show the popup
 * through getPopupWindow().
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.RoleType;

public class PupWindowSelectPerson {

	private Activity context;
	private PopupWindow popupWindow;
	private TextView AllTeacher;
	private TextView AllStudent;
	private TextView MorePerson;

	/**
	 * spUtil is read only here, so a role change after construction does not alter which options
	 * are visible.
	 */
	public PupWindowSelectPerson(final Activity context,
								 SharePreferenceUtil spUtil) {
		this.context = context;

		View pupview = LayoutInflater.from(this.context).inflate(
				R.layout.pupwindow_selectperson, null);
		// Lets the inflated view take focus, so the key listener below receives the Menu key while
		// the popup is open.
		pupview.setFocusableInTouchMode(true);
		AllTeacher = (TextView) pupview.findViewById(R.id.AllTeacher);
		AllStudent = (TextView) pupview.findViewById(R.id.AllStudent);
		MorePerson = (TextView) pupview.findViewById(R.id.MorePerson);
		AllTeacher.setOnClickListener(new ClickListener());
		AllStudent.setOnClickListener(new ClickListener());
		MorePerson.setOnClickListener(new ClickListener());
		// The principal shows both options. Main teachers and teachers hide the teacher option. Any other role keeps
		// the visibility set in the layout.
		if (spUtil.getRole() == RoleType.PRINCIPAL) {
			AllTeacher.setVisibility(View.VISIBLE);
			AllStudent.setVisibility(View.VISIBLE);
			AllStudent.setText("全体幼儿");
		}
		if (spUtil.getRole() == RoleType.MAIN_TEACHER) {
			AllTeacher.setVisibility(View.GONE);
			AllStudent.setVisibility(View.VISIBLE);
			AllStudent.setText("全班幼儿");
		}

		if (spUtil.getRole() == RoleType.TEACHER) {
			AllTeacher.setVisibility(View.GONE);
			// For a teacher, the student option appears only when getYxtSmsT() is exactly 1.
			if (spUtil.getYxtSmsT() == 1) {
				AllStudent.setVisibility(View.VISIBLE);
			} else {
				AllStudent.setVisibility(View.GONE);
			}
		}

		// Menu toggles the popup: it shows when hidden and is dismissed when shown. The hosting
		// activity must contain a view with id msgReceiverLayout, which serves as the anchor for
		// showAtLocation.
		pupview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (!popupWindow.isShowing()) {
							popupWindow.showAtLocation(
									(View) context.findViewById(R.id.msgReceiverLayout),
									Gravity.BOTTOM, 0, -2);
						} else {
							popupWindow.dismiss();
						}
						// Returning true consumes only the Menu press; every other key and action
						// falls through.
						return true;
					}
				}
				return false;
			}
		});
		// The field is assigned after the key listener is created, but the listener reads it only
		// when a key arrives, by which point it is set.
		this.popupWindow = new PopupWindow(pupview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches, enabled below, can dismiss the
		// window.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(R.style.AnimationPreview);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	/**
	 * One listener class serves all three options. The view id selects the broadcast action, and
	 * each option dismisses the popup after sending it.
	 */
	public class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.AllTeacher:
					context.sendBroadcast(new Intent("AllTeacher"));
					popupWindow.dismiss();
					break;
				case R.id.AllStudent:
					context.sendBroadcast(new Intent("AllStudent"));
					popupWindow.dismiss();
					break;
				case R.id.MorePerson:
					context.sendBroadcast(new Intent("MorePerson"));
					popupWindow.dismiss();
					break;
				default:
					break;
			}
		}
	}
}
