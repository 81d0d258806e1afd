/*
 * Shows a dropdown popup listing SameTelPerson entries and broadcasts the one the user taps.
 * Building the object does all the work: each constructor stores its arguments and calls init,
 * which sizes the window and fills and wires the list. The selected row lives in the static
 * Constant.stuMainSelItem, so the index picked in one popup is preselected the next time any popup
 * of this class is built. A tap sends the action_selPopupItem_stu_main broadcast carrying the
 * person's userGuid and headurl, then dismisses the window.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.PopupWindowStuMainMsgAdapter;
import com.oblenix.app.model.revise.SameTelPerson;

import java.util.List;

/**
 * 学生端首页PopupWindow工具类
 * 
 */

public class PopupWindowStuMainMsgUtils {

	private Context context;
	private View view;
	private List<SameTelPerson> list;
	private PopupWindow popupWindow;
	private View myView;
	private boolean isWidth;//false为：屏幕的3分之一；true为：屏幕的2分之一
	/**
	 * When true, a tap also calls the adapter's two-argument setSelectedPosition before the
	 * broadcast.
	 */
	private boolean isSelect;

	/**
	 * The three constructors differ only in which flags they set; omitted flags stay false, so
	 * this one gives a one-third-width popup.
	 */
	public PopupWindowStuMainMsgUtils(Context context, View view, View myView,
			List<SameTelPerson> list) {
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		init();
	}
	public PopupWindowStuMainMsgUtils(Context context, View view, View myView,
			List<SameTelPerson> list,boolean isWidth) {
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth = isWidth;
		init();
	}
	public PopupWindowStuMainMsgUtils(Context context, View view, View myView,
			List<SameTelPerson> list,boolean isWidth,boolean isSelect) {
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth = isWidth;
		this.isSelect = isSelect;
		init();
	}

	/**
	 * Width is integer division of the screen width, e.g. 1080 px gives 360 when isWidth is false
	 * and 540 when true; height wraps the content.
	 */
	public void init() {
		if(!isWidth){
			popupWindow = new PopupWindow(view,
					ScreenUtils.getScreenWidth(context) / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}else{
			popupWindow = new PopupWindow(view,
					ScreenUtils.getScreenWidth(context) / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAsDropDown(myView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		LinearLayout downView = (LinearLayout) view
				.findViewById(R.id.mLayout);

		ListView listView = (ListView) downView.findViewById(R.id.listView);
		final PopupWindowStuMainMsgAdapter adapter = new PopupWindowStuMainMsgAdapter(context, list);
		// Preselects the row stored by the last tap; the stored index must still fit the new list.
		adapter.setSelectedPosition(Constant.stuMainSelItem, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long rowId) {
				// Written before the broadcast so later popups open on this row.
				Constant.stuMainSelItem = position;
				// isWidth and isSelect are checked separately, so when both are true both
				// selection calls run and the adapter is refreshed twice.
				if(isWidth){
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
				}
				if(isSelect){
					adapter.setSelectedPosition(position, true);
					adapter.notifyDataSetChanged();
				}
				// Clears the stored last-notice time to an empty string on every pick.
				BaseApplication.getSP().setLastNoticeTime("");
				Intent intent = new Intent("action_selPopupItem_stu_main");
				// position indexes the same list the adapter was built from, so the extras match
				// the tapped row.
				intent.putExtra("userGuid", list.get(position).userGuid);
				intent.putExtra("headurl", list.get(position).headurl);
				context.sendBroadcast(intent);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(downView, Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);

		popupWindow.update();
		// Dismisses on a touch outside the window and consumes it; any other event returns false
		// and reaches the popup normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
