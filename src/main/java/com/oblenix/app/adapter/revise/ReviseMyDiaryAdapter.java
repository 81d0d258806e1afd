/*
 * Binds a list of ZoneArtic entries to rows showing the title, update time, content, a counter
 * label and an optional first image. The isBabyShow flag switches the counter between a
 * participation count and a read count. The remaining methods change the backing list and then
 * call notifyDataSetChanged so the list view redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.List;

public class ReviseMyDiaryAdapter extends BaseAdapter{
	
	private String TAG = "ReviseMyDiaryAdapter";
	private List<ZoneArtic> dataList;
	private LayoutInflater inflater;
	private Context mContext;
	private SharePreferenceUtil sp;
	/**
	 * Set only by the four-argument constructor; with the three-argument constructor it stays
	 * false, and rows show the read-count label.
	 */
	private boolean isBabyShow;
	private View.OnClickListener mListener;
	
	
	/**
	 * The adapter keeps a reference to the caller's list rather than a copy, so deleteItem,
	 * deleteAll and addRecommendList also change that list.
	 */
	public ReviseMyDiaryAdapter(Context context,List<ZoneArtic> list,SharePreferenceUtil sp){
		mContext = context;
		this.dataList = list;
		this.inflater = LayoutInflater.from(context);
		this.sp = sp;
	}
	
	public ReviseMyDiaryAdapter(Context context,List<ZoneArtic> list,SharePreferenceUtil sp,boolean isBabyShow){
		mContext = context;
		this.dataList = list;
		this.inflater = LayoutInflater.from(context);
		this.sp = sp;
		this.isBabyShow = isBabyShow;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ZoneArtic getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.revise_listview_item_of__my_diary, null);
			holder.Title = (TextView) convertView.findViewById(R.id.title);
			holder.Time = (TextView) convertView.findViewById(R.id.time);
			holder.Content = (TextView) convertView.findViewById(R.id.content);
			holder.firstImg = (ImageView) convertView.findViewById(R.id.firstImg);
			holder.btn_praise = (LinearLayout) convertView.findViewById(R.id.btn_praise);
			holder.borwseTV = (TextView)convertView.findViewById(R.id.borwseTV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ZoneArtic zoneArtic = dataList.get(position);
		
		holder.Title.setText(zoneArtic.title);
		holder.Time.setText(DateFormatUtil.parseDate(zoneArtic.updateTimeStr));
		holder.Content.setText(zoneArtic.content);
		// When true, the label shows shareTimes as a participation count; when false, it shows
		// readtimes as a read count.
		if(isBabyShow){
			holder.borwseTV.setText(zoneArtic.shareTimes+"人已参与");
		}else{
			holder.borwseTV.setText("已有"+zoneArtic.readtimes+"人阅读");
		}
		
		if (!TextUtils.isEmpty(zoneArtic.imgUrl)&&(zoneArtic.imgUrl.contains("http://") || zoneArtic.imgUrl.contains("file://"))) {
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, zoneArtic.imgUrl);
		}else if(!TextUtils.isEmpty(zoneArtic.imgs)&&(zoneArtic.imgs.contains("http://")||zoneArtic.imgs.contains("file://"))){
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, zoneArtic.imgs);
		}else{
			holder.firstImg.setVisibility(View.GONE);
		}
		
		Log.i(TAG, "====设置数据");
		return convertView;
	}

	public void deleteItem(int position) {
		dataList.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void deleteAll(){
		dataList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list reference, so later deletions and appends act on this new list.
	 */
	public void setRecommendList(List<ZoneArtic> datas) {
		this.dataList = datas;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current backing list in place; calling it before any list is set would fail
	 * because dataList would be null.
	 */
	public void addRecommendList(List<ZoneArtic> datas) {
		this.dataList.addAll(datas);
		notifyDataSetChanged();
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		mListener = listener;
	}
	
	public class ViewHolder{
		private TextView Title,Time,Content,borwseTV;
		private LinearLayout btn_praise;
		private ImageView firstImg;
	}

}
