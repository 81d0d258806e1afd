/*
 * Backs an expandable list of groups, each holding child entries with a head picture, name, check
 * box and status icon. Both levels read from the same groupList and use positions as ids. Tapping
 * a group check box flips that group's checked state, redraws the list and asks the hosting
 * activity to refresh its grid, so ctx must be a ReviseSendMessageSelectPersonActivity.
 * setGroupList swaps in a new data source and redraws.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseSendMessageSelectPersonActivity;
import com.oblenix.app.model.Child;
import com.oblenix.app.model.Group;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseSendMessageSelectPersonAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	private List<Group> groupList;
	LayoutInflater inflater;

	public ReviseSendMessageSelectPersonAdapter(Context ctx, List<Group> useGroup) {
		this.ctx = ctx;
		this.groupList = useGroup;
		this.inflater = LayoutInflater.from(ctx);
	}

	public int getGroupCount() {
		// 返回一级列表长度
		return groupList.size();
	}

	public int getChildrenCount(int groupPosition) {
		// 返回二级列表长度
		return groupList.get(groupPosition).getGroupChild().size();
	}

	public Group getGroup(int groupPosition) {
		//返回一级Item
		return groupList.get(groupPosition);
	}


	public Child getChild(int groupPosition, int childPosition) {
		//返回一级Item对应的二级Item
		return groupList.get(groupPosition).getGroupChild().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, so they do not stay with an entry when the data changes, which matches
	 * returning false here.
	 */
	public boolean hasStableIds() {
		return false;

	}

	// Group is expanded or collapsed.
	public View getGroupView(int groupPosition,boolean isExpanded, View convertView,ViewGroup parent) {
		final Group group = getGroup(groupPosition);
		// Group rows are inflated once without a parent and then recycled, and every inner view is
		// looked up again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sendmsg_addperson_groupitem, null);
		}
		ImageView groupIcon = (ImageView) convertView.findViewById(R.id.groupIcon);
		TextView groupName = (TextView) convertView.findViewById(R.id.groupName);
		TextView groupNum = (TextView) convertView.findViewById(R.id.groupNum);
		CheckBox groupCK = (CheckBox) convertView.findViewById(R.id.groupCK);


		groupName.setText(group.getGroupName());
		groupNum.setText(" ("+group.getGroupNum()+")");

		groupCK.setChecked(group.isChecked());
		groupIcon.setImageResource(R.drawable.arrowright);
		// A new listener is attached on every bind, so a recycled row acts on the group it now
		// shows, not the one it was first built for.
		groupCK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变CheckBox的状态
				group.changeChecked();
				// Redraws the rows so the check boxes show the changed state, then casts ctx to
				// the activity to refresh its grid; any other context type makes this cast fail.
				notifyDataSetChanged();
				((ReviseSendMessageSelectPersonActivity) ctx).reFlashGridView();

			}
		});

		// The arrow follows the expansion state passed in by the list.
		if (isExpanded)
		{
			//展开
			groupIcon.setImageResource(R.drawable.arrow_expanded);
		} else {
			//关闭
			groupIcon.setImageResource(R.drawable.arrow_unexpanded);
		}

		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		final Child child = getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sendmsg_addperson_childitem, null);
		}
		CircularImage childHead = (CircularImage)convertView.findViewById(R.id.childHead);
		TextView childName = (TextView) convertView.findViewById(R.id.childText);
		ImageView childState = (ImageView)convertView.findViewById(R.id.childState);
		CheckBox childCK = (CheckBox) convertView.findViewById(R.id.childCK);
		BaseApplication.displayCircleImage(childHead,child.getHeadUrl());
		childName.setText(child.getName());
		childCK.setChecked(child.isChecked());
		// The child check box takes neither focus nor taps, so touches reach the list row; it only
		// mirrors child.isChecked().
		childCK.setFocusable(false);
		childCK.setClickable(false);
		// The status icon comes from two flags: installed and online shows icon_online, installed
		// and offline shows icon_offline, and not installed clears the image.
		if (getChild(groupPosition, childPosition).getIsInstall() == 1 && getChild(groupPosition, childPosition).getIsOnline() == 1)
		{
			//在线
			childState.setImageResource(R.drawable.icon_online);
		}
		if (getChild(groupPosition, childPosition).getIsInstall() == 1 && getChild(groupPosition, childPosition).getIsOnline() == 0)
		{
			//安装，离线
			childState.setImageResource(R.drawable.icon_offline);
		}
		if (getChild(groupPosition, childPosition).getIsInstall() == 0){
			//未安装
			childState.setImageURI(null);
		}
		return convertView;
	}

	// 重新设置数据源
	public void setGroupList(List<Group> useGroup) {
		this.groupList = useGroup;
		notifyDataSetChanged();
	}


}
