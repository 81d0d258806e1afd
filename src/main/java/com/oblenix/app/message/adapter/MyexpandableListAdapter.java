/*
 * Binds department groups and their members into an expandable list. Each header shows
 * "department(total)", an expand arrow and a link to ReviseUnInstallAppActivity that counts
 * members with phone type 4. Child rows split "name(role)", show the phone number with a call
 * dialog, and open ReviseSessionNew2Activity when clicked. Both header and child views cache their
 * lookups in holder objects kept in the view tags. The one-argument constructor leaves groupList
 * null, so setGroupList must be called before the list queries counts.
 */
package com.oblenix.app.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseUnInstallAppActivity;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.model.GroupNew;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.List;

public class MyexpandableListAdapter extends BaseExpandableListAdapter {
	private Context ctx;
	private List<GroupNew> groupList;
	LayoutInflater inflater;
	private String servicePhone;

	/**
	 * groupList stays null here, and getGroupCount calls size() on it directly.
	 */
	public MyexpandableListAdapter(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public MyexpandableListAdapter(Context ctx, List<GroupNew> groupList) {
		this.ctx = ctx;
		this.groupList = groupList;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getGroupCount() {

		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getUsers().size();
	}

	@Override
	public GroupNew getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when there is no list or the group index is past its end; the child index
		// itself is not checked.
		return groupList != null && groupList.size() > groupPosition ? groupList.get(groupPosition).getUsers().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions within their own level.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupNew group = getGroup(groupPosition);
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.sendmsg_addperson_groupitem, null);
			groupHolder.imageView = (ImageView) convertView.findViewById(R.id.groupIcon);
			groupHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
			groupHolder.groupNum = (TextView) convertView.findViewById(R.id.groupNum);
			groupHolder.groupCK = (CheckBox) convertView.findViewById(R.id.groupCK);
			groupHolder.unInstall = (TextView) convertView.findViewById(R.id.unInstall);
			groupHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// These visibilities are reset on every bind because header views are recycled. The link
		// starts visible and is narrowed by the checks below.
		groupHolder.groupNum.setVisibility(View.INVISIBLE);
		groupHolder.contentLayout.setVisibility(View.VISIBLE);
		// For example, department "Class 1" with total 30 shows "Class 1(30)".
		groupHolder.groupName.setText(group.getDepart() + "(" + group.getTotal() + ")");

		groupHolder.groupCK.setVisibility(View.GONE);
		groupHolder.unInstall.setVisibility(View.VISIBLE);
		groupHolder.contentLayout.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
		if (isExpanded) {
			groupHolder.imageView.setImageResource(R.drawable.arrow_expanded);
		} else {
			groupHolder.imageView.setImageResource(R.drawable.arrow_unexpanded);
		}
		List<ChildNew> childList = group.getUsers();
		if (childList == null) {
			groupHolder.unInstall.setVisibility(View.INVISIBLE);
		} else {
			// count the members with phone type 4, shown as not having the app installed
			int num = 0;
			for (int i = 0; i < childList.size(); i++) {
				ChildNew childNew = childList.get(i);
				if (childNew.getPhoneType() == 4) {
					num++;
				}
			}
			// The link shows only for type 2 groups with at least one type-4 member; for example,
			// 3 such members append "(3)>>".
			if (num != 0 && group.getType() == 2) {
				groupHolder.unInstall.setText("未安装APP(" + num + ")>>");
			} else {
				groupHolder.unInstall.setVisibility(View.INVISIBLE);
			}
			// This check runs after the count check, so for this departGuid or the teacher role it hides the
			// link even when the count is non-zero.
			if (("00000000-0000-0000-0000-000000000000").equals(group.departGuid) || BaseApplication.getSP().getRole() == RoleType.TEACHER) {
				groupHolder.unInstall.setVisibility(View.INVISIBLE);
			}
		}
		// The listener captures this group's departGuid and passes it to the uninstalled-members
		// screen.
		groupHolder.unInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ReviseUnInstallAppActivity.class);
				intent.putExtra("departGuid", group.departGuid);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The cast is needed because getChild is declared to return Object.
		final ChildNew child = (ChildNew) getChild(groupPosition, childPosition);
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.message_teacher_contact_child_item, null);
			childHolder.headImg = (CircularImage) convertView.findViewById(R.id.headImg);
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
			childHolder.role = (TextView) convertView.findViewById(R.id.role);
			childHolder.tel = (TextView) convertView.findViewById(R.id.tel);
			childHolder.callImg = (ImageView) convertView.findViewById(R.id.callImg);
			convertView.setTag(childHolder);
			
		}else{
			childHolder=(ChildHolder)convertView.getTag();
		}
		
		
		// The head image and phone fields are rebound only for a child with a name. For an empty
		// name they are cleared.
		if (!TextUtils.isEmpty(child.getName())) {
			// Resetting to resource 0 first keeps a recycled row from showing the previous
			// contact's head while the new one loads.
			childHolder.headImg.setImageResource(0);
			BaseApplication.displayCircleImage(childHolder.headImg, child.getHeadurl());
		} else {
			childHolder.headImg.setImageResource(0);
		}
		
		// a name of the form "name(role)" is shown as name and role separately
        final String userName = child.getName();
		if(!TextUtils.isEmpty(userName)){
			if(userName.contains("(")){
				// With "Wang(" the start and end are both 4, so the role is just a space and the
				// name is "Wang". For "Wang(Head)" the substring runs from 5 to 9, giving role "
				// Head".
				childHolder.role.setText(" "+userName.substring(userName.indexOf("(")+1, Math.max(userName.indexOf("(")+1, userName.length()-1)).replace(")", "").replace("(", " "));
				childHolder.name.setText(userName.subSequence(0, userName.indexOf("(")));
			}else{
				childHolder.role.setText("");
				childHolder.name.setText(userName);
			}
		}else{
			childHolder.role.setText("");
			childHolder.name.setText("");
		}
		
		// The call icon and number appear only when both the name and the tel are non-empty.
		if(!TextUtils.isEmpty(child.getName())){
			if(!TextUtils.isEmpty(child.getTel())){
				childHolder.callImg.setVisibility(View.VISIBLE);
				childHolder.tel.setText(child.getTel());
			}else{
				childHolder.callImg.setVisibility(View.GONE);
				childHolder.tel.setText("");
			}
		}else{
			childHolder.callImg.setVisibility(View.GONE);
			childHolder.tel.setText("");
		}
		
		// Unlike the first adapter, there is no service-name branch; every child's icon shows its
		// own tel or the no-contact text.
		childHolder.callImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = child.getTel();
				if(tel!=null&&tel.length()>0){
					ToastUtil.showDialogStr(ctx, "点击号码拨打", tel, "取消");
				  }else{
					  ToastUtil.showDialogStr(ctx,"", "暂无联系方式", "取消");
				  }
			}
		});

		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid", child.getGuid());
				intent.putExtra("targetUserName", child.getName());
				intent.putExtra("targetUserHead", child.getHeadurl());
				intent.putExtra("reciveUserGuid", BaseApplication.getSP().getGuid());
				intent.putExtra("reciveUserName", BaseApplication.getSP().getName());
				// The flag is always 1 here, whereas the search adapter sets 0 for the service
				// head URLs.
				intent.putExtra("pointMsgFlag", 1);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the list reference and redraws; this is the only way to fill the list after the
	 * one-argument constructor.
	 */
	public void setGroupList(List<GroupNew> groupList) {
		this.groupList = groupList;
		notifyDataSetChanged();
	}

	/**
	 * Stores the number and refreshes, though no bind in this adapter reads servicePhone.
	 */
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
		notifyDataSetChanged();
	}

	/**
	 * groupNum and groupCK are kept only so each bind can hide them.
	 */
	class GroupHolder {
		ImageView imageView;
		TextView groupName, groupNum;
		CheckBox groupCK;
		TextView unInstall;
		LinearLayout contentLayout;
	}

	class ChildHolder {
		CircularImage headImg;
		TextView name;
		TextView role;
		TextView tel;
		ImageView callImg;
	}

}
