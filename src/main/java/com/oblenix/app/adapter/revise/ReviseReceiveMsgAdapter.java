/*
 * Feeds the message list view. Each row shows a conversation partner's head image, the name split
 * from a bracketed role, an unread badge, the latest content with a media tag, and the formatted
 * send time. Tapping a row clears its unread count, passes the partner's and current user's GUIDs
 * to ReceiveContentDBDAO.update, redraws, and opens ReviseSessionNew2Activity with partner and
 * receiver details as extras. The receiver head URL sent to that screen comes from
 * setReciveUserHead, so that setter must run before rows are tapped for the extra to be filled.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.db.ReceiveContentDBDAO;
import com.oblenix.app.model.Msg;
import com.oblenix.app.model.Msg.RowsBean;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;

/**
 * 消息
 * 
 *
 */
public class ReviseReceiveMsgAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater=null;
	private ArrayList<RowsBean> dataList;
	private int hasUnread=0;
	private String reciveUserHead;

	private SharePreferenceUtil sp;



	private ReceiveContentDBDAO unReadMsgDB;


	public ReviseReceiveMsgAdapter(Context context,ArrayList<RowsBean> totalDataList,SharePreferenceUtil sp){
		this.context=context;
		dataList=totalDataList;
		this.sp=sp;

		inflater=LayoutInflater.from(context);
		unReadMsgDB =  new ReceiveContentDBDAO();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list, for example before setList supplies data, counts as zero rows.
		count = dataList == null ? 0 : dataList.size();
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RowsBean getItem(int position) {
		return dataList.get(position);
	}


	PopupWindowMsgUtils popu;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_revise_messagemain_item, null);
			holder.img=(CircularImage) convertView.findViewById(R.id.img);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.role=(TextView) convertView.findViewById(R.id.role);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.msgTip=(ImageView) convertView.findViewById(R.id.msgTip);
			holder.unreadMsgNum=(TextView)convertView.findViewById(R.id.unreadMsgNum);
			holder.itemLayout=(LinearLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final RowsBean msg=getItem(position);
		String userName = msg.userName;

		//设置图像和用户名称
		BaseApplication.displayCircleImage(holder.img,msg.headurl);
		// A name like abc(xyz) is split into title and role. indexOf("(") is 3, so the role is
		// substring(4, max(4, 8-1)) = "xyz", shown as " xyz", and the title is "abc". Math.max
		// keeps the end from falling below the start, so "abc(" gives an empty role instead of
		// throwing.
		if(userName.contains("(")) {
			holder.role.setText(
                    " "+userName.substring(userName.indexOf("(")+1,Math.max(userName.indexOf("(")+1, userName.length()-1)).replace(")", "").replace("(", " "));
			holder.title.setText(userName.subSequence(0, userName.indexOf("(")));
		}else{
			holder.role.setText("");
			holder.title.setText(userName);
		}
		//设置消息数
	if(msg.unReadTotal>=1){
		holder.msgTip.setVisibility(View.GONE);
		holder.unreadMsgNum.setVisibility(View.VISIBLE);
		holder.unreadMsgNum.setText(" "+msg.unReadTotal+" ");
		holder.unreadMsgNum.setBackgroundResource(R.drawable.number_normal);
	}else{
		holder.msgTip.setVisibility(View.GONE);
		holder.unreadMsgNum.setVisibility(View.GONE);
        holder.unreadMsgNum.setBackgroundResource(0);
	}


    // Only the first media kind found tags the text: images take priority over videos, and videos
    // over voices. The result is a [图片], [视频] or [语音] prefix added before emoji parsing.
    if(msg.imgs!=null&&msg.imgs.length()>0){
        holder.content.setText(ExpressionUtil.parseEmoji(context, "[图片]"+msg.content));
    }else if(msg.videos!=null&&msg.videos.length()>0){
        holder.content.setText(ExpressionUtil.parseEmoji(context,  "[视频]"+msg.content));
    }else if(msg.voices!=null&&msg.voices.length()>0){
        holder.content.setText(ExpressionUtil.parseEmoji(context,  "[语音]"+msg.content));
    }else {
		System.out.println("内容："+msg.content);
        holder.content.setText(ExpressionUtil.parseEmoji(context, msg.content));
    }


		holder.time.setVisibility(View.VISIBLE);
		//设置最后聊天时间
		holder.time.setText(DateFormatUtil.parseDate(msg.sendTimeStr)) ;

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is zeroed on the row's own object first so that notifyDataSetChanged
				// redraws this row without its badge.
				msg.unReadTotal=0;
                unReadMsgDB.update(msg.userGuid,sp.getGuid());
				notifyDataSetChanged();
				Log.i("ReviseReceiveMsgAdapter","用户Guid===="+msg.userGuid+"   "+sp.getGuid());
				// When the message's receiver GUID differs from the current user, that GUID is
				// passed and extra flags are added. Otherwise the current user's own GUID is
				// passed as the receiver.
				if(!sp.getGuid().equals(msg.reciveUserGuid)){
			Intent intent=new Intent(context,ReviseSessionNew2Activity.class);
			intent.putExtra("targetUserGuid", msg.userGuid);
			intent.putExtra("targetUserName", msg.userName);
			intent.putExtra("targetUserHead", msg.headurl);
			intent.putExtra("reciveUserHead", reciveUserHead);
			intent.putExtra("reciveUserGuid", msg.reciveUserGuid);
			intent.putExtra("reciveUserName", sp.getName());
					// One fixed GUID saves the send time as the last notice time and flags
					// System_msg. Head URLs containing any of the three listed image paths get
					// pointMsgFlag 0. Every other sender gets the flag not_current_userguid and
					// pointMsgFlag 1.
					if(msg.userGuid.equals("00000000-0000-0000-0000-000000000000")){
						sp.setLastNoticeTime(msg.sendTimeStr);
						intent.putExtra("flag","System_msg");
					}else if (msg.headurl.contains("/css/img/kefu.png")||msg.headurl.contains("/css/img/3ayjy1.jpg")||msg.headurl.contains("/css/img/3ayjy.jpg")){
                        intent.putExtra("pointMsgFlag",0);
					}else{
						intent.putExtra("flag","not_current_userguid");
                        intent.putExtra("pointMsgFlag",1);
				  }
			context.startActivity(intent);
				}else{
					//如果就是我自己
                    Intent intent=new Intent(context,ReviseSessionNew2Activity.class);
                    intent.putExtra("targetUserGuid", msg.userGuid);
                    intent.putExtra("targetUserName", msg.userName);
					intent.putExtra("targetUserHead", msg.headurl);
					intent.putExtra("reciveUserHead", reciveUserHead);
                    intent.putExtra("reciveUserGuid", sp.getGuid());
                    intent.putExtra("reciveUserName", sp.getName());
                    context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	public class ViewHolder {
		CircularImage img;
		TextView title;
		TextView role;
		TextView content;
		TextView time;
		ImageView msgTip;
		TextView unreadMsgNum;
		LinearLayout itemLayout;
	}


	public void setReciveUserHead(String reciveUserHead) {
		this.reciveUserHead = reciveUserHead;
	}
	/**
	 * Stores the count and forces the list to redraw.
	 */
	public void setUnRead(int hasUnread) {
		this.hasUnread = hasUnread;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference, which may be null because getCount treats null as empty, and
	 * redraws.
	 */
	public void setList(ArrayList<Msg.RowsBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

}
