/*
 * Shows contacts held as string-keyed maps. Each row has an avatar, a name split from a role given
 * in parentheses, and a phone number with a call icon for contacts whose type is not 0. Tapping
 * the icon passes the number to a dialog through ToastUtil. Tapping the row opens a chat session
 * with that contact and the current user's guid and name from BaseApplication.getSP(). setDataList
 * swaps in a new list and redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;
import java.util.Map;

public class ReviseContactAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> contactList;
	
	private String servicePhone;
	
	public ReviseContactAdapter(Context context, List<Map<String, Object>> list){
		this.context = context;
		this.contactList = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_revise_contact_item, null);
			holder.headImg = (CircularImage) convertView.findViewById(R.id.headImg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.callImg = (ImageView) convertView.findViewById(R.id.callImg);
			holder.role = (TextView) convertView.findViewById(R.id.role);
			convertView.setTag(holder);
		}else {  
			holder = (ViewHolder)convertView.getTag();
        } 
		
		// Rows past the end of the list are left unbound, as inflated or recycled.
		if(position < contactList.size()) {
			final Map<String, Object> map = getItem(position);
			String userName = "";
			// A missing userName becomes the empty string, which gives an empty name and role
			// below.
			if(map != null && map.get("userName") != null){
				userName  = map.get("userName").toString(); 
			}
			final String fUserName = userName;
			
			if(map.get("headurl") != null && map.get("headurl").toString().length() > 0){
				// Clearing the image first removes the picture a recycled row still shows before
				// the new avatar is loaded.
				holder.headImg.setImageResource(0);
			    BaseApplication.displayCircleImage(holder.headImg, map.get("headurl").toString());
			}else {
			   
				BaseApplication.displayCircleImage(holder.headImg,
						map.get("headurl") != null ? map.get("headurl").toString() : "");
				// Without a head URL, the default avatar resource is set after the display call.
				holder.headImg.setImageResource(R.drawable.avatar_default);
			}
		
			// "Tom(Admin)" gives the name "Tom" and the role " Admin": the role runs from after
			// the first "(" up to the last character, with any remaining parentheses removed or
			// turned into spaces. Math.max keeps the end at or after the start, so "Tom(" gives
			// nothing after the leading space.
			if(userName.contains("(")){
				 holder.role.setText(" " + userName.substring(userName.indexOf("(")+1,Math.max(userName.indexOf("(")+1, userName.length()-1)).replace(")", "").replace("(", " "));
			     holder.name.setText(userName.subSequence(0, userName.indexOf("(")));
			}else {
				 holder.role.setText("");
			     holder.name.setText(userName);
			}
			
			// The "type" entry must be present and numeric, or parseInt throws; the number and
			// call icon appear only for a non-zero type with a non-empty tel.
			if(Integer.parseInt(map.get("type").toString()) != 0
					&& map.get("tel") != null
					&& map.get("tel").toString().length() > 0) {
				holder.tel.setText(map.get("tel").toString());
				holder.callImg.setVisibility(View.VISIBLE);
			} else {
				holder.tel.setText("");
				holder.callImg.setVisibility(View.GONE);
			}
			
			//拨打电话
			holder.callImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Reads tel again from the current list when tapped, so it reflects any list
					// set through setDataList since the row was bound.
					String tel = getItem(position).get("tel").toString();
					if(tel != null && tel.length() > 0) {
						ToastUtil.showDialogStr(context, "点击号码拨打", tel, "取消");
					}else {
						ToastUtil.showDialogStr(context, "", "暂无联系方式", "取消");
					}
				}
				
			});
			
			//点击进入详细聊天界面
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ReviseSessionNew2Activity.class);

					// The chat gets the contact's guid and its "imgUrl" entry as head, a different
					// key from the "headurl" used for the row avatar; pointMsgFlag is always 1
					// here.
					if(map != null && map.get("userGuid") != null){
						intent.putExtra("targetUserGuid", map.get("userGuid").toString());
					}				
					intent.putExtra("targetUserName", fUserName);
					if(map != null && map.get("imgUrl") != null){
						intent.putExtra("targetUserHead", map.get("imgUrl").toString());
					}			
					intent.putExtra("pointMsgFlag",1);
					intent.putExtra("reciveUserGuid", BaseApplication.getSP().getGuid());
					intent.putExtra("reciveUserName", BaseApplication.getSP().getName());
					context.startActivity(intent);
				}	
			});
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than copying into the old list, then redraws.
	 */
	public void setDataList(List<Map<String, Object>> contactList){
		this.contactList = contactList;
		notifyDataSetChanged();
	}
	
	public void setServicePhone(String phone) {
		this.servicePhone = phone;
		notifyDataSetChanged();
	}
	
    public class ViewHolder{  
    	CircularImage headImg;
    	TextView name;
    	TextView tel;
    	TextView role;
    	ImageView callImg;
    }  
}
