/*
 * Builds a full-screen share popup at the bottom of convertView's window and shows it as soon as
 * it is constructed. The popup holds a grid of ShareUtilModel entries, each with a name and an
 * icon. Taps on grid items go to the caller's listener. Taps on the backdrop or the cancel text
 * dismiss it. dismiss and show then hide or reopen the same window without rebuilding it.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.ShareUtilModel;

import java.util.List;

public class PopupWindowCommonShareUtils {
	/**
	 * Created once by init and reused; it is public so callers can reach the window directly.
	 */
	public PopupWindow popupWindow;
	private Context context;
	private View convertView;
	private List<ShareUtilModel> list;
	private AdapterView.OnItemClickListener listener;
	public PopupWindowCommonShareUtils(Context context,View convertView,List<ShareUtilModel> list,AdapterView.OnItemClickListener listener) {

		this.context=context;
		this.convertView=convertView;
		this.list=list;
		this.listener=listener;
		init();
	}

	@SuppressWarnings("deprecation")
	public void init(){
		// Each init call inflates a fresh layout and sets it as the content of the existing
		// window.
		View view = View.inflate(context, R.layout.common_share_popup_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(new CommonAdapter<ShareUtilModel>(context, R.layout.adapter_common_share_item, list) {
			@Override
			protected void convert(ViewHolder viewHolder, ShareUtilModel item, int position) {
				viewHolder.setText(R.id.name,item.name);
				viewHolder.setImageResource(R.id.icon,item.resId);
			}
		});
		// Without a listener, grid items do nothing when tapped.
		if(listener!=null){
			gridView.setOnItemClickListener(listener);
		}
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is read at click time; init assigns it before the popup can be
				// clicked.
				popupWindow.dismiss();
			}
		};
		// The root view acts as the backdrop: clicks on it outside its clickable children dismiss
		// the popup.
		view.setOnClickListener(cancelListener);
		TextView cacel = (TextView) view.findViewById(R.id.cancel);
		cacel.setOnClickListener(cancelListener);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		view.startAnimation(animation);
		// One animation instance is shared by the grid, the cancel text and the tip view.
		Animation animation2 = AnimationUtils.loadAnimation(context,R.anim.push_bottom_in);
		gridView.startAnimation(animation2);
		cacel.startAnimation(animation2);
		view.findViewById(R.id.tip).startAnimation(animation2);
		// Size, background and touch settings are applied only when the window is first created;
		// later init calls keep them.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(view);
		// Placed at the bottom of convertView's window with no offset.
		popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	public void dismiss(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	/**
	 * Does nothing until init has created the window.
	 */
	public void show(){
		if(popupWindow!=null){
			popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
		}
	}
}
