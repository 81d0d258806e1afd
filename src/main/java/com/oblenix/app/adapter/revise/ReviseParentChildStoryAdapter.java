/*
 * Feeds a list view with parent-child story rows, binding each story's title, formatted publish
 * time, content, optional first image and read count into a recycled row. The adapter keeps the
 * caller's list by reference, so deleteItem and deleteAll change that same list and then call
 * notifyDataSetChanged to redraw. getView keeps a ViewHolder in each row's tag so a recycled row
 * skips its findViewById lookups.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ParentChildStory;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.List;

public class ReviseParentChildStoryAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<ParentChildStory> dataList;
	private String TAG = "ReviseMyDiaryAdapter";
	private View.OnClickListener mListener;
	private SharePreferenceUtil sp;
	
	/**
	 * dataList must be non-null, because getCount and getView read it directly without a check.
	 */
	public ReviseParentChildStoryAdapter(Context mContext,List<ParentChildStory> dataList,SharePreferenceUtil sp){
		this.mContext = mContext;
		this.dataList = dataList;
	    this.inflater = LayoutInflater.from(mContext);
	    this.sp  =sp;
	}
	

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ParentChildStory getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views cached once; a recycled row gets its holder
		// back through getTag in the else branch.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.revise_listview_item_of__my_diary, null);
			holder.Title=(TextView) convertView.findViewById(R.id.title);
			holder.Time=(TextView) convertView.findViewById(R.id.time);
			holder.Content=(TextView) convertView.findViewById(R.id.content);
		    holder.firstImg=(ImageView) convertView.findViewById(R.id.firstImg);
		    holder.btn_praise=(LinearLayout) convertView.findViewById(R.id.btn_praise);
		    holder.borwseTV=(TextView)convertView.findViewById(R.id.borwseTV);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final ParentChildStory parentChildStory=dataList.get(position);
		holder.Title.setText(parentChildStory.Title);
		holder.Time.setText(DateFormatUtil.parseDate(parentChildStory.pubTimeStr));
		holder.Content.setText(parentChildStory.content);
		if(!TextUtils.isEmpty(parentChildStory.firstImg) &&(parentChildStory.firstImg.contains("http://")||parentChildStory.firstImg.contains("https://"))){
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, parentChildStory.firstImg);
		}else{
			holder.firstImg.setVisibility(View.GONE);
		}
        // The text reads "already read by N people", so readTimes 5 gives 已有5人阅读.
        holder.borwseTV.setText("已有"+parentChildStory.readTimes+"人阅读");
		return convertView;
	}
	
	public class ViewHolder {
		private TextView Title;
		private TextView Time;
		private TextView Content;
		private ImageView firstImg; 
		private LinearLayout btn_praise;
		private TextView borwseTV;
	}
	
	/**
	 * 删除相应位置的item
	 * 
	 * @param position
	 */
	public void deleteItem(int position) {
		// This removes by index from the shared list, so an index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		this.dataList.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 删除所有item
	 * 
	 */
	public void deleteAll() {
		this.dataList.clear();
		this.notifyDataSetChanged();
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}
	

	
	
}
