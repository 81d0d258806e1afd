/*
 * Binds a list of NutritionalDiet entries to list rows, each with a weekday badge, a time and the
 * meal text. Periods that mention Saturday or Sunday get a gray badge and all others a blue one.
 * Meal text goes through replaceContent so each meal label starts its own line. setDietList swaps
 * the backing list and triggers a redraw.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

public class NutritionalDietAdapter extends BaseAdapter{

	private Context context;
	private List<NutritionalDiet> dietList = new ArrayList<NutritionalDiet>();
	private LayoutInflater inflater;
	private SharePreferenceUtil sp;

	public NutritionalDietAdapter(Context context, List<NutritionalDiet> dietList,SharePreferenceUtil sp) {
		this.context = context;
		this.dietList = dietList;
		this.sp = sp;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return dietList.size();
	}

	@Override
	public NutritionalDiet getItem(int position) {

		return dietList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over from one position to another.
		convertView = inflater.inflate(R.layout.activity_nutritionaldiet_item, null);
		TextView week=(TextView) convertView.findViewById(R.id.week);
		TextView date=(TextView) convertView.findViewById(R.id.date);
		TextView content=(TextView) convertView.findViewById(R.id.content);
		NutritionalDiet dietInfo = dietList.get(position);
		// A null period skips the weekend test and gets the blue badge.
		if(dietInfo.getPeriods()!=null&&(dietInfo.getPeriods().contains("星期六")||dietInfo.getPeriods().contains("星期日"))){
			week.setBackgroundResource(R.drawable.circle_textview_gray_of_nutrition);
		}else{
			week.setBackgroundResource(R.drawable.circle_textview_blue_of_nutrition);
		}
		week.setText(dietInfo.getPeriods());
		date.setText(dietInfo.getTime());
		// Null or empty content leaves the text blank. Only the principal role also gets the orange edit hint.
		if(dietInfo.getContent()!=null&&dietInfo.getContent().length()>0){
			content.setText(replaceContent(dietInfo.getContent()));
		}else{
			if (sp.getRole() == RoleType.PRINCIPAL) {
				content.setText("");
				content.setHint("点击编辑食谱");
				content.setHintTextColor(context.getResources().getColor(R.color.font_color_Orange));
			}else{
				content.setText("");
			}

		}
		return convertView;
	}
	
	/**
	 * Turns full-width colons into ASCII ones, puts a newline and colon before each meal label,
	 * then folds the doubled colon that appears when the label already had one. Example: "早餐：粥"
	 * becomes "早餐:粥", then "\n早餐::粥", then "\n早餐:粥", and trim drops the leading newline.
	 */
	private String replaceContent(String content){
		String temp = content.replace("：", ":").replace("早餐","\n早餐:").replace("早点","\n早点:").replace("午餐", "\n午餐:").replace("中餐", "\n中餐:").replace("午点", "\n午点:").replace("::", ":");
		if(temp.startsWith("\n")){
			temp.subSequence(temp.indexOf("\n"), temp.length());
		}
		return temp.trim();
	}

	/**
	 * Keeps the caller's list object rather than a copy, then notifies so the rows are rebuilt.
	 */
	public void setDietList(List<NutritionalDiet> dietList) {
		this.dietList = dietList;
		this.notifyDataSetChanged();
	}
}
