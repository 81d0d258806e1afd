/*
 * Lists shipping addresses from maps keyed "name", "tel", "address", "isDefault" and "guid", each
 * row with a radio button whose meaning depends on flag. Checking a button unchecks the previously
 * checked one, which is found by view id in the activity. With flag 0 it then starts a background
 * request to make that address the default, reporting back through the handler. Otherwise the map
 * is stored in ShopMallMyAddressActivity.useAddress. getView raises binding while it sets check
 * states, so its own setChecked calls send no request.
 */
package com.oblenix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallMyAddressActivity;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;

import java.util.List;
import java.util.Map;

public class MyAdressListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> addressList;
	/**
	 * Holds the view id of the last checked radio button, which equals that row's position; -1
	 * means none has been checked yet.
	 */
	private int temp = -1;
	private Activity activity;
	/**
	 * Written on the UI thread just before the worker thread starts, then read by
	 * setDefaultRunnable.
	 */
	private String guid;
	private int flag = 0;//0设置默认地址的地址管理  1.选择地址   2.地址管理
	private boolean binding = false;
	private Context context;
	private Handler handler;
	
	public MyAdressListAdapter(Activity context,List<Map<String, Object>> addressList,Handler handler, int flag) {
		activity = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		this.addressList = addressList;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_shopmall_myaddress_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.tel = (TextView)convertView.findViewById(R.id.tel);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.rdBtn = (RadioButton)convertView.findViewById(R.id.setDefault);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.name.setText(addressList.get(position).get("name").toString());
		holder.tel.setText(addressList.get(position).get("tel").toString());
		holder.address.setText(addressList.get(position).get("address").toString());
		// The radio's id is set to the row position, so row 3 gets id 3, which lets the listener
		// later find it with activity.findViewById.
		holder.rdBtn.setId(position);
		holder.rdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					// The first check, while temp is still -1, only records the id: it sends no
					// request and sets no useAddress.
					if(temp != -1) {
						RadioButton tempButton = (RadioButton)activity.findViewById(temp);
						if(tempButton != null) {
							tempButton.setChecked(false);
						}
						if(flag == 0) {
							// binding is true only inside getView's own setChecked calls, so only
							// a user tap reaches the request.
							if(!binding) {
								//当设置我当前位置的地址后将其他地址设置成非默认
								guid = addressList.get(position).get("guid").toString();
								new Thread(setDefaultRunnable).start();
							}
						} else {
							System.out.println("使用该地址");
							ShopMallMyAddressActivity.useAddress = addressList.get(position);
						}
					}
					temp = buttonView.getId();
				}
				
			}
		});
		binding = true;
		// The check state restored from temp is then overridden by the flag branches below.
		if(position == temp) {
			holder.rdBtn.setChecked(true);
		} else {
			holder.rdBtn.setChecked(false);
		}
		//0显示默认地址,设置默认地址
		if(flag == 0) {
			// isDefault must parse as an int, or parseInt throws NumberFormatException. With flag
			// 0, a default address or the first row is checked and labelled as default; other rows
			// offer "设为默认".
			if(Integer.parseInt(addressList.get(position).get("isDefault").toString()) == 1) {
				holder.rdBtn.setChecked(true);
				holder.rdBtn.setText("默认地址");
			} else if(position == 0) {
				holder.rdBtn.setChecked(true);
				holder.rdBtn.setText("默认地址");
			} else {
				holder.rdBtn.setChecked(false);
				holder.rdBtn.setText("设为默认");
			}
		} else if(flag == 1) {
			if(Integer.parseInt(addressList.get(position).get("isDefault").toString()) == 1) {
				holder.rdBtn.setChecked(false);
				holder.rdBtn.setText("默认地址");
			} else {
				holder.rdBtn.setChecked(false);
				holder.rdBtn.setText("使用该地址");
			}
			// With flag 1, row 0 is always checked and becomes useAddress on every bind, with the
			// "(默认)" suffix if it is also the default.
			if(position == 0) {
				if(Integer.parseInt(addressList.get(position).get("isDefault").toString()) == 1) {
					holder.rdBtn.setText("使用该地址(默认)");
				} else {
					holder.rdBtn.setText("使用该地址");
				}
				holder.rdBtn.setChecked(true);
				ShopMallMyAddressActivity.useAddress = addressList.get(position);
			}
		} else if(flag == 2) {
			if(Integer.parseInt(addressList.get(position).get("isDefault").toString()) == 1) {
				holder.rdBtn.setChecked(false);
				holder.rdBtn.setText("默认地址");
			} else {
				holder.rdBtn.setChecked(false);
				holder.rdBtn.setText("使用该地址");
			}
			// Same as flag 1: row 0 is checked and stored as useAddress whenever it is bound.
			if(position == 0) {
				if(Integer.parseInt(addressList.get(position).get("isDefault").toString()) == 1) {
					holder.rdBtn.setText("使用该地址(默认)");
				} else {
					holder.rdBtn.setText("使用该地址");
				}
				holder.rdBtn.setChecked(true);
				ShopMallMyAddressActivity.useAddress = addressList.get(position);
			}
		}
		binding = false;
		return convertView;
	}
	
	public void deleteItem(int position) {
		addressList.remove(position);
		notifyDataSetChanged();
	}
	
	public void setAddressList(List<Map<String, Object>> addressList) {
		this.addressList = addressList;
		notifyDataSetChanged();
	}
	
	/**
	 * Sends a GET to Mall/SetMallAddressDefault/ followed by guid. Any response containing "true"
	 * sends message 106; a null or any other response sends 107, delivered on the handler's
	 * thread.
	 */
	Runnable setDefaultRunnable = new Runnable() {
		
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/SetMallAddressDefault/" + guid;
			String result = NetworkTool.getContent(url);
			if(result != null && result.contains("true")) {
				handler.sendEmptyMessage(106);
			} else {
				handler.sendEmptyMessage(107);
			}
		}
	};
	
	public class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
		TextView defaultAddress;
		RadioButton rdBtn;
	}
}
