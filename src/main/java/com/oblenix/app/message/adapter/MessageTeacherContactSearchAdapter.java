/*
 * Lists contact search results as a flat list, reusing the child row layout with a ViewHolder kept
 * in the view's tag. Each row shows the head image, the full name unsplit and the phone number.
 * The call icon dials straight away with a CALL intent. Clicking a row opens
 * ReviseSessionNew2Activity with both the target and the logged-in user, plus a pointMsgFlag
 * chosen from the head URL. setList and the two del overloads change the backing list and refresh.
 */
package com.oblenix.app.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class MessageTeacherContactSearchAdapter extends BaseAdapter{

	private List<ChildNew> childList;
	private LayoutInflater inflater;
	private Context context;
	PopupWindowMsgUtils popu;

	public MessageTeacherContactSearchAdapter(Context context, List<ChildNew> childList) {
		this.context = context;
		this.childList = childList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public ChildNew getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder ;
		// The holder is built only when a row is first inflated; recycled rows take it back from
		// the tag. The role view is never looked up, so the layout's own role text stays as it is.
		if(convertView == null){
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.message_teacher_contact_child_item, null);
			viewHolder.headImg = (CircularImage)convertView.findViewById(R.id.headImg);
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			viewHolder.tel = (TextView)convertView.findViewById(R.id.tel);
			viewHolder.callImg = (ImageView)convertView.findViewById(R.id.callImg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final ChildNew child = getItem(position);
		BaseApplication.displayCircleImage(viewHolder.headImg, child.getHeadurl());

		// The name is shown as it arrives, without the name(role) split the expandable adapters
		// do.
		viewHolder.name.setText(child.getName());

		if(!TextUtils.isEmpty(child.getTel())){
			viewHolder.callImg.setVisibility(View.VISIBLE);
			viewHolder.tel.setText(child.getTel());
		}else{
			viewHolder.callImg.setVisibility(View.GONE);
			viewHolder.tel.setText("");
		}
		// The icon is visible only when tel is non-empty, so this dial intent runs only with a
		// number. An ACTION_CALL intent needs the CALL_PHONE permission on Android.
		viewHolder.callImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = child.getTel();
				Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:"+tel));
                context.startActivity(phoneIntent); 
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid", child.getGuid());
				intent.putExtra("targetUserName", child.getName());
				intent.putExtra("targetUserHead", child.getHeadurl());
				// The recipient extras are the logged-in user's guid and name, read from
				// BaseApplication.getSP() at click time.
				intent.putExtra("reciveUserGuid", BaseApplication.getSP().getGuid());
				intent.putExtra("reciveUserName", BaseApplication.getSP().getName());
				// service accounts are recognised by their default head images
				if(child.getHeadurl()!=null&&(child.getHeadurl().contains("/css/img/kefu.png")||child.getHeadurl().contains("/css/img/3ayjy1.jpg")||child.getHeadurl().contains("/css/img/3ayjy.jpg"))){
					intent.putExtra("pointMsgFlag", 0);
				}else{
					intent.putExtra("pointMsgFlag", 1);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setList(List<ChildNew> childList){
		this.childList = childList;
		this.notifyDataSetChanged();
	}
	/**
	 * Removes the first element equal to child; the int overload removes by index instead.
	 */
	public void del(ChildNew child){
		childList.remove(child);
		notifyDataSetChanged();
	}
	public void del(int position){
		childList.remove(position);
		notifyDataSetChanged();
	}
	
	public class ViewHolder{
		private CircularImage headImg;
		private TextView name;
		private TextView tel;
		private ImageView callImg;
	}

}
