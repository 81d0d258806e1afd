/*
 * Shows activity wishes as tiles with avatar, name, wish text and an achieved marker, each tile
 * tinted with one of six colours picked at random. Tapping a tile opens the wish detail screen
 * with the wish's guid, except for tiles whose guid is "-1". Each click reads the guid from the
 * tile's tag, so a recycled tile always opens the wish it currently shows.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.RandomUtils;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActiviesWishDetailActivity;
import com.oblenix.app.model.revise.ActiviesWish;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseWishAdapter extends BaseAdapter {

	List<ActiviesWish> list;
	
	private Context context;
	//xml转变view的视图填充器
	private LayoutInflater inflater;
	
	/**
	 * Shared across getView calls and reassigned on every call, so it only holds the holder of the
	 * row bound last.
	 */
	private ViewHolder viewHolder = null;
	
	/**
	 * Colour resource ids for the tile backgrounds; one is picked at random on every bind.
	 */
	private int[] colors = {R.color.color1,R.color.color2,R.color.color3,R.color.color4,R.color.color5,R.color.color6};
	
	public ReviseWishAdapter(Context context,List<ActiviesWish> list){
		
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

		if(convertView==null){
			
			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.myimage, parent, false);
			
			viewHolder.itemLayout = (FrameLayout) convertView.findViewById(R.id.itemLayout);
			viewHolder.iv_image = (CircularImage) convertView.findViewById(R.id.headpic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.wish = (TextView) convertView.findViewById(R.id.wish);
			viewHolder.wishTrue = (ImageView) convertView.findViewById(R.id.wishTrue);
			
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ActiviesWish activiesWish = list.get(position);
		//显示头像
    	BaseApplication.displayPictureImage(viewHolder.iv_image, activiesWish.getHeadurl()); 
    	viewHolder.name.setText(activiesWish.getUserName());
    	viewHolder.wish.setText(activiesWish.getContent());
    	// Only isAchieve 1 shows the achieved marker; every other value hides it.
    	if(activiesWish.getIsAchieve()==1){
    		
    		viewHolder.wishTrue.setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.wishTrue.setVisibility(View.GONE);
    	}
    	
    	// The colour is drawn again on each getView, so the same wish can change colour when the
    	// list scrolls or refreshes.
    	viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(colors[RandomUtils.getRandom(colors.length)]));
    	// The guid is stored on the tile so the listener below reads the current wish at click
    	// time rather than one captured at bind time.
    	viewHolder.itemLayout.setTag(activiesWish.getGuid());
    	viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A "-1" guid makes the tile do nothing when tapped.
				if(!"-1".equals((String)v.getTag())){
					
					Intent intent = new Intent(context,ReviseActiviesWishDetailActivity.class);
					// The detail screen receives the guid under the "wishGuid" key.
					intent.putExtra("wishGuid", (String)v.getTag());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the tile's child views so getView looks them up once per inflated tile.
	 */
	static class ViewHolder {
		
		public FrameLayout itemLayout;
		
		public CircularImage iv_image;
		public TextView name;
		public TextView wish;
		public ImageView wishTrue;
	}
}
