/*
 * Lists prizes, one row per map in prizeList, showing an image from "prizeImg", the name from
 * "prizeName" and a rank label picked by the numeric "level". Rows reuse their views through a
 * ViewHolder stored as the view's tag.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;
import java.util.Map;

public class ShowPrizeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private List<Map<String, Object>> prizeList;

    /**
     * Constructor
     */
    public ShowPrizeAdapter(Context context,List<Map<String, Object>> prizeList) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.prizeList = prizeList;
    }

    @Override
	public int getCount() {
        return prizeList.size();
    }

    @Override
	public Map<String, Object> getItem(int position) {
        return prizeList.get(position);
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
        // A fresh row is inflated without a parent and its views are looked up once. A recycled
        // row reuses the cached lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_integralparadise_quiz_showprize_item, null);
           holder.prizeName = (TextView) convertView.findViewById(R.id.prizeName);
           holder.prizeImg = (ImageView) convertView.findViewById(R.id.prizeImg);
           holder.prizeLevel = (TextView) convertView.findViewById(R.id.prizeLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseApplication.displayPictureImage(holder.prizeImg,prizeList.get(position).get("prizeImg").toString());
       holder.prizeName.setText(prizeList.get(position).get("prizeName").toString());
       // Levels 1 to 6 each set their own label. Any other level leaves prizeLevel as it was, so a
       // recycled row keeps the previous row's label.
       switch (Integer.parseInt(prizeList.get(position).get("level").toString())) {
	          case 1:
               holder.prizeLevel.setText("一等奖");
		          break;
	          case 2:
	        	  holder.prizeLevel.setText("二等奖");
		          break;
	          case 3:
	        	  holder.prizeLevel.setText("三等奖");
		          break;
	          case 4:
	        	  holder.prizeLevel.setText("四等奖");
		          break;
	          case 5:
	        	  holder.prizeLevel.setText("五等奖");
		          break;
	          case 6:
	        	  holder.prizeLevel.setText("六等奖");
		          break;
          }
        return convertView;
    }
	/**
	 * Holds the three views of one prize row and is kept as the row view's tag.
	 */
	public class ViewHolder {
		TextView prizeName;
        ImageView prizeImg;
        TextView prizeLevel;
    }
}
