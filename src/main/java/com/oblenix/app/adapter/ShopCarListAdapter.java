/*
 * Binds cart rows to recycled item views that each hold a check box, a quantity field and plus,
 * minus and delete buttons. Each row is a map read by keys such as "name", "price", "number" and
 * "maxnumber". Quantity changes are written back into the row map, and check box changes go into
 * the static isSelected map keyed by position. Each of these changes sends an "action_change"
 * broadcast. Every getView call sets the quantity field's tag to the row the view now shows, so
 * listeners built once per view still find the right row. delItem keeps isSelected in step with
 * the list after a removal.
 */
package com.oblenix.app.adapter;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarListAdapter extends BaseAdapter {

	private Map<String, String> editorValue = new HashMap<String, String>();
	/**
	 * Position of the row whose quantity field was touched last, or -1 before any touch; getView
	 * uses it to give focus back to that row's field after views are recycled.
	 */
	private Integer index = -1;

	private Context context;
	private List<Map<String, Object>> shopCarList;
	private LayoutInflater inflater;

	/**
	 * Static, so every instance of the adapter shares one selection map and each constructor call
	 * replaces it; keys are row positions and values tell whether that row is checked.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private CheckBox ckbox;
	private View.OnClickListener mListener;


	public ShopCarListAdapter(Context context, List<Map<String, Object>> shopCarList,CheckBox ckbox) {
		this.context = context;
		this.shopCarList = shopCarList;
		this.ckbox = ckbox;
		isSelected = new HashMap<Integer, Boolean>();
		inflater = LayoutInflater.from(context);
		initDate();
	}
	
	/**
	 * Marks every current row as selected, so the cart starts fully checked; getView unboxes
	 * isSelected.get(position), which needs an entry for each position.
	 */
	private void initDate(){
		editorValue.clear();
		for (int i = 0; i < shopCarList.size(); i++) {
			getIsSelected().put(i, true);
		}
		
		if (shopCarList != null) {
		    for (int i = 0; i < shopCarList.size(); i++) {
		         isSelected.put(i, true);
		    }
		}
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
			convertView=inflater.inflate(R.layout.activity_shopcar_item,null);
			holder.ckbox = (CheckBox) convertView.findViewById(R.id.ckbox);
			holder.goodsImg=(ImageView)convertView.findViewById(R.id.goodsImg);
			holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName);
			holder.goodsPlan = (TextView)convertView.findViewById(R.id.goodsPlan);
			holder.goodsPrice = (TextView)convertView.findViewById(R.id.goodsPrice);
			holder.numEdt = (EditText)convertView.findViewById(R.id.numEdt);
			holder.addBtn = (Button)convertView.findViewById(R.id.addBtn);
			holder.reduceBtn = (Button)convertView.findViewById(R.id.reduceBtn);
			holder.delBtn = (Button)convertView.findViewById(R.id.delBtn);
			// The position tag is set again whenever the view is reused, so the touch, text and
			// button listeners, which are created only once per view, read the current row from
			// it.
			holder.numEdt.setTag(position);
			holder.numEdt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						index = (Integer)v.getTag();
					}		
					// Returning false leaves the touch unconsumed, so the field still handles it
					// as usual and takes focus.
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
						// Clamps the typed count: a value below maxnumber is stored as typed, and
						// anything else stores maxnumber. For example, with maxnumber 5, typing 3
						// stores "3" and typing 9 stores "5"; both strings must parse as integers.
						if(Integer.parseInt(s.toString()) < Integer.parseInt(shopCarList.get(p).get("maxnumber").toString())){
							shopCarList.get(p).put("number", s.toString());
						}else{
							shopCarList.get(p).put("number", shopCarList.get(p).get("maxnumber").toString());
						}
						
						context.sendBroadcast(new Intent("action_change"));
					}
				}  
			}
			
			holder.numEdt.addTextChangedListener(new MyTextWatcher(holder));  
			
			holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int p = (Integer)holder.numEdt.getTag();
					
					String edittextStr = holder.numEdt.getText().toString();
					// An empty field counts as 0.
					int num = "".equals(edittextStr) ? 0 : Integer.parseInt(edittextStr);
					// At zero the count does not go negative; the button toggles the check box
					// instead, which runs the check box listener and updates isSelected.
					if(num > 0){
						num--;
						shopCarList.get(p).put("number", ""+num);
						
						holder.numEdt.setText(""+num);
		
						context.sendBroadcast(new Intent("action_change"));
					}else{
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
					// Increments only while below maxnumber; with maxnumber 3 and the field at
					// "3", nothing is stored and no broadcast is sent.
					if(num < Integer.parseInt(shopCarList.get(p).get("maxnumber").toString())){
						num++;
						shopCarList.get(p).put("number", ""+num);
						
						holder.numEdt.setText(""+num);

						context.sendBroadcast(new Intent("action_change"));
					}		
				}
			});
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			holder.numEdt.setTag(position);
		}
		
		// Attached on every bind and before setChecked below, so when that call changes the box's
		// state, this listener records it for the current position and broadcasts.
		holder.ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				final int p = (Integer)holder.numEdt.getTag();
				isSelected.put(p, isChecked);
				// The row map itself also records the choice under "isChecked".
				shopCarList.get(p).put("isChecked", isChecked);
				
				context.sendBroadcast(new Intent("action_change"));
			}
		});
		
		holder.ckbox.setChecked(isSelected.get(position));
		

		// A missing or empty "number" is shown as "0".
		Object numberObj = shopCarList.get(position).get("number");
		if(numberObj == null || "".equals(numberObj)){
			holder.numEdt.setText("0");
		}else{
			holder.numEdt.setText(numberObj.toString());
		}
		// Clearing and then re-requesting focus keeps focus on the last touched row's field, not
		// on whatever row this recycled view showed before.
		holder.numEdt.clearFocus();
		if(index != -1 && index == position)
		{
			holder.numEdt.requestFocus();
		}
		
		holder.delBtn.setTag(position);
		// The delete button carries its row position as its tag and shares the listener passed to
		// setOnClickListener; before that call it gets a null listener.
		holder.delBtn.setOnClickListener(mListener);
		
		BaseApplication.displayPictureImage(holder.goodsImg, getItem(position).get("img").toString());
		holder.goodsName.setText(getItem(position).get("name").toString());
		holder.goodsPlan.setText(getItem(position).get("planname").toString());
		holder.goodsPrice.setText("￥"+getItem(position).get("price").toString());
		holder.numEdt.setText(numberObj == null || "".equals(numberObj) ? "0" : numberObj.toString());
		
		return convertView;
	}
	
	public class ViewHolder {
		private CheckBox ckbox;
		private ImageView goodsImg;
		private TextView goodsName;
		private TextView goodsPlan;
		private TextView goodsPrice;
		private EditText numEdt;
		private Button addBtn;
		private Button reduceBtn;
		private Button delBtn;
	}
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopCarListAdapter.isSelected = isSelected;
	  }
	
	/**
	 * Removes the row, moves each later selection flag down one slot and drops the last key. For
	 * example, flags {0:a, 1:b, 2:c} with position 0 removed become {0:b, 1:c}.
	 */
	public void delItem(int position)
	{
		shopCarList.remove(position);
		for (int i = position; i < shopCarList.size(); i++) {
			isSelected.put(i, isSelected.get(i + 1));
		}
		isSelected.remove(shopCarList.size());
		this.notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener l)
	{
		this.mListener = l;
	}
}
