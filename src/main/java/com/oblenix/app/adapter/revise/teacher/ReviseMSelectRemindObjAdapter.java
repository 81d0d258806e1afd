/*
 * Shows each person with a round head picture, a name and a check box that mirrors the object's
 * isCheck field. The adapter never writes isCheck itself. The screen flips it on the object in the
 * list and refreshes, and the box follows on the next draw.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.RemindObj;

import java.util.List;

/**
 * People who can be reminded, with a check box showing each one's isCheck.
 */
public class ReviseMSelectRemindObjAdapter extends BaseAdapter {

	private List<RemindObj> list;
	private LayoutInflater inflater;

	public ReviseMSelectRemindObjAdapter(Context context, List<RemindObj> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public RemindObj getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.head_name_check_item, parent, false);
		}
		RemindObj obj = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// The default head is set first so a recycled row shows it, not the previous person's
		// picture, until this one loads.
		headImg.setImageResource(R.drawable.default_header);
		BaseApplication.displayCircleImage(headImg, obj.headImg);
		((TextView) convertView.findViewById(R.id.name)).setText(obj.userName);
		((CheckBox) convertView.findViewById(R.id.ckbox)).setChecked(obj.isCheck);
		return convertView;
	}
}
