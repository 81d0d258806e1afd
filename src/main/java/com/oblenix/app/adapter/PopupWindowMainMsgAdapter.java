/*
 * Lists SameTelPerson accounts in a popup; each row shows an avatar, a name, an unread-count badge
 * and a marker for the signed-in user. Rows are recycled through a ViewHolder kept as the view's
 * tag. Highlighting combines this adapter's selectedPosition and isSelect with the shared
 * Constant.selItem. setSelectedPosition does not refresh the list, so a new selection appears only
 * after the next redraw.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SameTelPerson;
import com.oblenix.app.util.Constant;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class PopupWindowMainMsgAdapter extends BaseAdapter {

	private List<SameTelPerson> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 matches no row, so this field highlights nothing until it is set.
	 */
	private int selectedPosition = -1;
    private boolean isSelect = false;

	public PopupWindowMainMsgAdapter(Context context,
			List<SameTelPerson> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public SameTelPerson getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	/**
	 * isSelect decides whether selectedPosition is consulted at all; the one-argument overload
	 * leaves isSelect as it was.
	 */
	public void setSelectedPosition(int position,boolean isSelect) {
		selectedPosition = position;
		this.isSelect = isSelect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.popupwindow_mainmsg_item, null);
			holder.headImg = (CircularImage)convertView.findViewById(R.id.headImg);
			holder.userName=(TextView) convertView.findViewById(R.id.userName);
			holder.myself=(TextView) convertView.findViewById(R.id.myself);
			holder.unreadMsgNum = (TextView) convertView.findViewById(R.id.unreadMsgNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SameTelPerson sameTelPerson = list.get(position);
		// Zero or negative counts hide the badge. Both branches set visibility because a recycled
		// row may still show an earlier badge.
		if(sameTelPerson.unReadNum > 0){
			holder.unreadMsgNum.setVisibility(View.VISIBLE);
			holder.unreadMsgNum.setText(sameTelPerson.unReadNum + "");
		}else{
			holder.unreadMsgNum.setVisibility(View.GONE);
		}
		holder.userName.setText(sameTelPerson.userName);
		Log.i("", "姓名======" + sameTelPerson.userName);
		BaseApplication.displayCircleImage(holder.headImg, sameTelPerson.headurl);

		// A row turns orange when it equals Constant.selItem, or when isSelect is on and it equals
		// selectedPosition. For example, with selItem 2, isSelect false and selectedPosition 0,
		// only row 2 is orange. Every path sets both text colors, so a recycled row never keeps an
		// old highlight.
		if (isSelect || Constant.selItem == position) {// 设置选中项的字体颜色
			if (position == selectedPosition
					|| position == Constant.selItem) {
				holder.userName.setTextColor(context.getResources().getColor(R.color.font_color_Orange));
				holder.myself.setTextColor(context.getResources().getColor(R.color.font_color_Orange));
			} else {
				holder.userName.setTextColor(context.getResources().getColor(R.color.font_color_darkGrey));
				holder.myself.setTextColor(context.getResources().getColor(R.color.font_color_darkGrey));
			}
		} else {
			holder.userName.setTextColor(context.getResources().getColor(R.color.font_color_darkGrey));
			holder.myself.setTextColor(context.getResources().getColor(R.color.font_color_darkGrey));
		}
		// The marker shows only on the row whose userGuid equals the guid held in the app's
		// preferences.
		if(sameTelPerson.userGuid.equals(BaseApplication.getSP().getGuid())){
			holder.myself.setVisibility(View.VISIBLE);
		}else{
			holder.myself.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder{
		private CircularImage headImg;
		private TextView userName,myself,unreadMsgNum;
	}

}
