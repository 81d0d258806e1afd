/*
 * Shows a popup list of SameTelPerson entries under a chosen view. Picking an entry records its
 * index in Constant.selItem and resets the stored last-notice time. It then broadcasts
 * "action_selPopupItem" with that entry's userGuid and headurl, and dismisses the popup. Each
 * constructor stores its arguments and calls init, so the popup appears on construction. It is a
 * third of the screen width wide, or half when isWidth is set.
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
import com.oblenix.app.adapter.PopupWindowMainMsgAdapter;
import com.oblenix.app.model.revise.SameTelPerson;

import java.util.List;

/**
 * 选择用户的popwindow
 *
 */
public class PopupWindowMainMsgUtils
{
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * Popup content; it must contain R.id.mLayout, which holds R.id.listView.
	 */
	private View view;
	/**要显示在界面哪个控件的下面*/
	private View myView;
	private List<SameTelPerson> list;
	/**显示的宽度是否为一半*/
	private boolean isWidth;
	/**
	 * When true, a tap marks the row with the two-argument setSelectedPosition.
	 */
	private boolean isSelect;

	// 在控件下部显示pop 不占满屏幕
	public PopupWindowMainMsgUtils(Context context, View view, View myView, List<SameTelPerson> list)
	{
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		init();
	}
	/**isWidth 显示的宽度是否为一半 */
	public PopupWindowMainMsgUtils(Context context, View view, View myView, List<SameTelPerson> list,boolean isWidth)
	{
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth=isWidth;
		init();
	}
	public PopupWindowMainMsgUtils(Context context, View view, View myView, List<SameTelPerson> list,boolean isWidth,boolean isSelect)
	{
		this.context = context;
		this.view = view;
		this.myView = myView;
		this.list = list;
		this.isWidth=isWidth;
		this.isSelect = isSelect;
		init();
	}
	public void init()
	{
		// Example: a 1080-pixel-wide screen gives 360 pixels, or 540 with isWidth.
		if(!isWidth){
			popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(context)/3,
					LinearLayout.LayoutParams.WRAP_CONTENT);//设置弹框的宽和高
		}else{
			popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(context)/2,
					LinearLayout.LayoutParams.WRAP_CONTENT);//设置弹框的宽和高
		}
		 ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);//设置背景颜色
		        //实例化一个ColorDrawable颜色为透明           
		        popupWindow.setBackgroundDrawable(cd);//设置背景
		    	// The popup is already showing before focus, touch and list setup run below.
		    	popupWindow.showAsDropDown(myView);//设置弹框要显示的位置在哪
		    	popupWindow.setFocusable(true); //设置可获取焦点
		    	popupWindow.setOutsideTouchable(true);//设置外部可点击
		    	LinearLayout downView=(LinearLayout) view.findViewById(R.id.mLayout);
		    	ListView listView=(ListView) downView.findViewById(R.id.listView);

		    	final PopupWindowMainMsgAdapter adapter=new PopupWindowMainMsgAdapter(context,list);
		    	// Constant.selItem is static, so the row picked in any earlier popup is
		    	// highlighted again here.
		    	adapter.setSelectedPosition(Constant.selItem,true);
		    	listView.setAdapter(adapter);
		    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long arg3) {
						// Stored before the broadcast so the next popup preselects this row.
						Constant.selItem=position;
						// isWidth and isSelect each call a different setSelectedPosition form, and
						// both run if both are set.
						if(isWidth){
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetChanged();
						}
						if(isSelect){
							adapter.setSelectedPosition(position,true);
							adapter.notifyDataSetChanged();
						}
						BaseApplication.getSP().setLastNoticeTime("");
						// Receivers listen for this action; both extras come from the tapped
						// entry.
						Intent intent=new Intent("action_selPopupItem");
						intent.putExtra("userGuid", list.get(position).userGuid);
						intent.putExtra("headurl", list.get(position).headurl);
						context.sendBroadcast(intent);
						popupWindow.dismiss();
					}
				});
		        // Second show call, anchored to the list's container at the bottom right.
		        popupWindow.showAtLocation(downView, Gravity.RIGHT|Gravity.BOTTOM, 0, 0);
		        popupWindow.update();
		        // Touches outside the popup dismiss it and are consumed; all other touches pass
		        // through.
		        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					//setOutsideTouchable(true);在pop范围外获取焦点事件
		            public boolean onTouch(View v, MotionEvent event) {
		                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
		                    popupWindow.dismiss();
		                    return true;
		                }
		                return false;
		            }
		        });
	}
}
