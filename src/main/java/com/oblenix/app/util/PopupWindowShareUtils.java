/*
 * Shows a full-screen share sheet whose rows each send one broadcast action and then close the
 * sheet. init inflates share_popup_menu and attaches a listener to each of the seven rows. It also
 * shows or hides secondLayout, starts the entry animations and shows the window at the bottom of
 * the anchor's window. The sheet returns no result; choices leave it only as broadcasts with no
 * extras.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oblenix.app.activity.R;

public class PopupWindowShareUtils {

	/**
	 * Public so callers can dismiss the sheet; it is created on the first init and kept
	 * afterwards.
	 */
	public PopupWindow popupWindow;
	private Context context;
	private View convertView;
	private boolean isShowSecond = false;

	public PopupWindowShareUtils(Context context, View convertView) {
		this.context = context;
		this.convertView = convertView;

		init();
	}
	public PopupWindowShareUtils(Context context, View convertView,boolean _isShowSecond) {
		this.context = context;
		this.convertView = convertView;
		this.isShowSecond = _isShowSecond;

		init();
	}

	//初始化
	public void init() {
		View view = View.inflate(context, R.layout.share_popup_menu, null);
		LinearLayout rl_weixin = (LinearLayout) view.findViewById(R.id.rl_weixin);
		LinearLayout rl_weixinfriend = (LinearLayout) view.findViewById(R.id.rl_weixinfriend);
		LinearLayout rl_qqzero = (LinearLayout) view.findViewById(R.id.rl_qqzero);
		LinearLayout rl_qqfriend = (LinearLayout) view.findViewById(R.id.rl_qqfriend);
		LinearLayout rl_colection = (LinearLayout) view.findViewById(R.id.rl_colection);
		LinearLayout rl_report = (LinearLayout) view.findViewById(R.id.rl_report);
		LinearLayout rl_delete = (LinearLayout) view.findViewById(R.id.rl_delete);
		LinearLayout secondLayout = (LinearLayout) view.findViewById(R.id.secondLayout);
		// isShowSecond alone decides whether the secondLayout row group is shown; it defaults to
		// hidden.
		if (isShowSecond) {
			secondLayout.setVisibility(View.VISIBLE);
		}else{
			secondLayout.setVisibility(View.GONE);
		}
		
		// Rows differ only in the action string they broadcast; each then closes the sheet.
		rl_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_weixin"));
				popupWindow.dismiss();
			}
		});
		
		rl_weixinfriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_weixinfriend"));
				popupWindow.dismiss();
			}
		});
		
		rl_qqzero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_qqzero"));
				popupWindow.dismiss();
			}
		});
		
		rl_qqfriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_qqfriend"));
				popupWindow.dismiss();
			}
		});
		
		rl_colection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_colection"));
				popupWindow.dismiss();
			}
		});
		
		rl_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_report"));
				popupWindow.dismiss();
			}
		});
		
		rl_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("action_share_delete"));
				popupWindow.dismiss();
			}
		});
		
		// The root fills the whole window, so a tap that misses every row reaches this listener
		// and closes the sheet.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The root fades in while ll_popup slides up from the bottom, both started before the
		// window is shown.
		Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		view.startAnimation(fade_in);
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
		// Built once per instance; a later call to the public init reuses it and only swaps in the
		// new content view.
		if (popupWindow  == null) {
			popupWindow = new PopupWindow(context);
			// MATCH_PARENT in both directions makes the window cover the screen, which is why the
			// root's click listener can catch taps around the rows.
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// An empty drawable gives the window a background, which outside-touch dismissal
			// needs.
			BitmapDrawable dw = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(view);
		// 显示窗口
		popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
		
		// Applies the size and flags set above to the window now showing.
		popupWindow.update();
	}
}
