/*
 * Base for bottom action sheets. The four-argument constructor stores the context, anchor view,
 * items and click listener, then init asks the subclass for its content view through initView and
 * shows it full-screen at the bottom of the anchor's window. Because initView runs from the
 * superclass constructor, subclass fields assigned in the subclass constructor are still unset
 * when it is called.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.oblenix.app.activity.R;

import java.util.List;

/**
 *   用法：继承并实现 initView()，创建实例时即显示，之后可调用 show() 再次显示
 */

public abstract class PopupWindowBaseActionSheet<T> {

	/**
	 * 上下文对象
	 */
	protected Context context;
	
	/**
	 * PopupWindow的父view
	 */
	protected View convertView;
	
	/**
	 * 提示的数据集
	 */
	protected List<T> list;
	protected AdapterView.OnItemClickListener listener;
	public PopupWindow popupWindow;

	public  PopupWindowBaseActionSheet(){
		
	};
	
	public  PopupWindowBaseActionSheet(Context context, View convertView,List<T> list,AdapterView.OnItemClickListener listener){
		this.context=context;
		this.convertView=convertView;
		this.list=list;							
		this.listener=listener;
		init();
	}
	
	public void init() {
		View view = initView();
		// Tapping the content area dismisses the sheet.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		// The PopupWindow is created once and reused if init runs again; the empty background
		// drawable is set so that outside touches can dismiss it.
		if (popupWindow == null) {

			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(view);
		popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	
	public void dismiss(){
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Shows the window again after dismiss; it does nothing before init has created the window, as
	 * after the no-argument constructor.
	 */
	public void show(){
		if (popupWindow!=null) {
			popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
		}
	}

	protected abstract View initView();
}
