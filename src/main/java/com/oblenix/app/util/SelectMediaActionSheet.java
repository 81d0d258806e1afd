/*
 * Shows a media-picking action sheet with buttons to take a photo, take a video, choose a photo or
 * cancel, all routed to one caller-supplied click listener.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.PopupWindowBaseActionSheet;

public class SelectMediaActionSheet extends PopupWindowBaseActionSheet<String>{
	private View view;
	private OnClickListener mListener;
	
	public SelectMediaActionSheet(Context context, View convertView, OnClickListener listener){
		// This constructor sets the inherited fields itself before calling init(), and passes no
		// item list.
		this.context = context;
		this.convertView = convertView;
		mListener = listener;
		init();
	}
	@Override
	protected View initView() {
		view = View.inflate(context,R.layout.select_media_action_sheet,null);
		// With a null listener, the buttons get no click handlers.
		if(mListener != null){
			view.findViewById(R.id.cancelSelect).setOnClickListener(mListener);
			view.findViewById(R.id.takePhoto).setOnClickListener(mListener);
			view.findViewById(R.id.takeVideo).setOnClickListener(mListener);
			view.findViewById(R.id.selectPhoto).setOnClickListener(mListener);
		}
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
		return view;
	}
	
	/**
	 * Enables or disables one button by id inside the inflated sheet, so initView must have run
	 * first.
	 */
	public void setEnabled(int id, boolean enabled){
		view.findViewById(id).setEnabled(enabled);
	}
}
