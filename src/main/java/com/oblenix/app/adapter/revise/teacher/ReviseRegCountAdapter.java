/*
 * Feeds a list view with one statistics row per RegStudentTJData entry: a head picture, a name and
 * four counts. Each count is shown as a TJChartView scaled against the sum of all four and as a
 * text with a 人 suffix. getView inflates a row once, keeps its ViewHolder in the view tag and
 * refills it on reuse. The three mutators change the backing list and call notifyDataSetChanged so
 * the list redraws.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.RegStudentTJData;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.TJChartView;

import java.util.List;

public class ReviseRegCountAdapter extends BaseAdapter
{

	private LayoutInflater inflater = null;
	private Context context;
	private List<RegStudentTJData> list;

	public ReviseRegCountAdapter(Context context, List<RegStudentTJData> list)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount()
	{
		return list.size();
	}

	public RegStudentTJData getItem(int i)
	{
		return list.get(i);
	}

	public long getItemId(int i)
	{
		// An id names a position, not a particular entry.
		return i;
	}

	private View.OnClickListener mlistener = null;

	public View getView(int position, View view, ViewGroup Parent)
	{
		ViewHolder holder;
		Log.e("=======","执行了 "+position);
		// A new row is inflated without a parent and its holder is stored in the tag. A recycled
		// row gets its holder back from the tag, so every field below must be reset for the new
		// position.
		if (view == null) {
			view = inflater.inflate(R.layout.regstudent_count_info_item, null);
			holder = new ViewHolder(view);
			holder.userName = (TextView) view.findViewById(R.id.userName);
			holder.attendTotal = (TJChartView) view.findViewById(R.id.attendTotal);
			holder.parkTotal = (TJChartView) view.findViewById(R.id.parkTotal);
			holder.regTotal = (TJChartView) view.findViewById(R.id.regTotal);
			holder.registerTotal = (TJChartView) view.findViewById(R.id.registerTotal);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		RegStudentTJData item = list.get(position);
		// This sum is the shared denominator for all four charts. For example, attend 3, park 1,
		// register 4 and reg 2 give a sum of 10, so each chart gets its own count with a total of
		// 10.
		int sum = item.getAttendTotal() + item.getParkTotal() + item.getRegisterTotal() + item.getRegTotal();
		holder.attendTotal.setItemNum(item.getAttendTotal());
		holder.attendTotalTv.setText(item.getAttendTotal() + "人");
		holder.attendTotal.setTotal(sum);
		holder.parkTotal.setItemNum(item.getParkTotal());
		holder.parkTotalTv.setText(item.getParkTotal() + "人");
		holder.parkTotal.setTotal(sum);
		holder.regTotal.setItemNum(item.getRegTotal());
		holder.regTotalTv.setText(item.getRegTotal() + "人");
		holder.regTotal.setTotal(sum);
		holder.registerTotal.setItemNum(item.getRegisterTotal());
		holder.registerTotalTv.setText(item.getRegisterTotal() + "人");
		holder.registerTotal.setTotal(sum);
		String url = item.getHeadurl();
		// Null or empty URLs get the default head drawable; setting it explicitly keeps a recycled
		// row from showing the previous entry's picture.
		if (TextUtils.isEmpty(url) == false) {
			BaseApplication.displayPictureImage(holder.headPic, url);
		}
		else {
			holder.headPic.setImageResource(R.drawable.icon_default_head);
		}
		holder.userName.setText(item.getUserName());

		return view;
	}

	/**
	 * Holds the row's views. The constructor binds every annotated field, so the row layout must
	 * contain all eleven ids.
	 */
	static class ViewHolder {
		@Bind(R.id.headPic)
		CircularImage headPic;
		@Bind(R.id.userName)
		TextView userName;
		@Bind(R.id.textView)
		TextView textView;
		@Bind(R.id.regTotal)
		TJChartView regTotal;
		@Bind(R.id.parkTotal)
		TJChartView parkTotal;
		@Bind(R.id.registerTotal)
		TJChartView registerTotal;
		@Bind(R.id.attendTotal)
		TJChartView attendTotal;
		@Bind(R.id.regTotalTv)
		TextView regTotalTv;
		@Bind(R.id.parkTotalTv)
		TextView parkTotalTv;
		@Bind(R.id.registerTotalTv)
		TextView registerTotalTv;
		@Bind(R.id.attendTotalTv)
		TextView attendTotalTv;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}



	public void setRegStudentTJDataInfoList(List<RegStudentTJData> RegStudentTJDataInfos)
	{
		// Keeps the caller's list by reference, so the caller's later changes to it reach the
		// adapter.
		this.list = RegStudentTJDataInfos;
		this.notifyDataSetChanged();
	}


	public void setRegStudentTJDataInfo(int position,RegStudentTJData RegStudentTJDataInfo)
	{
		// position must lie within the current list size, or List.set throws
		// IndexOutOfBoundsException.
		this.list.set(position, RegStudentTJDataInfo);
		this.notifyDataSetChanged();
	}


	public void addRegStudentTJDataInfo(RegStudentTJData RegStudentTJDataInfo)
	{
		this.list.add(RegStudentTJDataInfo);
		this.notifyDataSetChanged();
	}


	public void setOnClickListener(View.OnClickListener listener)
	{
		this.mlistener = listener;
	}
}
