/*
 * Shows red-packet offers as recycled rows with a type label, name, claim rule, description,
 * validity range and a claim button. Every claim button shares the one listener given to
 * setOnClickListener and carries its row position as a tag, so the listener can find the clicked
 * packet. The listener has to be set before rows are bound to reach them. The backing list can be
 * cleared, replaced or appended to, and each of these is followed by notifyDataSetChanged.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.RedPacket;
import com.oblenix.app.util.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RedPacket> redPacketList;
	/**
	 * Shared by all claim buttons; the clicked row comes from the button's tag.
	 */
	private OnClickListener mListener;

	public RedPacketAdapter(Context context, List<RedPacket> redPacketList) {
		this.context = context;
		this.redPacketList = redPacketList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return redPacketList.size();
	}

	@Override
	public RedPacket getItem(int position) {
		return redPacketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_integralparadise_redpacket_item, null);
			holder.packetBg = (LinearLayout) convertView.findViewById(R.id.packetBg);
			holder.packetName = (TextView) convertView.findViewById(R.id.packetName);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.reciveType = (TextView) convertView.findViewById(R.id.reciveType);
			holder.actionIntroduce = (TextView) convertView.findViewById(R.id.actionIntroduce);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.receive = (TextView) convertView.findViewById(R.id.receive);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Envelope type 0 shows the packet's name with the 红包 word removed; any other type shows a
		// fixed random label.
		if(redPacketList.get(position).getEnvelopsType()==0){
			holder.packetName.setText(getItem(position).geteNames().replace("红包", ""));
		}else{
			holder.packetName.setText("随机");
		}
		holder.name.setText(getItem(position).getName());
		// Receive type 0 means a single claim; every other value is shown as once per day.
		if (getItem(position).getReciveType() == 0) {
			holder.reciveType.setText("只可领一次");
		} else {
			holder.reciveType.setText("每天可领一次");
		}
		// The remark is used unless it is 无, the text "null" or empty. In that case a non-empty
		// action type that is not "null" is used, and failing that a default lucky-packet line.
		if (!getItem(position).getRemark().equals("无") && !getItem(position).getRemark().equals("null") && getItem(position).getRemark().length() != 0) {
			holder.actionIntroduce.setText(getItem(position).getRemark());
		} else {
			if (getItem(position).getActionType() != null&&!getItem(position).getActionType().equals("null")&&getItem(position).getActionType().length()>0) {
				holder.actionIntroduce.setText(getItem(position).getActionType());
			} else {
				holder.actionIntroduce.setText("该红包是幸运红包哦，赶快领取吧！");
			}
		}
		// Keeps the first 10 characters of each timestamp, so both times must be at least that
		// long or substring throws.
		holder.time.setText("有效期：" + getItem(position).getBegTime().substring(0, 10) + "至" + getItem(position).getEndTime().substring(0, 10));

		// isOver 0 shows the red claim button and 1 shows the finished button. Any other value
		// leaves the text and background that the recycled row already had.
		if (getItem(position).getIsOver() == 0) {
			holder.receive.setText("立即领取");
			holder.receive.setBackgroundResource(R.drawable.btn_red);
		} else if(getItem(position).getIsOver() == 1){
			
			long date=new Date().getTime();
			long sTime=DateFormatUtil.dateFormat(getItem(position).getEndTime()).getTime();
			
			// Only a daily packet whose end time has passed reads as claimed; every other finished
			// case reads as ended.
			if(date>sTime&&getItem(position).getReciveType()==1){
				holder.receive.setText("已领取");
			}else{
				
				holder.receive.setText("已结束");
			}
			holder.receive.setBackgroundResource(R.drawable.receive_over_btn);
		}

		// The tag is reset on each bind so a recycled button reports its current position.
		holder.receive.setTag(position);
		holder.receive.setOnClickListener(mListener);

		return convertView;
	}

	/**
	 * Clears the list object in place, so the list the caller passed in is emptied too.
	 */
	public void deleteAll() {
		redPacketList.clear();
		notifyDataSetChanged();
	}

	public void setMyPirzeList(List<RedPacket> redPackets) {
		redPacketList = redPackets;
		notifyDataSetChanged();
	}

	/**
	 * Appends into whichever list was last handed in through the constructor or setMyPirzeList, so
	 * the caller's list grows as well.
	 */
	public void addMyPirzeList(List<RedPacket> redPackets) {
		redPacketList.addAll(redPackets);
		notifyDataSetChanged();
	}
	
	public void setOnClickListener(OnClickListener listener){
		mListener = listener;
	}
	
	public class ViewHolder{
		LinearLayout packetBg;
		TextView packetName,name,reciveType,actionIntroduce,time,receive;
	}

}
