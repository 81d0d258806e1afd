/*
 * Renders order goods rows from maps keyed "img", "name", "planname", "price", "number" and
 * optionally "logOrderNo". A ViewHolder tagged on each inflated row saves repeated view lookups
 * when rows are recycled. The express-number line appears only when "logOrderNo" is present.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.List;
import java.util.Map;

public class GoodsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Every map must hold non-null values for img, name, planname, price and number, because
	 * getView calls toString on each and a missing one throws NullPointerException.
	 */
	private List<Map<String, Object>> goodsList;
	private Context context;
	
	public GoodsListAdapter(Context context,List<Map<String, Object>> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created only when a row is freshly inflated; recycled rows get it back
		// from the view tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_goodslist_item, null);
			holder.goodsImg = (ShapedImageView)convertView.findViewById(R.id.goodsImg);
			holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName);
			holder.goodsPlan = (TextView)convertView.findViewById(R.id.goodsPlan);
			holder.goodsPrice = (TextView)convertView.findViewById(R.id.goodsPrice);
			holder.goodsNum = (TextView)convertView.findViewById(R.id.goodsNum);
			holder.expressNo = (TextView)convertView.findViewById(R.id.expressNo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//不规则商品图片
		BaseApplication.displayPictureImage(holder.goodsImg, getItem(position).get("img").toString());
		holder.goodsName.setText(getItem(position).get("name").toString());
		holder.goodsPlan.setText(getItem(position).get("planname").toString());
		// A price of 25 shows as "￥25", and a number of 2 shows as "x2".
		holder.goodsPrice.setText("￥" + getItem(position).get("price").toString());
		holder.goodsNum.setText("x" + getItem(position).get("number").toString());
		// The else branch hides the line, so a recycled row does not keep the previous item's
		// express number.
		if(getItem(position).get("logOrderNo") != null) {
			holder.expressNo.setVisibility(View.VISIBLE);
			holder.expressNo.setText(getItem(position).get("logOrderNo").toString());
		} else {
			holder.expressNo.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the six child views found once per inflated row.
	 */
	public class ViewHolder {
		private ShapedImageView goodsImg;
		private TextView goodsName;
		private TextView goodsPlan;
		private TextView goodsPrice;
		private TextView goodsNum;
		private TextView expressNo;
	}

}
