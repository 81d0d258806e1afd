/*
 * Shows a grid of text labels and highlights the chosen ones in orange, leaving the rest grey. In
 * single-choice mode, which is the default, only the item at selectPosition is highlighted. After
 * setIsRadio(false), items whose index appears as a decimal string in selectPositionList are
 * highlighted instead. Each setter redraws the grid at once, so the order of calls only changes
 * how many redraws happen.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ReviseGridViewHeaderTeacherCard extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private LayoutInflater layoutInflater;

	public ReviseGridViewHeaderTeacherCard(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Defaults to 0, so in single-choice mode the first item starts highlighted until another
	 * index is set.
	 */
	private int selectPosition;
	/**
	 * Holds indices as strings, for example "2" for the third item, because getView compares
	 * against position+"".
	 */
	List<String> selectPositionList=new ArrayList<>();
	private boolean isRadio = true;

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}
	public void setIsRadio(boolean is) {
		this.isRadio = is;
		notifyDataSetChanged();
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes the caller makes show up on the
	 * next redraw.
	 */
	public void setSelectPositionList(List<String> selectPositionList) {
		this.selectPositionList = selectPositionList;
		notifyDataSetChanged();
	}

	private int size;

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.revise_gridview_item_of_header_teacher_card, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTitle.setText(list.get(position));

		// The row is first reset to grey, so a recycled row that was orange loses its highlight
		// when its new position is not chosen.
		if (!isRadio) {
			Log.i("ReviseGridViewHeaderTeacherCard","=====多选--selectPositionList="+selectPositionList.size());
			holder.mBgLayout.setBackgroundResource(R.drawable.corners_bg_e8);
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
			// Each pass tests the whole list with contains, so the first pass decides: on a match
			// the row turns orange and returns. With an empty list the loop does not run and the
			// row stays grey from the reset above.
			for (int i = 0; i < selectPositionList.size(); i++) {
				Log.i("ReviseGridViewHeaderTeacherCard","===position="+position);
				Log.i("ReviseGridViewHeaderTeacherCard","===selectPositionList"+i+"="+selectPositionList.get(i));
				if (selectPositionList.contains(position+"")) {
					holder.mBgLayout.setBackgroundResource(R.drawable.corners_bg_orange);
					holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.Orange));
					return convertView;
				}else {
					holder.mBgLayout.setBackgroundResource(R.drawable.corners_bg_e8);
					holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
				}
			}
		}else {
			Log.i("ReviseGridViewHeaderTeacherCard","=====刷新了");
			// Example: after setSelectPosition(3), only the fourth label is orange and every other
			// row is redrawn grey.
			if (position == selectPosition) {
				holder.mBgLayout.setBackgroundResource(R.drawable.corners_bg_orange);
				holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.Orange));
			} else {
				holder.mBgLayout.setBackgroundResource(R.drawable.corners_bg_e8);
				holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
			}
		}

		return convertView;
	}

	static class ViewHolder {
		@Bind(R.id.title)
		TextView mTitle;
		@Bind(R.id.bgLayout)
		LinearLayout mBgLayout;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
