/*
 * Lists prize wins, each row showing prize name, win time, issue number, winner name and prize
 * image from a WinRecord. The held list is used by reference: setMyPirzeList replaces it,
 * addMyPirzeList appends a further batch to it and deleteAll empties it in place, each followed by
 * a redraw.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.WinRecord;
import com.oblenix.app.view.RoundCornerImage;

import java.util.List;

public class WinRecordAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Context context;
	private List<WinRecord> winRecordList;
	
	/**
	 * Keeps the caller's list itself, so deleteAll and addMyPirzeList change that caller's list.
	 */
	public WinRecordAdapter(Context context,List<WinRecord> winRecordList) {
		this.context = context;
		this.winRecordList = winRecordList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return winRecordList.size();
	}

	@Override
	public WinRecord getItem(int position) {
		return winRecordList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_integralparadise_winrecord_item, null);
			holder.prizeName = (TextView) convertView.findViewById(R.id.prizeName);
			holder.No = (TextView) convertView.findViewById(R.id.No);
			holder.prizeTime = (TextView) convertView.findViewById(R.id.prizeTime);
			holder.prizeImg = (RoundCornerImage) convertView.findViewById(R.id.prizeImg);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.prizeName.setText(getItem(position).getPrizeName());// 商品名称
		holder.prizeTime.setText(getItem(position).getPrizeTime());// 中奖时间
		// Wraps the issue number, so a value of 12 shows as "第12期".
		holder.No.setText("第"+getItem(position).getNo()+"期");// 期号
		holder.userName.setText(getItem(position).getUserName());// 中奖用户
		// The image is loaded by url on every bind, which also replaces the picture left on a
		// recycled row.
		BaseApplication.displayPictureImage(holder.prizeImg,getItem(position).getPrizeImg());// 中奖商品图片
		return convertView;
	}

	public class ViewHolder{
		TextView prizeName,prizeTime,No,userName;
		RoundCornerImage prizeImg;
	}

	/**
	 * Clears in place, so any other holder of the same list also sees it empty.
	 */
	public void deleteAll() {
		this.winRecordList.clear();
		notifyDataSetChanged();
	}

	public void setMyPirzeList(List<WinRecord> winRecordList) {
		this.winRecordList = winRecordList;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the held list; after setMyPirzeList that is the very list passed there, so it
	 * grows too.
	 */
	public void addMyPirzeList(List<WinRecord> winRecordList) {
		this.winRecordList.addAll(winRecordList);
		notifyDataSetChanged();
	}

}
