/*
 * Lists classes by name and shows a check button on a row when either its position equals the one
 * last passed to setChecked or its class guid equals the guid given at construction. Both marks
 * can be shown together. For example, if setChecked(2) was called and row 0 matches the guid, rows
 * 0 and 2 both show the button.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.MyClass;

import java.util.List;

public class ReviseSelectClassAdapter extends BaseAdapter {

	Context context;
	List<MyClass> list;
	boolean[] isChecks;
	private View.OnClickListener mListener;
	
	/**
	 * A value of -1 matches no row, so only the guid can mark a row until setChecked is called.
	 */
	private int checkedPosition = -1;//已选中的按钮位置
	/* 需要判断的classGuid */
	private String clsGuid;
	public ReviseSelectClassAdapter(Context context, List<MyClass> list,  String clsGuid) {
		super();
		this.context = context;
		this.list = list;
		this.clsGuid = clsGuid;
		// The list must be non-null, because its size is read here and in getCount.
		isChecks = new boolean[list.size()];
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		private TextView name;
		private Button checkedBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_class_activity, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkedBtn = (Button) convertView.findViewById(R.id.checkedBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyClass clas = getItem(position);
		holder.name.setText(clas.getClassName());
		
		// A null clsGuid skips the guid test, so only checkedPosition can mark a row.
		if(checkedPosition == position || (clsGuid != null && clsGuid.equals(clas.getClassGuid()))) {
			holder.checkedBtn.setVisibility(View.VISIBLE);
		} else {
			// Hiding the button here is needed because a recycled row may still show it from an
			// earlier binding.
			holder.checkedBtn.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		this.mListener = l;
	}
	
	public void setList(List<MyClass> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Passing -1 clears the positional mark; a row that matches the guid stays marked.
	 */
	public void setChecked(int checkedPosition) {
		this.checkedPosition = checkedPosition;
		this.notifyDataSetChanged();
	}
}
