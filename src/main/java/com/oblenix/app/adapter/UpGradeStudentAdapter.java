/*
 * Shows a student roster as one flat list mixing header rows and student rows. An entry whose guid
 * is empty becomes a header showing its createTimeStr as stored, and any other entry becomes a
 * student row with photo, name, class name and a reformatted time. Both kinds come from the same
 * list, so grouping depends on where the caller places guid-less entries. Every field is reset on
 * each bind, empty values included, because rows are recycled.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class UpGradeStudentAdapter extends BaseAdapter {

	private List<StuRoster> list;

	private LayoutInflater inflater;

	private Context context;

	public UpGradeStudentAdapter(Context context, List<StuRoster> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Two types, matching the 0 and 1 returned by getItemViewType, let ListView hand getView only
	 * a convertView inflated for the same kind of row, so the tag cast below matches the holder.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty guid gives 1, a header; any other guid gives 0, a student row.
		return TextUtils.isEmpty(list.get(position).guid) ? 1 : 0;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StuRoster s = (StuRoster) getItem(position);
		if (getItemViewType(position) == 1) {
			GroupHolder gHolder;
			if (convertView == null) {
				gHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.up_grade_student_group, null);
				gHolder.timeTv = ((TextView) convertView.findViewById(R.id.time));
				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupHolder) convertView.getTag();
			}
			// An empty time is cleared so a recycled view does not keep the previous item's text.
			if (!TextUtils.isEmpty(s.createTimeStr)) {
				gHolder.timeTv.setText(s.createTimeStr);
			} else {
				gHolder.timeTv.setText("");
			}
		} else {
			// Always true at this point, since the type is either 0 or 1.
			if (getItemViewType(position) == 0) {
				ChildHolder cHolder;
				if (convertView == null) {
					cHolder = new ChildHolder();
					convertView = inflater.inflate(R.layout.up_grade_student_child, null);
					cHolder.headView = ((CircularImage) convertView.findViewById(R.id.headPic));
					cHolder.nameTv = ((TextView) convertView.findViewById(R.id.name));
					cHolder.classNameTv = ((TextView) convertView.findViewById(R.id.className));
					cHolder.timeTv = ((TextView) convertView.findViewById(R.id.time));
					convertView.setTag(cHolder);
				} else {
					cHolder = (ChildHolder) convertView.getTag();
				}
				// Without a head url the default image is loaded, which also replaces a photo left
				// on a recycled row.
				if (!TextUtils.isEmpty(s.headUrl)) {
					MyImageLoader.loadHeaderImage(context, cHolder.headView, s.headUrl);
				} else {
					MyImageLoader.loadHeadDefultImage(context, cHolder.headView);
				}
				if (!TextUtils.isEmpty(s.name)) {
					cHolder.nameTv.setText(s.name);
				} else {
					cHolder.nameTv.setText("");
				}
				if (!TextUtils.isEmpty(s.clsName)) {
					cHolder.classNameTv.setText(s.clsName);
				} else {
					cHolder.classNameTv.setText("");
				}
				if (!TextUtils.isEmpty(s.createTimeStr)) {
					// The stored string is parsed by DateFormatUtil.dateFormat and formatted again
					// by dateFormat2, while the header shows it unchanged.
					cHolder.timeTv.setText(DateFormatUtil.dateFormat2(DateFormatUtil.dateFormat(s.createTimeStr)));
				} else {
					cHolder.timeTv.setText("");
				}
			}
		}
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; view types are worked out again per position from
	 * the new list.
	 */
	public void setList(List<StuRoster> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class GroupHolder {
		TextView timeTv;

		GroupHolder() {
		}
	}

	class ChildHolder {
		CircularImage headView;
		TextView nameTv;
		TextView classNameTv;
		TextView timeTv;

		ChildHolder() {
		}
	}
}
