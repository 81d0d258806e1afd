/*
 * Feeds an adapter-backed list with one row per ActiviesMain, showing its title, formatted update
 * time, a category label derived from its numeric type, and an image. getView reuses rows through
 * a ViewHolder stored in the row's tag, so every field it sets is overwritten on each bind. The
 * list can be cleared, replaced or appended to, and each of these is followed by
 * notifyDataSetChanged.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ActiviesMain;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.List;

public class ReviseActiviesAdapter extends BaseAdapter {

	private List<ActiviesMain> activiesList;
	private Context context;	
	private LayoutInflater inflater;
	private static final String TAG = "ReviseActiviesAdapter";
	private static final String TYPE_STRING = "typeString";
	
	public ReviseActiviesAdapter(Context context, List<ActiviesMain> activiesList) {	
		this.context = context;	
		this.activiesList = activiesList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activiesList.size();
	}
	
	@Override
	public ActiviesMain getItem(int position) {
		return activiesList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are looked up only when a new row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();		
			convertView = inflater.inflate(R.layout.activity_revise_activies_item, null);		
			holder.actityTitle = (TextView)convertView.findViewById(R.id.actityTitle);
			// The stroke width is set once per inflated row, so it carries over whenever the row
			// is reused.
			holder.actityTitle.getPaint().setStrokeWidth(48);
			holder.actityTime = (TextView)convertView.findViewById(R.id.actityTime);
			holder.actityType = (TextView)convertView.findViewById(R.id.actityType);
			holder.actityImg = (ImageView)convertView.findViewById(R.id.actityImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActiviesMain am = getItem(position);
		holder.actityTime.setText(DateFormatUtil.parseCommunityDate(am.getUpdateTimeStr()));
		
		// A null or empty title hides the view; VISIBLE is set explicitly so that a recycled row
		// that was hidden shows again.
		if (am.getTitle() != null && am.getTitle().length() > 0) {
			holder.actityTitle.setVisibility(View.VISIBLE);
			holder.actityTitle.setText(am.getTitle());
		} else {
			holder.actityTitle.setVisibility(View.GONE);
		}
		
		// Maps the type code to a fixed label: types 0 and 10 share a label, as do 2 and 6, and
		// type 7 uses the item's own typeString. A code not listed, such as 11, leaves the text
		// unchanged, so a recycled row keeps the label it showed before.
		if (am.getType() == -1) {
			holder.actityType.setText("获奖公布");
		} else if (am.getType() == 0) {
			holder.actityType.setText("有奖活动");
		} else if (am.getType() == 1) {
			holder.actityType.setText("幼教商城");	
		} else if (am.getType() == 2) {
			holder.actityType.setText("育儿百科");	
		} else if (am.getType() == 3) {
			holder.actityType.setText("幸运转盘");	
		} else if (am.getType() == 4) {
			holder.actityType.setText("礼品兑换");	
		} else if (am.getType() == 5) {
			holder.actityType.setText("趣味分享");	
		} else if (am.getType() == 6) {
			holder.actityType.setText("育儿百科");	
		} else if (am.getType() == 7) {
			holder.actityType.setText(am.getTypeString());
		} else if (am.getType() == 8) {
			holder.actityType.setText("亲子故事");	
		} else if (am.getType() == 9) {
			holder.actityType.setText("育儿社区");	
		} else if (am.getType() == 10) {
			holder.actityType.setText("有奖活动");	
		} else if (am.getType() == 12) {
			holder.actityType.setText("儿童护理");	
		} else if (am.getType() == 13) {
			holder.actityType.setText("种草清单");	
		} else if (am.getType() == 14) {
			holder.actityType.setText("家长学堂");	
		} else if (am.getType() == 15) {
			holder.actityType.setText("教师学院");	
		}
		// Without an image URL a default placeholder is loaded, which also replaces any image left
		// on a recycled row.
		if (!TextUtils.isEmpty(am.getImgs())) {
			BaseApplication.displayPictureImage(holder.actityImg, am.getImgs());
		}else{
			MyImageLoader.loadShopMallDefaultImage(context, holder.actityImg);
		}
		return convertView;
	}

	/**
	 * Clears the current list in place, which is the caller's own list when it came from the
	 * constructor or from setDataList.
	 */
	public void deleteAll() {
		activiesList.clear();
		notifyDataSetChanged();	
	}
	
	/**
	 * Takes the given list by reference, so later deleteAll or addDataList calls change the
	 * caller's list.
	 */
	public void setDataList(List<ActiviesMain> activiesList) {
		this.activiesList = activiesList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, so that list must support addAll.
	 */
	public void addDataList(List<ActiviesMain> activiesList) {
		this.activiesList.addAll(activiesList);
		notifyDataSetChanged();
	}
	
	public class ViewHolder {		
		TextView actityTitle;
		TextView actityTime;
		TextView actityType;
		ImageView actityImg;
	}
}
