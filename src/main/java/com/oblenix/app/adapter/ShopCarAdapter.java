/*
 * Binds shopping-cart items to rows with a selection checkbox, a quantity field, plus and minus
 * buttons and a delete button. Each item is a map with keys such as "name", "img", "price",
 * "number", "maxnumber", "isOnline", "planname", "planGuid" and "activeGuid". Clicks on a checkbox
 * make the selection single-choice: isSelected maps positions to flags, and the chosen item
 * reaches the host screen when the static ShopCarNewActivity.checkedMap is set and CHANGE is sent
 * on the given handler. Quantity edits write back into the item map, capped by "maxnumber".
 * delItem removes an item and shifts the selection flags to match.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopCarNewActivity;
import com.oblenix.app.activity.ShopMallGoodsInfoActivity;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopCarAdapter extends BaseAdapter {
	private List<Map<String, Object>> shopCarList;
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Shared delete-button listener; getView tags each delete button with its position before
	 * attaching it.
	 */
	private View.OnClickListener mListener;
	/**
	 * Position of the quantity field last touched, or -1; getView requests focus for that row's
	 * field whenever the row is rebound.
	 */
	private Integer index = -1;
	/**
	 * Message code sent on the handler whenever the selected item or its quantity changes.
	 */
	private int CHANGE = 105;
	private Handler handler;
	/**
	 * Maps each position to its checked flag, with every starting position set to false; after a
	 * checkbox click, at most one entry is true.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * Holds the selected item map alone, or is empty when nothing is selected.
	 */
	private List beSelectedData = new ArrayList<Object>();

	public ShopCarAdapter(Context context, List<Map<String, Object>> shopCarList, Handler handler) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.shopCarList = shopCarList;
		this.handler = handler;
		isSelected = null;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < shopCarList.size(); i++) {
			isSelected.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
		for (int i = 0; i < shopCarList.size(); i++) {
			System.out.println(shopCarList.get(i).get("name").toString());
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_shopcar_item_new, null);
			holder.rdBtn = (CheckBox) convertView.findViewById(R.id.ckbox);
			holder.goodsImg = (ShapedImageView) convertView.findViewById(R.id.goodsImg);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			holder.goodsPlan = (TextView) convertView.findViewById(R.id.goodsPlan);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
			holder.numEdt = (EditText) convertView.findViewById(R.id.numEdt);
			holder.addBtn = (Button) convertView.findViewById(R.id.addBtn);
			holder.reduceBtn = (Button) convertView.findViewById(R.id.reduceBtn);
			holder.delBtn = (ImageButton) convertView.findViewById(R.id.delBtn);

			// set the tag of the edittext
            holder.numEdt.setTag(position);

            // on touch up, remember the position of the touched edittext
            holder.numEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the field still handle the touch normally.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        index = (Integer)v.getTag();
                    return false;
                }
            });

            // define the TextWatcher class
            class MyTextWatcher implements TextWatcher {
				private ViewHolder mHolder;
				public MyTextWatcher(ViewHolder holder) {
					mHolder = holder;
				}
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					// Empty text is ignored. A value below "maxnumber" is stored as is, and any
					// value at or above it is stored as the maximum: with maxnumber 10, typing 12
					// stores "10". The watcher also fires when getView sets the text.
					if(editable!=null && !"".equals(editable.toString())){
						int position = (Integer) mHolder.numEdt.getTag();
						if(Integer.parseInt(editable.toString())<Integer.parseInt(shopCarList.get(position).get("maxnumber").toString())){
							shopCarList.get(position).put("number", editable.toString());
						}else{
							shopCarList.get(position).put("number", shopCarList.get(position).get("maxnumber").toString());
						}
					}

				}
			}

			// add text changed listener to the new edittext and put the corresponding value
            // which get in the getText to the shopCarList
			holder.numEdt.addTextChangedListener(new MyTextWatcher(holder));

			// The button listeners below are created only for a new row and read the position from
			// the field's tag on each click, not from the getView argument.
			final ViewHolder holder1 = holder;
			holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) holder1.numEdt.getTag();
					String edittextStr = holder1.numEdt.getText().toString();
					if (TextUtils.isEmpty(edittextStr)) {
						return;
					}
					int num = Integer.parseInt(edittextStr);

					// This button never takes the quantity below 1. If the item is selected, the
					// new quantity is published again through checkedMap and CHANGE.
					if (num > 1) {
						num--;
						shopCarList.get(position).put("number", "" + num);
						holder1.numEdt.setText("" + num);
						if (holder1.rdBtn.isChecked()) {
							ShopCarNewActivity.checkedMap = shopCarList.get(position);
							handler.sendEmptyMessage(CHANGE);
						}
					}

				}
			});
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) holder1.numEdt.getTag();

					String edittextStr = holder1.numEdt.getText().toString();

					if (TextUtils.isEmpty(edittextStr)) {
						return;
					}
					int num = Integer.parseInt(edittextStr);
					// Adding stops at "maxnumber"; with maxnumber 5, a field showing 5 stays at 5.
					if (num < Integer.parseInt(shopCarList.get(position).get("maxnumber").toString())) {
						num++;
						shopCarList.get(position).put("number", "" + num);
						holder1.numEdt.setText("" + num);
						if (holder1.rdBtn.isChecked()) {
							ShopCarNewActivity.checkedMap = shopCarList.get(position);
							handler.sendEmptyMessage(CHANGE);
						}
					}

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

            // set the tag of the editext to the position
            holder.numEdt.setTag(position);
		}

		final ViewHolder holder1 = holder;
		// These two listeners are replaced on every bind and capture the current position
		// directly.
		holder.rdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only items with isOnline 1 can be selected. The click has already toggled the
				// box, so the outcome comes from isSelected instead: a click on the selected item
				// deselects it, and any other click clears every flag and selects just this
				// position before all rows redraw.
				if (Integer.parseInt(shopCarList.get(position).get("isOnline").toString()) == 1) {
					boolean selected = true;
					if (Boolean.TRUE.equals(isSelected.get(position))) {
						selected = false;
					}

					Iterator<Integer> it = isSelected.keySet().iterator();
					while (it.hasNext()) {
						Integer p = it.next();
						isSelected.put(p, false);
					}
					isSelected.put(position, selected);
					notifyDataSetChanged();
					beSelectedData.clear();
					if (selected) {
						beSelectedData.add(shopCarList.get(position));
					}

					// When the box ends up unchecked, the selection is cleared on the host screen.
					// The checked case was already published by onCheckedChanged, which fires
					// during the toggle.
					if (!holder1.rdBtn.isChecked()) {
						ShopCarNewActivity.checkedMap = null;
						handler.sendEmptyMessage(CHANGE);
					}
				} else {
					ToastUtil.showToast(mContext, "该商品已下架");
					// For an off-shelf item the toggle is undone, so the box stays empty.
					holder1.rdBtn.setChecked(false);
				}

			}
		});

		holder.rdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking publishes this item. Unchecking clears checkedMap only when it still
				// holds an item with this row's "planGuid", so unchecking some other row leaves
				// the published selection alone.
				if (holder1.rdBtn.isChecked()) {
					ShopCarNewActivity.checkedMap = shopCarList.get(position);
					handler.sendEmptyMessage(CHANGE);
				} else if (ShopCarNewActivity.checkedMap != null && shopCarList.get(position) != null) {
					if (ShopCarNewActivity.checkedMap.get("planGuid").equals(shopCarList.get(position).get("planGuid"))) {
						ShopCarNewActivity.checkedMap = null;
						handler.sendEmptyMessage(CHANGE);
					}
				}
			}
		});

		// Setting the text fires the row's TextWatcher, which writes the value back into "number",
		// capped by "maxnumber".
		Object value = shopCarList.get(position).get("number");
		if(value != null && !"".equals(value)){
			holder.numEdt.setText(value.toString());
		}else{
			holder.numEdt.setText("0");
		}
		// Focus is dropped on every rebind and returned only to the field at the last touched
		// index.
		holder.numEdt.clearFocus();
        if(index!=-1 && index == position){
            holder.numEdt.requestFocus();
        }

		holder.delBtn.setTag(position);
		holder.delBtn.setOnClickListener(mListener);

		BaseApplication.displayPictureImage(holder.goodsImg, getItem(position).get("img").toString());
		holder.goodsName.setText(getItem(position).get("name").toString());
		// Off-shelf items show their plan name with a removed suffix, in a lighter colour.
		if (Integer.parseInt(shopCarList.get(position).get("isOnline").toString()) == 1) {
			holder.goodsPlan.setText(getItem(position).get("planname").toString());
			holder.goodsPlan.setTextColor(mContext.getResources().getColor(R.color.darkgray));
		} else {
			holder.goodsPlan.setText(getItem(position).get("planname").toString() + " (已下架)");
			holder.goodsPlan.setTextColor(mContext.getResources().getColor(R.color.font_color_frenchGrey));
		}

		holder.goodsPrice.setText("￥" + getItem(position).get("price").toString());
		// Sets the field again from "number"; when that value is empty, the field shows 1.
		if (!TextUtils.isEmpty(getItem(position).get("number").toString())) {
			holder.numEdt.setText(getItem(position).get("number").toString());
		} else {
			holder.numEdt.setText("1");
		}

		// Restores this row's flag. The checked-change listener is already attached, so restoring
		// true also publishes the item again as checkedMap.
		if (isSelected.get(position) != null) {
			holder.rdBtn.setChecked(isSelected.get(position));
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row opens the goods page for its "activeGuid" only when the item is
				// online; otherwise a toast reports that it is off the shelf.
				if (Integer.parseInt(shopCarList.get(position).get("isOnline").toString()) == 1) {
					Intent intent = new Intent(mContext, ShopMallGoodsInfoActivity.class);
					intent.putExtra("goodsGuid", getItem(position).get("activeGuid").toString());
					intent.putExtra("type", "shopCarAdapter");
					mContext.startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, "该商品已下架");
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private Button addBtn, reduceBtn;
		private TextView goodsName, goodsPlan, goodsPrice;
		private ShapedImageView goodsImg;
		private ImageButton delBtn;
		private EditText numEdt;
		private CheckBox rdBtn;
	}

	/**
	 * Removes the item and keeps isSelected aligned by moving each later flag down one place and
	 * dropping the last key. Example: flags {0:false, 1:true, 2:false} after deleting position 0
	 * become {0:true, 1:false}. Deleting the selected item first clears checkedMap and sends
	 * CHANGE.
	 */
	public void delItem(int position) {
		if (Boolean.TRUE.equals(isSelected.get(position))) {
			isSelected.put(position, false);
			ShopCarNewActivity.checkedMap = null;
			handler.sendEmptyMessage(CHANGE);
		}
		shopCarList.remove(position);
		for (int i = position; i < shopCarList.size(); i++) {
			Boolean next = isSelected.get(i + 1);
			if (next != null) {
				isSelected.put(i, next);
			} else {
				isSelected.remove(i);
			}
		}
		isSelected.remove(shopCarList.size());
		notifyDataSetChanged();
	}

	/**
	 * Replaces the items without rebuilding isSelected, so existing flags stay attached to the
	 * same positions.
	 */
	public void setList(List<Map<String, Object>> shopCarList) {
		this.shopCarList = shopCarList;
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.mListener = listener;
	}
}
