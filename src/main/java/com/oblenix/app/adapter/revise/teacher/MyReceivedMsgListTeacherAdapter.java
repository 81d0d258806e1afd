/*
 * Backs a list of messages received by a teacher. Each row is inflated from one layout, bound
 * through a recycled ViewHolder, and shows a sender label chosen by role, the send time, an unread
 * marker and a content preview with emoji parsed. Rows are not enabled as list items. Instead,
 * each row carries its own click listener that marks the message read, redraws the list and opens
 * a screen picked by the message's send source. The backing list and a shared selection map can be
 * replaced or edited from outside, and most mutators call notifyDataSetChanged so the list
 * redraws.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TransfeRecordActivity_Parents;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseSystemNoticeActivity;
import com.oblenix.app.model.revise.MyReceivedMsgTeacher;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReceivedMsgListTeacherAdapter extends BaseAdapter{
	
	private Context   context = null;

	private LayoutInflater     inflater = null;

	private List<MyReceivedMsgTeacher> receivedMsgs;
	
	//部分选中
	private Map<String,Integer>  positionMap = new HashMap<String, Integer>();




	/**
	 * Caches the four child views found once at inflation and stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	public class ViewHolder{

		ImageView isReadImg;

		TextView  sendName;
		
		TextView  sendTime;

		TextView  content;

	}

	public MyReceivedMsgListTeacherAdapter(Context context,List<MyReceivedMsgTeacher> receivedMsgs){
		this.context =  context;
		this.inflater = LayoutInflater.from(context);
		this.receivedMsgs = receivedMsgs;
	}

	@Override
	public int getCount() {
		
		return receivedMsgs.size();
	}

	@Override
	public MyReceivedMsgTeacher getItem(int position) {
		
		return receivedMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and
		// tagged; otherwise the holder is read back from that tag.
		if (convertView == null) {
							
			holder=new ViewHolder();  
			convertView = inflater.inflate(R.layout.mymessagecenter_receivedmsg_item, null);
			holder.isReadImg = (ImageView)convertView.findViewById(R.id.isReadImg);
			holder.sendName = (TextView)convertView.findViewById(R.id.sendName);
			holder.sendTime = (TextView)convertView.findViewById(R.id.sendTime);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			convertView.setTag(holder);
			
		}else {
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MyReceivedMsgTeacher receivedMsg = receivedMsgs.get(position);
		
		// Literal 0 shows the bare user name, while 1 and 2 show fixed labels for system message
		// and institution. The RoleType constants append a bracketed role label such as
		// administrator or head teacher.
		switch (receivedMsg.getRoleType()) {
		case 0:
			holder.sendName.setText(receivedMsg.getUserName());
			break;
		case 1:
			holder.sendName.setText("系统消息");
			break;
		case 2:
			holder.sendName.setText("机构");
			break;
		case RoleType.PRINCIPAL:
			holder.sendName.setText(receivedMsg.getUserName()+" 【管理员】");
			break;
		case RoleType.MAIN_TEACHER:
			holder.sendName.setText(receivedMsg.getUserName()+" 【班主任】");
			break;
		case RoleType.TEACHER:
			holder.sendName.setText(receivedMsg.getUserName()+" 【教师】");
			break;
		case RoleType.PARENT:
			holder.sendName.setText(receivedMsg.getUserName()+" 【幼儿】");
			break;
		default:
			break;
		}
		
		holder.sendTime.setText(DateFormatUtil.parseDate(receivedMsg.getSendTimeStr()));
		
		// 0 means unread and shows the tip drawable. Clearing the image in the other case matters
		// because a recycled row may still show the marker of an earlier unread message.
		if (receivedMsg.getIsRead()==0) {
			holder.isReadImg.setImageResource(R.drawable.tip);
		}else {
			holder.isReadImg.setImageBitmap(null);
		}
		
		// Only the first non-empty attachment kind prefixes the preview, checked in the order
		// images, videos, voices. A message with both images and voices shows the image tag only.
		if (receivedMsg.getImgs()!=null && receivedMsg.getImgs().length()>0) {

			holder.content.setText(ExpressionUtil.parseEmoji(context, "[图片]"+receivedMsg.getContent()));
		
		}else if (receivedMsg.getVideos()!=null && receivedMsg.getVideos().length()>0) {
			
			holder.content.setText(ExpressionUtil.parseEmoji(context,"[视频]"+receivedMsg.getContent()));

		}else if(receivedMsg.getVoices()!=null && receivedMsg.getVoices().length()>0){
		
			holder.content.setText(ExpressionUtil.parseEmoji(context,"[语音]"+receivedMsg.getContent()));
		
		}else {
			
			holder.content.setText(ExpressionUtil.parseEmoji(context,receivedMsg.getContent()));
		}
		
		// Position 0 looks up key "s_1" and position 4 looks up "s_5". The else branch resets any
		// background a recycled row still carries.
		if (positionMap.get("s_"+(position+1)) != null) {
			
			convertView.setBackgroundColor(context.getResources().getColor(R.color.cgray));
		
		} else {
			
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Setting the flag before notifyDataSetChanged lets the redraw drop this row's
				// unread marker.
				receivedMsg.setIsRead(1);
				
				MyReceivedMsgListTeacherAdapter.this.notifyDataSetChanged();
				
				switch (receivedMsg.getSendSource()) {
				
				// The break inside the if leaves the switch, so a message from that sender guid
				// opens the system notice and skips the activity detail screen. Case 98 behaves
				// the same way.
				case 99:
					if (receivedMsg.getUserGuid().equals("00000000-0000-0000-0000-000000000000")) {
						//系统消息
						context.startActivity(new Intent(context, ReviseSystemNoticeActivity.class));
						break;
					}
					Intent intent = new Intent(MyReceivedMsgListTeacherAdapter.this.context,ReviseActivitiesYoujiangDetailNewActivity.class);
					intent.putExtra("activityGuid", receivedMsg.getBodyGuid());
					intent.putExtra("userName", receivedMsg.getUserName());
					MyReceivedMsgListTeacherAdapter.this.context.startActivity(intent);
					
					break;
				case 98:
					if (receivedMsg.getUserGuid().equals("00000000-0000-0000-0000-000000000000")) {
						//系统消息
						context.startActivity(new Intent(context, ReviseSystemNoticeActivity.class));
						break;
					}
					Intent it = new Intent(MyReceivedMsgListTeacherAdapter.this.context,ReviseActivitiesYoujiangDetailNewActivity.class);
					it.putExtra("activityGuid", receivedMsg.getBodyGuid());
					it.putExtra("userName", receivedMsg.getUserName());
					MyReceivedMsgListTeacherAdapter.this.context.startActivity(it);
					
					break;
				case 1:
				    context.startActivity(new Intent(context, TransfeRecordActivity_Parents.class));
					break;
				// These sources open a session with the sender, passing the sender's guid, name
				// and head image url as extras.
				case 0:
				case 5:
				case 7:
				case 14:
				case 15:
				case 16:
				case 17:
                    Intent itent = new Intent(MyReceivedMsgListTeacherAdapter.this.context,ReviseSessionNew2Activity.class);
                    itent.putExtra("targetUserGuid", receivedMsg.getUserGuid());
    				itent.putExtra("targetUserName", receivedMsg.getUserName());
    				itent.putExtra("targetUserHead", receivedMsg.getHeadurl());
    				MyReceivedMsgListTeacherAdapter.this.context.startActivity(itent);
                    break;
				case 4:
					//系统消息
					context.startActivity(new Intent(context, ReviseSystemNoticeActivity.class));
					break;

				// For unlisted sources, a click only marks the message read unless the sender guid
				// matches.
				default:
					if (receivedMsg.getUserGuid().equals("00000000-0000-0000-0000-000000000000")) {
						//系统消息
						context.startActivity(new Intent(context, ReviseSystemNoticeActivity.class));
					}
					
					break;
				}
				
			}
		});
		
		
		return convertView;
	}
	//添加item
	public void addItem(MyReceivedMsgTeacher receivedMsg){
		receivedMsgs.add(receivedMsg);
	}
	
	//删除item
	public void deleteItem(int position){
		// Looks up the element at position and removes it by object.
		receivedMsgs.remove(receivedMsgs.get(position));
		notifyDataSetChanged();
	}
	
	public void setReceivedMsgList(List<MyReceivedMsgTeacher> receivedMsgList){
		// Keeps the given list itself, so later add, delete and update calls change the caller's
		// list too.
		this.receivedMsgs = receivedMsgList;
		notifyDataSetChanged();
	}
	
	public void addReceivedMsgList(List<MyReceivedMsgTeacher> receivedMsgList){
		// Appends to whatever list is current, which may be one passed in through
		// setReceivedMsgList.
		this.receivedMsgs.addAll(receivedMsgList);
		notifyDataSetChanged();
	}
	
	public void updateItem(int position,MyReceivedMsgTeacher msg){
		// List.set throws IndexOutOfBoundsException when position is outside the list.
		this.receivedMsgs.set(position, msg);
		notifyDataSetChanged();
	}
	
	//公共选中记录
	public void setSelectedMap(Map<String,Integer>  positionMap){
		// Keeps the caller's map itself, so later changes to it show on the next redraw.
		this.positionMap = positionMap;
		notifyDataSetChanged();
	}

}
