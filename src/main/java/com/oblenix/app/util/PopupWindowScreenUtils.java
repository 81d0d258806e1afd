/*
 * Shows a list popup of the given strings below an anchor and records the row the user picks. init
 * wraps the caller's already-inflated view in a PopupWindow and fills its ListView through
 * PopupWindowAdapter. On a tap it stores the row in the static Constant.selItem, sends
 * action_selPopupItem and closes. The two flags choose the width and which row the adapter
 * highlights at start.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.PopupWindowAdapter;

public class PopupWindowScreenUtils {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	private View myView;
	private String[] list;
	/**
	 * isWidth widens the window to half the screen and highlights a row derived from the saved
	 * content type; isSelect highlights the row last stored in Constant.selItem.
	 */
	private boolean isWidth = false;
	private boolean isSelect = false;
	public PopupWindowScreenUtils(Context context, View view, View myView, String[] list) {
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		init();
	}
	
	public PopupWindowScreenUtils(Context context, View view, View myView, String[] list,boolean isWidth){
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth = isWidth;
		init();
	}
	
	public PopupWindowScreenUtils(Context context, View view, View myView, String[] list,boolean isWidth,boolean isSelect){
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth = isWidth;
		this.isSelect = isSelect;
		init();
	}
	public void init() {
		// With a 1080 px wide screen the window is 360 px wide, or 540 px with isWidth; height
		// wraps the content.
		if (!isWidth) {
			popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(context) / 3,
					LayoutParams.WRAP_CONTENT);
		}else{
			popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(context) / 2,
					LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAsDropDown(myView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// mLayout and listView are looked up inside the caller's view, so that view must contain
		// both.
		final LinearLayout downView = (LinearLayout) view.findViewById(R.id.mLayout);
		final ListView listView = (ListView) downView.findViewById(R.id.listView);
		final PopupWindowAdapter adapter = new PopupWindowAdapter(context, list);
		
		if (isWidth) {
			// The saved type picks a row from the end: type 0 highlights row 2, type 1 row 1, type
			// 2 row 0.
			int selectPos = 2 - BaseApplication.getSP().getMyContentType();
			adapter.setSelectedPosition(selectPos);
		}
		if (isSelect) {
			// Constant.selItem is static, so the last pick is highlighted again the next time a
			// popup with isSelect opens.
			adapter.setSelectedPosition(Constant.selItem,true);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// No position travels with the broadcast; the picked row is left in
				// Constant.selItem instead.
				Constant.selItem = position;
				if (isWidth) {
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
				}
				if (isSelect) {
					adapter.setSelectedPosition(position,true);
					adapter.notifyDataSetChanged();
				}
				
				context.sendBroadcast(new Intent("action_selPopupItem"));
				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(downView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Closes the popup when the touch lands outside it and consumes that event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

	}

}
