/*
 * Shows contact groups in an expandable list. Each header shows the department name and member
 * count, and each child row shows a head image, the name split into name and role, and a phone
 * number with a call icon. The views are looked up with findViewById on every bind; no holder is
 * cached. The service number comes in through setServicePhone and is read only for the child with
 * the fixed service name. Clicking a child row opens ReviseSessionNew2Activity for that contact,
 * and setGroupList swaps the data and refreshes the list.
 */
package com.oblenix.app.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.model.GroupNew;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class MessageTeacherContactAdapter extends BaseExpandableListAdapter{
	private Context ctx;
	private List<GroupNew> groupList;
	LayoutInflater inflater;
	/**
	 * Null until setServicePhone is called. Only the service-name child reads it, to decide
	 * whether its call icon shows and what its dialog says.
	 */
	private String servicePhone;

	public MessageTeacherContactAdapter(Context ctx, List<GroupNew> groupList) {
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
	public ChildNew getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getUsers().get(childPosition);
	}


	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
		// to match.
		return groupPosition;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupNew group =  getGroup(groupPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_teacher_contact_group_item, null);
		}
		TextView groupDec = (TextView) convertView.findViewById(R.id.groupDec);
		// The description shows only when the department is non-empty and the total is positive;
		// for example "Math" and 5 give "Math5人". Otherwise it is hidden and cleared so a recycled
		// header keeps no old text.
		if(!TextUtils.isEmpty(group.getDepart())&&group.getTotal()>0){
			groupDec.setVisibility(View.VISIBLE);
			groupDec.setText(group.getDepart()+group.getTotal()+"人");
		}else{
			groupDec.setVisibility(View.GONE);
			groupDec.setText("");
		}
		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildNew child = getChild(groupPosition, childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_teacher_contact_child_item, null);
		}
		CircularImage headImg = (CircularImage)convertView.findViewById(R.id.headImg);
		TextView name = (TextView)convertView.findViewById(R.id.name);
		TextView role = (TextView)convertView.findViewById(R.id.role);
		TextView tel = (TextView)convertView.findViewById(R.id.tel);
		ImageView callImg = (ImageView)convertView.findViewById(R.id.callImg);
		
		// The service child gets the local drawable after the URL load request. Other rows first
		// reset the image to resource 0, so a recycled row does not keep the previous contact's
		// picture while its own head loads.
		if(child.getName().equals("客服中心")){
			BaseApplication.displayCircleImage(headImg, child.getHeadurl());
			headImg.setImageResource(R.drawable.service_center);
		}else{
			headImg.setImageResource(0);
			BaseApplication.displayCircleImage(headImg, child.getHeadurl());
		}
		
		// a name of the form "name(role)" is shown as name and role separately
		final String userName = child.getName();
		if(!TextUtils.isEmpty(userName)){
			if(userName.contains("(")){
				// Math.max keeps the end index at least the start index. For "Li(Teacher)" the
				// start is 3 and the end is max(3, 10) = 10, which gives role " Teacher" and name
				// "Li". For "Li(" the role becomes " " instead of throwing. The last character is
				// always dropped, any remaining ")" is removed and any inner "(" becomes a space.
				role.setText(" "+userName.substring(userName.indexOf("(")+1, Math.max(userName.indexOf("(")+1, userName.length()-1)).replace(")", "").replace("(", " "));
				name.setText(userName.subSequence(0, userName.indexOf("(")));
			}else{
				role.setText("");
				name.setText(userName);
			}

		}else{
			role.setText("");
			name.setText("");
		}
		
		// The service row shows a fixed caption instead of a number, and its icon depends on
		// servicePhone rather than on the child's tel.
		if(child.getName().equals("客服中心")){
			tel.setText("竭诚为您服务");
			if(servicePhone!=null&&servicePhone.length()>0){
				callImg.setVisibility(View.VISIBLE);
			}else{
				callImg.setVisibility(View.GONE);
			}
		}else{
			if(!TextUtils.isEmpty(child.getTel())){
				callImg.setVisibility(View.VISIBLE);
				tel.setText(child.getTel());
			}else{
				callImg.setVisibility(View.GONE);
				tel.setText("");
			}
		}
		// A new listener is attached on each bind, so it captures this position's child and
		// userName even when the view is recycled.
		callImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userName.equals("客服中心")){
					if(servicePhone!=null&&servicePhone.length()>0){
						// The replacement is written back into the field, so every later click and
						// bind sees the text with runs of five spaces turned into blank lines.
						servicePhone = servicePhone.replace("\u0020\u0020\u0020\u0020\u0020", "\n\n");
						ToastUtil.showDialogStr(ctx, "客服电话", servicePhone, "取消");
					}else{
						ToastUtil.showDialogStr(ctx, "客服电话", "暂无联系方式", "取消");
					}
				}else{
					String tel = child.getTel();
					if(tel!=null&&tel.length()>0){
						ToastUtil.showDialogStr(ctx, "点击号码拨打", tel, "取消");
					  }else{
						  ToastUtil.showDialogStr(ctx,"", "暂无联系方式", "取消");
					  }
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the target's guid, name and head URL are passed here; no recipient or
				// pointMsgFlag extras.
				Intent intent = new Intent(ctx,ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid", child.getGuid());
				intent.putExtra("targetUserName", child.getName());
				intent.putExtra("targetUserHead", child.getHeadurl());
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
	 * Replaces the list reference without copying it and asks the list to redraw.
	 */
	public void setGroupList(List<GroupNew> groupList){
		this.groupList = groupList;
		notifyDataSetChanged();
	}
	
	/**
	 * Refreshes the list so the service row's call icon visibility follows the new number.
	 */
	public void setServicePhone(String servicePhone){
		this.servicePhone = servicePhone;
		notifyDataSetChanged();
	}
}
