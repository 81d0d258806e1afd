/*
 * Binds teacher cards to rows showing a one-based card label, number, card number and an on/off
 * state pair, with no photo or editable name. Both state buttons carry their row position as a
 * plain tag and share the single listener from setOnClickListener, which uses that tag to find the
 * card to change.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.CardInfo;

import java.util.List;

public class TeacherCardInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Context context;
	private List<CardInfo> cardInfos;
	private View.OnClickListener mlistener;
	
	/**
	 * Holds the caller's list by reference and no method here replaces it, so changes are made in
	 * that list and then shown with notifyDataSetChanged.
	 */
	public TeacherCardInfoAdapter(Context context,List<CardInfo> cardInfos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.cardInfos = cardInfos;
	}

	@Override
	public int getCount() {
		return cardInfos.size();
	}

	@Override
	public CardInfo getItem(int position) {
		return cardInfos.get(position);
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
			convertView = inflater.inflate(R.layout.settingcenter_personalinfo_teacher_cardinfo_item,null);
			holder.cardId = (TextView) convertView.findViewById(R.id.cardId);
			holder.number = (TextView) convertView.findViewById(R.id.No);
			holder.cardNo = (TextView) convertView.findViewById(R.id.CardNo);
			holder.akStateOn = (RadioButton) convertView.findViewById(R.id.akStateOn);
			holder.akStateOff = (RadioButton) convertView.findViewById(R.id.akStateOff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One-based label: position 2 shows "卡 3".
		holder.cardId.setText("卡 "+(position+1));
		holder.number.setText(cardInfos.get(position).getNumber());
		holder.cardNo.setText(cardInfos.get(position).getCardNo());
		// State 0 checks off; any other value checks on. Both buttons are set so a recycled row
		// drops its old checks.
		if(cardInfos.get(position).getAkState()==0){
			holder.akStateOff.setChecked(true);
			holder.akStateOn.setChecked(false);
		}else{
			holder.akStateOff.setChecked(false);
			holder.akStateOn.setChecked(true);
		}
		//停用，启用 tag
		holder.akStateOff.setTag(position);
		holder.akStateOn.setTag(position);
		//停用，启用 listener
		holder.akStateOff.setOnClickListener(mlistener);
		holder.akStateOn.setOnClickListener(mlistener);
		return convertView;
	}

	public class ViewHolder {
		TextView cardId;
		TextView cardNo;
		TextView number;
		RadioButton akStateOn,akStateOff;
	}

	/**
	 * Rows bound before this call keep their old listener until they are bound again.
	 */
	public void setOnClickListener(View.OnClickListener mlistener) {
		this.mlistener = mlistener;
	}

	
}
