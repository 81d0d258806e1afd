/*
 * Builds the rows of a school-news list from a list of ZoneArtic items, choosing what each row
 * shows by the user role read once from the preference cache at construction. For principals and
 * main teachers each row shows an unread count, and its browse area opens a detail screen through
 * a single shared click listener. For other roles the row shows a read count instead. The first
 * row may trigger a one-time guide overlay, which clears a first-visit flag stored in the
 * preference cache.
 */
package com.oblenix.app.adapter.revise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.noticemanage.NotificationReadingDetailActivity;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.GuideViewUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.RoleType;
import com.oblenix.app.view.RoundCornerImage;

import java.util.List;

public class ReviseSchoolDynamicAdapter extends BaseAdapter {
	private static final String TAG = "ReviseSchoolDynamicAdap";
	private Context mcontext;
	private LayoutInflater mLayoutInflater;
	
	private List<ZoneArtic> schoolDynamicList;
	private int roleType;
	private View.OnClickListener listener;
	
	/**
	 * Read once in the constructor, so it does not see the preference being cleared later;
	 * showTimes is what stops repeats while this adapter lives.
	 */
	private boolean isFirstEnter;//是否首次进入通知列表
	private SharePreferenceUtil sp;
	
	/**<p> ReviseSchoolDynamicAdapter 的构造函数，使用时需有用户的角色信息</p>
	 * 
	 * @param mcontext	上下文
	 * @param schoolDynamicList	数据列表
	 * @param sp	存有角色信息的用户缓存
	 */
	public ReviseSchoolDynamicAdapter(Context mcontext, List<ZoneArtic> schoolDynamicList, SharePreferenceUtil sp) {
		this.mcontext = mcontext;
		mLayoutInflater = LayoutInflater.from(mcontext);
		this.schoolDynamicList = schoolDynamicList;
		// The role is fixed for the adapter's lifetime; a role change needs a new adapter.
		roleType = sp.getRole();
		isFirstEnter = sp.getFirstEnterNotificationList();
		this.sp = sp;
		/* 仅当角色为管理员或班主任时，才进入列表跳转 */
		if(roleType == RoleType.PRINCIPAL 
				|| roleType == RoleType.MAIN_TEACHER) {
			// Only principals and main teachers get this listener; for other roles it stays null and is never
			// attached. One instance serves every row by reading the item from the clicked view's
			// tag.
			listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item comes from the tag set in getView under the same key, so a view
					// without that tag does nothing when clicked.
					ZoneArtic artic = (ZoneArtic) v.getTag(R.id.notice_tag);
					if(artic!=null){
						Intent i=new Intent(mcontext, NotificationReadingDetailActivity.class);
						i.putExtra("guid", artic.guid);
						i.putExtra("noticeType", artic.noticeType);
						i.putExtra("title", artic.title);
						mcontext.startActivity(i);
					}
				}
			};
		}
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is never asked for a row of a null list.
		return schoolDynamicList != null ? schoolDynamicList.size() : 0;
	}

	@Override
	public ZoneArtic getItem(int position) {
		return schoolDynamicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView Title,Time,Content,borwseTV;
		private LinearLayout btn_borwse;
		private RoundCornerImage firstImg;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its views looked up only once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.activity_revise_schooldynamic_item,null);
			holder.Title=(TextView)convertView.findViewById(R.id.title);
			holder.Time=(TextView)convertView.findViewById(R.id.time);
			holder.Content=(TextView)convertView.findViewById(R.id.content);
			holder.firstImg=(RoundCornerImage)convertView.findViewById(R.id.firstImg);
			holder.borwseTV=(TextView)convertView.findViewById(R.id.borwseTV);
			holder.btn_borwse=(LinearLayout)convertView.findViewById(R.id.btn_borwse);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		ZoneArtic artic=getItem(position);
		
		holder.Title.setText(artic.title);
		holder.Time.setText(DateFormatUtil.parseDate(artic.updateTimeStr));
		holder.Content.setText(artic.content);
		// A null or empty URL hides the image; the explicit GONE matters because a recycled row
		// may still be visible from an earlier item.
		if(artic.imgUrl!=null&&artic.imgUrl.length()>0){
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, artic.imgUrl);
		}else{
			holder.firstImg.setVisibility(View.GONE);
		}
		
		/* 此处根据角色的不同，填充不同的信息展示不同的效果 */
		if(roleType == RoleType.PRINCIPAL 
				|| roleType == RoleType.MAIN_TEACHER) {
			// The listener and the tag are set again on every bind so that a recycled row opens
			// its current item, not the one it showed before.
			holder.btn_borwse.setOnClickListener(listener);
			holder.btn_borwse.setTag(R.id.notice_tag, artic);
			holder.borwseTV.setText("还有"+artic.unreadPersonCount+"人未读");
			if(position == 0) {
				// The guide needs the first-visit flag, no earlier showing and an Activity
				// context, since GuideViewUtil takes an Activity; post delays it until the anchor
				// view has been laid out.
				if(isFirstEnter && showTimes == 0 && mcontext instanceof Activity) {
					final View finalView = holder.btn_borwse;
					finalView.post(new Runnable() {
						
						@Override
						public void run() {
							showTimes++;//防止多次出现
							sp.setFirstEnterNotificationList(false);
							GuideViewUtil.showGuideView((Activity)mcontext, finalView, mcontext.getResources().getString(R.string.notification_guide_text));
						}
					});
				}
			}
		} else {
			holder.borwseTV.setText("已有"+artic.readtimes+"人阅读");
		}
		return convertView;
	}

	/**
	 * Counts guide showings; getView checks it for zero before posting the guide.
	 */
	private int showTimes=0;
	
	/**
	 * A null list is allowed here because getCount treats it as empty.
	 */
	public void setDataList(List<ZoneArtic> dataList) {
		this.schoolDynamicList = dataList;
		this.notifyDataSetChanged();
	}
}
