/*
 * Shows a catalogue of GoodsInfo items with name, intro, current price, a struck-through market
 * price and a buyer count, using a ViewHolder on recycled rows. setGoodsList swaps in a new list,
 * addGoodsList appends to the current one and deleteAll empties it in place. Each of these
 * refreshes the list view.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.GoodsInfo;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.List;

public class GoodsListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GoodsInfo> goodsList;
	
	public GoodsListViewAdapter(Context context,List<GoodsInfo> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public GoodsInfo getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built only on fresh inflation and read back from the tag for recycled
		// rows.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_goods_item, null);
			holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName);
			holder.goodsInfo = (TextView)convertView.findViewById(R.id.goodsInfo);
			holder.goodsNowPrice = (TextView)convertView.findViewById(R.id.goodsNowPrice);
			holder.goodsOldPrice = (TextView)convertView.findViewById(R.id.goodsOldPrice);
			holder.goodsImg = (ShapedImageView)convertView.findViewById(R.id.goodsImg);
			holder.buyCount = (TextView)convertView.findViewById(R.id.buyCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodsName.setText(getItem(position).getName());
		holder.goodsInfo.setText(getItem(position).getIntro());
		holder.goodsNowPrice.setText("￥" + getItem(position).getPrice());
		holder.goodsOldPrice.setText("市场价 ￥" + getItem(position).getOldprice());
		// A buy count of 5 shows as "5人已购买".
		holder.buyCount.setText(getItem(position).getBuyCount() + "人已购买");
		BaseApplication.displayPictureImage(holder.goodsImg, getItem(position).getImg());
		// OR-ing the flag keeps the paint's other flags, and rebinding a recycled row simply
		// leaves strike-through set.
		holder.goodsOldPrice.getPaint().setFlags(holder.goodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	
	public class ViewHolder {
		ShapedImageView goodsImg;
		TextView goodsName;
		TextView goodsInfo;
		TextView goodsNowPrice;
		TextView goodsOldPrice;
		TextView buyCount;
	}
	
	public void deleteAll() {
		// Clears the list object itself, which is the caller's list if it was passed in through
		// the constructor or setGoodsList.
		goodsList.clear();
		notifyDataSetChanged();
	}
	
	public void setGoodsList(List<GoodsInfo> goods) {
		this.goodsList = goods;
		notifyDataSetChanged();
	}
	
	public void addGoodsList(List<GoodsInfo> goods) {
		// Appends to the current list in place, so that list must be mutable.
		this.goodsList.addAll(goods);
		notifyDataSetChanged();
	}

}
