/*
 * Feeds a list view of recommended posts, binding each ProjectContent's author head image and
 * name, formatted update time, emoji-parsed content and optional title into a recycled row.
 * Tapping the head image opens ReviseOtherPersonSpaceActivity for that post's author. Rows reuse a
 * ViewHolder kept in the view tag.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.model.revise.ProjectContent;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseRecomendAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater layoutInflater ;
	List<ProjectContent> list;
	String TAG = "ReviseClassAdapter";
	protected SharePreferenceUtil sp = null;
	int isVisible = 2;
	 
	/**
	 * The list is kept by reference and must be non-null, because getCount calls size on it
	 * directly.
	 */
	public ReviseRecomendAdapter(Context mContext,List<ProjectContent> myClassDynamics) {
		this.mContext = mContext;
		this.list = myClassDynamics;
		sp = new SharePreferenceUtil(mContext, 
				"saveUser");
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
  
	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName;
		TextView mCreateTime;
		TextView mContent;
		TextView mContentTitle;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false applies the list's layout params
			// while leaving the list view to attach the row.
			convertView = layoutInflater.inflate(
					R.layout.list_item_of_recomend_activity, parent, false);
			holder.mHeadpic = (CircularImage)convertView.findViewById(R.id.headpic);				
		    holder.mName = (TextView)convertView.findViewById(R.id.name);
		    holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
		    holder.mContent = (TextView)convertView.findViewById(R.id.content);
			holder.mContentTitle = (TextView) convertView.findViewById(R.id.contentTitle);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ProjectContent projectContent = list.get(position);
		holder.mCreateTime.setText(DateFormatUtil.parseDate(projectContent.updateTimeStr));
		holder.mName.setText(projectContent.userName);   
		// Content goes through ExpressionUtil.parseEmoji, as in the message list, before it is
		// set.
		holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, projectContent.content));
		// A null or empty title hides the title view. Both branches set visibility because a
		// recycled row keeps its last state.
		if (!TextUtils.isEmpty(projectContent.title)) {
			holder.mContentTitle.setText(projectContent.title);
			holder.mContentTitle.setVisibility(View.VISIBLE);
		}else {
			holder.mContentTitle.setVisibility(View.GONE);
		}
		
		BaseApplication.displayCircleImage(holder.mHeadpic, projectContent.headurl);
        // The listener captures this bind's final projectContent, so a recycled row opens the
        // author it currently shows.
        holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", projectContent.userGuid);
				intent.putExtra("userName", projectContent.userName);
				intent.putExtra("headUrl", projectContent.headurl);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	 
}
