/*
 * Binds ActiviesYoujiang items to list rows that show a title and a first image. When flag is 0,
 * each row also shows a colored state label and a deadline line. Inflated rows are reused through
 * a ViewHolder kept in the view tag. The backing list can be replaced, appended to or cleared, and
 * each of these calls notifyDataSetChanged so the list view redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ActiviesYoujiang;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.List;

public class ReviseActiviesYoujiangAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ActiviesYoujiang> dataList;
	/**
	 * When this is 0, the state and deadline views are filled in. With any other value, getView
	 * does not change those views.
	 */
	private int flag = 0;
	private SharePreferenceUtil sp;

	public class ViewHolder {
		private TextView state;
		private TextView title;
		private ImageView firstImg;
		private TextView time;
	}

	public ReviseActiviesYoujiangAdapter(Context context, List<ActiviesYoujiang> dataList,
			SharePreferenceUtil sp, int flag) {
		this.mContext = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
		this.sp = sp;
		this.flag = flag;
	}

	public int getCount() {
		return dataList.size();
	}

	public ActiviesYoujiang getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_revise_activies_youjiang_item, null);

			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.firstImg = (ImageView) convertView
					.findViewById(R.id.firstImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ActiviesYoujiang data = dataList.get(position);
		// State 4 is shown in grey with the deadline hidden. States 1, 2 and 3 are orange. State 1
		// shows the sign-up end time. State 2 shows the vote end time, labelled one of two ways
		// depending on whether isVoteType is 0. State 3 hides the time line.
		if (flag == 0) {
			holder.state.setVisibility(View.VISIBLE);
			if (data.getState()==4) {
				holder.state.setText("[已结束]");
				holder.state.setTextColor(mContext.getResources().getColor(
						R.color.font_color_frenchGrey));
				holder.time.setVisibility(View.GONE);
			} else{
				holder.state.setTextColor(mContext.getResources().getColor(
						R.color.Orange));
				if (data.getState()==1) {
					holder.state.setText("[火热报名中]");
					holder.time.setVisibility(View.VISIBLE);
					// Only the first 11 characters of the end-time string are kept. A string
					// shorter than 11 characters makes substring throw
					// StringIndexOutOfBoundsException.
					holder.time.setText("报名截止:"+data.getSignupEndTimeStr().substring(0, 11));
				}
				if (data.getState()==2) {
					holder.time.setVisibility(View.VISIBLE);
					if (data.getIsVoteType()==0) {
						holder.state.setText( "[评选进行中]");
						holder.time.setText("评选截止:"+data.getVoteEndTimeStr().substring(0, 11));
					}else {
						holder.state.setText("[投票进行中]");
						holder.time.setText("投票截止:"+data.getVoteEndTimeStr().substring(0, 11));
					}
				}
				if (data.getState()==3) {
					holder.state.setText( "[等待开奖]");
					holder.time.setVisibility(View.GONE);
				}
			}
		}

		holder.title.setText(data.getName());

		// Only the first comma-separated entry is displayed. For example, "a.jpg,b.jpg" shows
		// a.jpg.
		if (data.getImgs()!=null&&data.getImgs().length() > 0) {
			String[] ss = data.getImgs().split(",");
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, ss[0]);
		}else {
			holder.firstImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The current list is cleared in place. When that is the list object passed to the constructor
	 * or setDataList, the caller's list is emptied too.
	 */
	public void deleteAll(){
		dataList.clear();
		notifyDataSetChanged();
	}
	
	public void setDataList(List<ActiviesYoujiang> datas){
		this.dataList = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * Items are appended to whatever list the constructor or setDataList last stored, which is the
	 * caller's list object.
	 */
	public void addDataList(List<ActiviesYoujiang> datas){
		this.dataList.addAll(datas);
		notifyDataSetChanged();
	}
}
