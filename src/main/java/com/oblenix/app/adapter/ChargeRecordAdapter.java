/*
 * Shows charge records as rows with a serial number and its origin prefix, a coloured payment
 * status, the total, card and cash amounts, and the fee year with its semester. Unpaid rows also
 * get delete and pay buttons. Those buttons carry the row position in their tag and share the
 * listener given to setOnClickListener, while tapping the row itself opens ChargeDetailActivity
 * with the position and the record as extras. Binding also changes the model: serial numbers
 * shorter than 8 characters are zero-padded and stored back into the record. The list can be
 * replaced, appended to, cleared or shortened through the trailing methods, each of which notifies
 * observers.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.ChargeDetailActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.ChargeRecord;

import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ChargeRecord> recordList;
	private LayoutInflater inflater;
	private android.view.View.OnClickListener mListener;

	public ChargeRecordAdapter(Context context,
			List<ChargeRecord> chargeRecordList) {
		this.context = context;
		recordList = chargeRecordList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public ChargeRecord getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_chargerecord_item, null);
			holder.serialNum = (TextView) convertView
					.findViewById(R.id.serialNum);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.card = (TextView) convertView
					.findViewById(R.id.card);
			holder.cash = (TextView) convertView
					.findViewById(R.id.cash);
			holder.feeyear = (TextView) convertView
					.findViewById(R.id.feeyear);
			holder.isPay = (TextView) convertView
					.findViewById(R.id.isPay);
			holder.delBtn = (Button) convertView.findViewById(R.id.delBtn);
			holder.payBtn = (Button) convertView.findViewById(R.id.payBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//补全
		if(getItem(position).getSerialNum().length()<8){
			// The checks run in order and each pads to 8 characters: "42" has length 2, becomes
			// "000000" + "42" = "00000042", and later checks fail because the length is now 8. The
			// padded value is written back into the record, so the next bind skips this block. An
			// empty serial matches none of the checks and stays empty.
			if(getItem(position).getSerialNum().length()==1)
				getItem(position).setSerialNum("0000000"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==2)
				getItem(position).setSerialNum("000000"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==3)
				getItem(position).setSerialNum("00000"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==4)
				getItem(position).setSerialNum("0000"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==5)
				getItem(position).setSerialNum("000"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==6)
				getItem(position).setSerialNum("00"+getItem(position).getSerialNum());
			if(getItem(position).getSerialNum().length()==7)
				getItem(position).setSerialNum("0"+getItem(position).getSerialNum());
		}
		
		
		//订单来源0流水号前加L,1流水号前加W,2流水号前加A
		if(getItem(position).getOrigin()==0)
			holder.serialNum.setText("流水号：L"+getItem(position).getSerialNum());
		if(getItem(position).getOrigin()==1)
			holder.serialNum.setText("流水号：W"+getItem(position).getSerialNum());
		if(getItem(position).getOrigin()==2)
			holder.serialNum.setText("流水号：A"+getItem(position).getSerialNum());
	
		// A value of 0 shows unpaid in red and 1 shows paid in grey; other values leave the text
		// and colour the reused view already had.
		if (getItem(position).getIsPay() == 0) {
			holder.isPay.setText("未支付");
			holder.isPay.setTextColor(context.getResources().getColor(
					R.color.Red));
		} else if (getItem(position).getIsPay() == 1) {
			holder.isPay.setText("已支付");
			holder.isPay.setTextColor(context.getResources().getColor(
					R.color.font_color_frenchGrey));
		}
		// Amounts are appended as the record returns them, with no number formatting.
		holder.total.setText("应收 ￥" + getItem(position).getTotal());
		holder.card.setText("刷卡 ￥" + getItem(position).getCard());
		holder.cash.setText("现金 ￥" + getItem(position).getCash());
		// Semester 0 appends spring and 1 appends autumn to the fee year.
		if (getItem(position).getFeesemester()==0) {
			holder.feeyear.setText(getItem(position).getFeeyear()+" 春季");
		}
		if (getItem(position).getFeesemester()==1) {
			holder.feeyear.setText(getItem(position).getFeeyear()+" 秋季");
		}

		// Only unpaid records get delete and pay buttons; the position tag tells the shared
		// listener which record to act on.
		if (getItem(position).getIsPay() == 0) {
			holder.delBtn.setVisibility(View.VISIBLE);
			holder.delBtn.setTag(position);
			holder.delBtn.setOnClickListener(mListener);
			holder.payBtn.setVisibility(View.VISIBLE);
			holder.payBtn.setTag(position);
			holder.payBtn.setOnClickListener(mListener);
		} else {
			holder.delBtn.setVisibility(View.GONE);
			holder.payBtn.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// putExtra with the record requires ChargeRecord to be Serializable or Parcelable;
				// the detail screen receives the list position alongside it.
				Intent intent = new Intent(context, ChargeDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("record", getItem(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView serialNum;
		TextView total;
		TextView card;
		TextView cash;
		TextView feeyear;
		TextView isPay;
		Button delBtn;
		Button payBtn;
	}

	/**
	 * Clears the list object in place, which is the same object the caller passed in.
	 */
	public void deleteAll() {
		recordList.clear();
		notifyDataSetChanged();
	}

	public void setRecordList(List<ChargeRecord> records) {
		recordList = records;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list object, so a list handed to setRecordList grows too.
	 */
	public void addRecordList(List<ChargeRecord> records) {
		recordList.addAll(records);
		notifyDataSetChanged();
	}

	public void setOnClickListener(android.view.View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Removes only from the in-memory list; later rows shift down one position.
	 */
	public void deleteItem(int position) {
		recordList.remove(position);
		notifyDataSetChanged();
	}

}
