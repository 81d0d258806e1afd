/*
 * Shows a popup of months for one fee item, identified by id, and keeps a running charge in static
 * fields of ChargeMonthActivity. Tapping a row toggles its check box and the static selection map
 * of MonthListAdapter, then adds or removes a {id, feeMonths} map in ChargeMonthActivity.months
 * and moves ChargeMonthActivity.tempCharge up or down by price. Because that list and total are
 * shared, popups for different ids add into the same total. The confirm button counts the entries
 * for this id and writes both the overall total and this item's subtotal to the two TextViews.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblenix.app.activity.ChargeMonthActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.MonthListAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生端收费PopupWindow工具类
 * 
 */
public class PopupWindowUtils {

	private Context context;
	private View view;
	private List<Map<String, Object>> monthList;
	private PopupWindow popupWindow;
	private int screenWidth, screenHeigh;
	private View downview;
	/**
	 * Tags every month map this popup adds, and is passed to the adapter; the confirm handler
	 * counts only maps with this id.
	 */
	private int id;
	private TextView tView,totalCharge;
	/**
	 * Kept as text and parsed with Double.parseDouble on each tap and on confirm, so a non-numeric
	 * value throws NumberFormatException there.
	 */
	private String price;

	public PopupWindowUtils(Context context, int screenWidth, int screenHeigh,
			View view, View downView, List<Map<String, Object>> monthList,
			int id, TextView tView, TextView totalCharge, String price) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeigh = screenHeigh;
		this.view = view;
		this.downview = downView;
		this.monthList = monthList;
		this.id = id;
		this.tView = tView;
		this.totalCharge = totalCharge;
		this.price = price;
		init();
	}

	public void init() {
		popupWindow = new PopupWindow(view, screenWidth, screenHeigh);
		popupWindow.setFocusable(true);
		ListView listView = (ListView) downview.findViewById(R.id.monthList);
		final MonthListAdapter adapter = new MonthListAdapter(
				context, monthList, id);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				CheckBox ckBox = (CheckBox) v.findViewById(R.id.ckbox);
				ckBox.toggle();
				// HashMap compares by content, so a new map with the same id and month matches one
				// added earlier in contains and remove.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", PopupWindowUtils.this.id);
				map.put("feeMonths", adapter.getItem(position).get("Value"));
				if (MonthListAdapter.getIsSelected().get(position)) {
					MonthListAdapter.getIsSelected().put(position, false);
					// The guard keeps a month that is not in the list from lowering tempCharge.
					if (ChargeMonthActivity.months.contains(map)) {
						ChargeMonthActivity.months.remove(map);
						// BigDecimal.valueOf goes through the double's shortest decimal text, so
						// 0.3 minus a price of "0.1" gives 0.2 rather than 0.19999999999999998.
						ChargeMonthActivity.tempCharge = BigDecimal.valueOf(ChargeMonthActivity.tempCharge)
								.subtract(BigDecimal.valueOf(Double.parseDouble(price))).doubleValue();
					}
				} else {
					MonthListAdapter.getIsSelected().put(position, true);
					// The guard keeps the same month from being added, and charged, twice.
					if (!ChargeMonthActivity.months.contains(map)) {
						ChargeMonthActivity.months.add(map);
						ChargeMonthActivity.tempCharge = BigDecimal.valueOf(ChargeMonthActivity.tempCharge)
								.add(BigDecimal.valueOf(Double.parseDouble(price))).doubleValue();
					}
				}
			}
		});

		popupWindow.showAtLocation(downview, Gravity.BOTTOM | Gravity.RIGHT, 0,
				0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setText("<返回");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// 计算选择了多少月，用于TextView的显示
				int num = 0;
				for (int i = 0; i < ChargeMonthActivity.months.size(); i++) {
					// id here is the field; the stored value is compared via toString and
					// parseInt, so it matches whatever boxed number was put in.
					if (Integer.parseInt(ChargeMonthActivity.months.get(i).get("id").toString()) == id)
						num++;
				}
				// Shows the shared total across all ids, not just this popup's months.
				totalCharge.setText("共计：￥" + ChargeMonthActivity.tempCharge);
				// Plain double arithmetic: two months for this id at price "150" shows 300.0.
				tView.setText("" + Double.parseDouble(price) * num);
			}
		});

	}
}
