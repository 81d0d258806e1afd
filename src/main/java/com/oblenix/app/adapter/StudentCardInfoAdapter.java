/*
 * Binds a list of student cards to list rows, each showing a photo, a one-based card label,
 * number, card number, an editable name and an on/off state pair. Edits to the name are written
 * straight back into the CardInfo of that row by a per-row TextWatcher, so the held list doubles
 * as the editing model the caller reads later. Clicks on the photo, the save area and both state
 * buttons all go to the one listener given to setOnClickListener, which finds the row from the
 * position stored in each view's tag. That listener must be set before rows are bound, since
 * getView reads it on every bind.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.CardInfo;

import java.util.List;

public class StudentCardInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Context context;
	private List<CardInfo> cardInfos;
	private View.OnClickListener mlistener;
	
	/**
	 * Keeps the caller's list by reference, so name edits and setCardImg change the caller's own
	 * CardInfo objects.
	 */
	public StudentCardInfoAdapter(Context context,List<CardInfo> cardInfos) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.settingcenter_personalinfo_student_cardinfo_item,null);
			holder.cardId = (TextView) convertView.findViewById(R.id.cardId);
			holder.number = (TextView) convertView.findViewById(R.id.No);
			holder.cardNo = (TextView) convertView.findViewById(R.id.CardNo);
			holder.fname = (TextView) convertView.findViewById(R.id.fname);
			holder.akStateOn = (RadioButton) convertView.findViewById(R.id.akStateOn);
			holder.akStateOff = (RadioButton) convertView.findViewById(R.id.akStateOff);
			holder.cardImg = (ImageView) convertView.findViewById(R.id.cardImg);
			holder.saveCardInfo = (LinearLayout) convertView.findViewById(R.id.saveCardInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//加载图片
		BaseApplication.displayPictureImage(holder.cardImg,cardInfos.get(position).getHeadImgUrl());
		// One-based label: position 0 shows "卡 1".
		holder.cardId.setText("卡 "+(position+1));
		holder.number.setText(cardInfos.get(position).getNumber());
		holder.cardNo.setText(cardInfos.get(position).getCardNo());
		// 复用的行先移除旧位置的监听，避免把本行内容写回旧位置
		if (holder.fnameWatcher != null) {
			holder.fname.removeTextChangedListener(holder.fnameWatcher);
		}
		// Filled before the new watcher is attached, so this programmatic text change is not
		// echoed back into the list.
		holder.fname.setText(cardInfos.get(position).getFname()); 
		// Only 0 checks the off button; any other value, such as 1, checks the on button. Both
		// buttons are set each time because a recycled row still holds the previous row's checks.
		if(cardInfos.get(position).getAkState()==0){
			holder.akStateOff.setChecked(true);
			holder.akStateOn.setChecked(false);
		}else{
			holder.akStateOff.setChecked(false);
			holder.akStateOn.setChecked(true);
		}
		//照片，保存，停用，启用 tag
		holder.cardImg.setTag(R.id.id_common,position);
		holder.saveCardInfo.setTag(position);
		holder.akStateOff.setTag(position);
		holder.akStateOn.setTag(position);
		//照片，保存，停用，启用 listener
		holder.cardImg.setOnClickListener(mlistener);
		holder.saveCardInfo.setOnClickListener(mlistener);
		holder.akStateOff.setOnClickListener(mlistener);
		holder.akStateOn.setOnClickListener(mlistener);
		holder.fnameWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, storing the whole current text into the card at the
				// captured position.
				cardInfos.get(position).setFname(s.toString());
			}
		};
		holder.fname.addTextChangedListener(holder.fnameWatcher);
		return convertView;
	}
	
	/**
	 * Replaces the held list reference and redraws; later name edits go into the new list's
	 * objects.
	 */
	public void setCardInfoList(List<CardInfo> cardInfos){
		this.cardInfos = cardInfos;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views plus the watcher currently attached to fname, so the next bind of the
	 * same row can detach it.
	 */
	public class ViewHolder {
		TextView cardId;
		TextView cardNo;
		TextView number;
		TextView fname;
		RadioButton akStateOn,akStateOff;
		ImageView cardImg;
		LinearLayout saveCardInfo;
		TextWatcher fnameWatcher;
	}

	/**
	 * Rows already bound keep the previous listener until they are bound again.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.mlistener = listener;
	}

	/**
	 * Stores the new photo url for that card and redraws so displayPictureImage loads it; position
	 * must lie within the list.
	 */
	public void setCardImg(int position,String url) {
		this.cardInfos.get(position).setHeadImgUrl(url);
		notifyDataSetChanged();//刷新
	}
	
}
