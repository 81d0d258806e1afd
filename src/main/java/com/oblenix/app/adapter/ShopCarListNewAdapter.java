/*
 * Binds cart row maps to recycled item views with single-choice selection. Each row's radio button
 * takes its position as view id, and temp keeps the id of the checked one. When another button is
 * checked, the old one is found through an activity-wide id lookup and unchecked. The quantity
 * buttons update the row's "number" and send an "action_change" broadcast carrying that row's map
 * as the "shopCar" extra; typed quantities are stored without a broadcast. Every bind sets the
 * quantity field's tag to the current position, so listeners on a recycled view find the right
 * row.
 */
package com.oblenix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */
public class ShopCarListNewAdapter extends BaseAdapter {

	/**
	 * Position of the row whose quantity field was touched last, or -1; getView hands focus back
	 * to that row's field on rebind.
	 */
	private Integer index = -1;
	// id of the radio button checked last, so only one stays checked
	private int temp=-1;
	private Context mContext;


	private Context context;
	private List<Map<String, Object>> shopCarList;
	private LayoutInflater inflater;
	private Activity activity ;
	private View.OnClickListener mListener;


	/**
	 * Broadcasts go through the passed context, while inflation and the radio button lookup use
	 * the activity.
	 */
	public ShopCarListNewAdapter(Activity activity,Context context, List<Map<String, Object>> shopCarList) {
		this.activity = activity;
		this.mContext = context;
		this.shopCarList = shopCarList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return shopCarList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return shopCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_shopcar_item_new,null);
			holder.ckbox = (RadioButton) convertView.findViewById(R.id.ckbox);
			holder.goodsImg=(ImageView)convertView.findViewById(R.id.goodsImg);
			holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName);
			holder.goodsPlan = (TextView)convertView.findViewById(R.id.goodsPlan);
			holder.goodsPrice = (TextView)convertView.findViewById(R.id.goodsPrice);
			holder.numEdt = (EditText)convertView.findViewById(R.id.numEdt);
			holder.addBtn = (Button)convertView.findViewById(R.id.addBtn);
			holder.reduceBtn = (Button)convertView.findViewById(R.id.reduceBtn);
			holder.delBtn = (Button)convertView.findViewById(R.id.delBtn);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.numEdt.setTag(position);
		// Replaced on every bind; on finger up it records the row from the tag, and returning
		// false lets the field handle the touch as usual.
		holder.numEdt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					index = (Integer)v.getTag();
				}
				return false;
			}
		});

		class MyTextWatcher implements TextWatcher {
			private ViewHolder mHolder;

			public MyTextWatcher(ViewHolder holder) {
				mHolder = holder;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//EditText从无数字到有数字
				if(s != null && !"".equals(s.toString())){
					final int p = (Integer)mHolder.numEdt.getTag();
					// Clamps the typed count. For example, with maxnumber 5, typing 3 stores "3"
					// and typing 9 stores "5"; both strings must parse as integers.
					if(Integer.parseInt(s.toString()) < Integer.parseInt(shopCarList.get(p).get("maxnumber").toString())){
						shopCarList.get(p).put("number", s.toString());
					}else{
						shopCarList.get(p).put("number", shopCarList.get(p).get("maxnumber").toString());
					}
				}
			}
		}

		// Kept in the holder and added only on the first bind, because addTextChangedListener adds
		// rather than replaces; a recycled view would otherwise gather one more watcher on each
		// bind.
		if (holder.numWatcher == null) {
			holder.numWatcher = new MyTextWatcher(holder);
			holder.numEdt.addTextChangedListener(holder.numWatcher);
		}

		holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int p = (Integer)holder.numEdt.getTag();

				String edittextStr = holder.numEdt.getText().toString();
				int num = "".equals(edittextStr) ? 0 : Integer.parseInt(edittextStr);
				if(num > 0){
					num--;
					shopCarList.get(p).put("number", ""+num);

					holder.numEdt.setText(""+num);
					Intent intent = new Intent("action_change");
					// The cast needs the row map to be Serializable, such as a HashMap; receivers
					// get the row's whole map with its new "number".
					intent.putExtra("shopCar", (Serializable)shopCarList.get(p));
					mContext.sendBroadcast(intent);
				}else{
					// At zero the count does not go negative; toggle on a RadioButton only checks
					// it, so this selects the row.
					holder.ckbox.toggle();
				}

			}
		});
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int p = (Integer)holder.numEdt.getTag();

				String edittextStr = holder.numEdt.getText().toString();
				int num = "".equals(edittextStr) ? 0 : Integer.parseInt(edittextStr);
				if(num < Integer.parseInt(shopCarList.get(p).get("maxnumber").toString())){
					num++;
					shopCarList.get(p).put("number", ""+num);

					holder.numEdt.setText(""+num);
					Intent intent = new Intent("action_change");
					intent.putExtra("shopCar", (Serializable)shopCarList.get(p));
					mContext.sendBroadcast(intent);
				}
			}
		});



		// Ids equal positions, so the listener can find the previously checked row by the position
		// stored in temp.
		holder.ckbox.setId(position);

		holder.ckbox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if (ischecked) {
					// The first check only records the id and sends nothing. Switching rows
					// unchecks the old button if it is still in the view hierarchy, then
					// broadcasts the newly checked row's map.
					if(temp!=-1){
						RadioButton tempButton=(RadioButton) activity.findViewById(temp);
						System.out.println("tempButton=============="+tempButton);
						// findViewById returns null when no view has that id, and then only the
						// uncheck is skipped.
						if (tempButton!=null) {
							tempButton.setChecked(false);
						}
						final int p = (Integer)holder.numEdt.getTag();
						Intent intent = new Intent("action_change");
						intent.putExtra("shopCar", (Serializable)shopCarList.get(p));
						mContext.sendBroadcast(intent);

					}
					// temp changes only when a button becomes checked; unchecking leaves it as it
					// is.
					temp=buttonView.getId();
				}
			}
		});
		// Only the row whose position equals temp shows as checked.
		if(position==temp){
			holder.ckbox.setChecked(true);
		}else{
			holder.ckbox.setChecked(false);
		}
		// While no row has been checked, row 0 is checked when its isOnline value parses to 1; any
		// other row but the checked one is set unchecked here.
		if (temp==-1 && position==0 && Integer.parseInt(shopCarList.get(position).get("isOnline").toString())==1){
			holder.ckbox.setChecked(true);
		}else if(position!=temp){
			holder.ckbox.setChecked(false);
		}
		// A missing or empty "number" is shown as "0".
		Object numberObj = shopCarList.get(position).get("number");
		if(numberObj == null || "".equals(numberObj)){
			holder.numEdt.setText("0");
		}else{
			holder.numEdt.setText(numberObj.toString());
		}
		// Clearing and then re-requesting focus keeps focus on the last touched row's field across
		// view recycling.
		holder.numEdt.clearFocus();
		if(index != -1 && index == position)
		{
			holder.numEdt.requestFocus();
		}

		holder.delBtn.setTag(position);
		// The delete button carries its row position as its tag and shares the listener passed to
		// setOnClickListener.
		holder.delBtn.setOnClickListener(mListener);

		BaseApplication.displayPictureImage(holder.goodsImg, getItem(position).get("img").toString());
		holder.goodsName.setText(getItem(position).get("name").toString());
		holder.goodsPlan.setText(getItem(position).get("planname").toString());
		holder.goodsPrice.setText("￥"+getItem(position).get("price").toString());
		holder.numEdt.setText(numberObj == null || "".equals(numberObj) ? "0" : numberObj.toString());

		return convertView;
	}

	public class ViewHolder {
		private RadioButton ckbox;
		private ImageView goodsImg;
		private TextView goodsName;
		private TextView goodsPlan;
		private TextView goodsPrice;
		private EditText numEdt;
		private TextWatcher numWatcher;
		private Button addBtn;
		private Button reduceBtn;
		private Button delBtn;
	}


	/**
	 * Removes the row and refreshes, so later rows move up one position and get new ids and tags
	 * when rebound, while temp keeps its old value.
	 */
	public void delItem(int position)
	{
		shopCarList.remove(position);
		this.notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener l)
	{
		this.mListener = l;
	}

}
