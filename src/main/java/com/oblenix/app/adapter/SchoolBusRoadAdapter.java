/*
 * Draws a bus route as a column of station rows, greying stations already passed and placing a bus
 * icon by the bus's current position. Three inputs feed getView: the stations and the child's stop
 * from setData or setStationList, the passed stations from setStationList, and the bus's latest
 * position from setLatestLocation. Each setter clears remindSent. The next getView that finds a
 * bus position, at least one passed station and a non-empty child stop then sends one round of
 * BUS_REMIND, TIME_REMIND or ADVANCE_REMIND broadcasts comparing the bus with the child's stop.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.SchoolBusRemind;
import com.oblenix.app.model.SchoolBusStation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolBusRoadAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<SchoolBusStation> data;
	private int markcolorCount = 0;
	private List<Map<String, String>> hasGoneStationList = new ArrayList<Map<String, String>>();// 已经去过的站点列表
	private List<Map<String, String>> latestLocationList = new ArrayList<Map<String, String>>();// 车最新位置集合
																								// 一条数据
	private String ShuttlePointGuid;// 孩子所在站点guid
	private int ShuttlePointIndex;// 孩子所在站点index
	private SchoolBusRemind remind;
	private boolean remindSent = false;// 提醒是否已针对当前数据发送

	public SchoolBusRoadAdapter(Context context, SchoolBusRemind remind) {
		this.context = context;
		this.remind = remind;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves hasGoneStationList and latestLocationList untouched, so the icons keep using the
	 * lists set earlier.
	 */
	public void setData(List<SchoolBusStation> data, String ShuttlePointGuid, int ShuttlePointIndex) {

		this.data = data;
		this.ShuttlePointGuid = ShuttlePointGuid;
		this.ShuttlePointIndex = ShuttlePointIndex;
		remindSent = false;
		notifyDataSetChanged();
	}

	/**
	 * data stays null until setData or setStationList runs, so one of them must be called before
	 * the list is shown.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class MyView {
		public TextView tv;
		public ImageView point_img, bus_point, bus_point_1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView = null;
		if (null == convertView) {
			myView = new MyView();
			convertView = layoutInflater.inflate(R.layout.activity_schoolbus_roadstation_item, null);
			myView.tv = (TextView) convertView.findViewById(R.id.textview);
			myView.bus_point = (ImageView) convertView.findViewById(R.id.bus_point);
			myView.bus_point_1 = (ImageView) convertView.findViewById(R.id.bus_point_1);
			myView.point_img = (ImageView) convertView.findViewById(R.id.point_img);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		myView.tv.setText(data.get(position).getName());

		// A hasGone flag of 1 means passed (grey dot and grey text); any other value is drawn as
		// upcoming.
		if (data.get(position).getHasGone() == 1) {
			myView.point_img.setBackgroundResource(R.drawable.greypoint_img);
			myView.tv.setTextColor(Color.GRAY);
		} else {
			myView.point_img.setBackgroundResource(R.drawable.greenpoint_img);
			myView.tv.setTextColor(Color.BLACK);
		}
		// With no bus position, both bus icons are hidden on every row.
		if (latestLocationList == null || latestLocationList.size() <= 0) {
			myView.bus_point.setVisibility(View.GONE);
			myView.bus_point_1.setVisibility(View.GONE);
		} else {
			// With a bus position but no passed stations, the moving icon sits on row 0 only.
			if (hasGoneStationList.size() == 0) {
				if (position == 0) {
					myView.bus_point.setVisibility(View.VISIBLE);
					myView.bus_point_1.setVisibility(View.GONE);
				} else {
					myView.bus_point.setVisibility(View.GONE);
					myView.bus_point_1.setVisibility(View.GONE);
				}

			} else {
				// If the bus's station id equals the last passed station, the bus is parked there
				// and bus_point_1 goes on row size-1. Otherwise it is between stops and bus_point
				// goes on row size, the next station. Example: 3 passed stations and a different
				// current id put bus_point on row 3.
				if (latestLocationList.get(0).get("stationId").equals(hasGoneStationList.get(hasGoneStationList.size() - 1).get("stationId"))) {
					if (position == hasGoneStationList.size() - 1) {
						myView.bus_point.setVisibility(View.GONE);
						myView.bus_point_1.setVisibility(View.VISIBLE);
					} else {
						myView.bus_point.setVisibility(View.GONE);
						myView.bus_point_1.setVisibility(View.GONE);
					}
				} else {
					if (position == hasGoneStationList.size()) {
						myView.bus_point.setVisibility(View.VISIBLE);
						myView.bus_point_1.setVisibility(View.GONE);
					} else {
						myView.bus_point.setVisibility(View.GONE);
						myView.bus_point_1.setVisibility(View.GONE);
					}
				}
				// This block does not depend on position. Its broadcasts are sent once after each
				// data change, from the first row bound.
				if (!remindSent && ShuttlePointGuid != null && ShuttlePointGuid.length() > 0) {
					remindSent = true;
					// The bus standing at the child's stop sends BUS_REMIND with on.
					if (latestLocationList.get(0).get("stationId").equals(ShuttlePointGuid)) {
						Intent intent1 = new Intent("BUS_REMIND");
						intent1.putExtra("busInfo", "on");
						context.sendBroadcast(intent1);
					} else {
						String stationGuidStr = null;
						// Joins the passed station ids into one string so that contains can tell
						// whether the child's stop has been passed.
						for (int i = 0; i < hasGoneStationList.size(); i++) {
							stationGuidStr += " " + hasGoneStationList.get(i).get("stationId");
						}
						System.out.println("stationGuidStr  " + stationGuidStr);
						System.out.println("ShuttlePointGuid  " + ShuttlePointGuid);
						if (stationGuidStr.contains(ShuttlePointGuid)) {
							Intent intent = new Intent("BUS_REMIND");
							// If every station is passed and the bus is no longer at the last one,
							// the run is reported as over; any other case where the child's stop
							// is passed sends go.
							if (hasGoneStationList.size() == data.size()
									&& !latestLocationList.get(0).get("stationId")
											.equals(hasGoneStationList.get(hasGoneStationList.size() - 1).get("stationId"))) {
								intent.putExtra("busInfo", "over");
							} else {
								intent.putExtra("busInfo", "go");
							}
							context.sendBroadcast(intent);
						} else {
							// 剩余时间
							String time1 = hasGoneStationList.get(hasGoneStationList.size() - 1).get("time");
							// Pairs the time recorded at the last passed station with the
							// scheduled time of the station at the same index in data, and
							// broadcasts their difference only when both are non-empty.
							String time2 = data.get(hasGoneStationList.size() - 1).getTime();
							if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
								Intent intent1 = new Intent("TIME_REMIND");
								intent1.putExtra("timeDifference", DateFormatUtil.timeDifference(time1, time2));
								context.sendBroadcast(intent1);
							}
							// 到提前站点提醒
							if (Constant.hasRemind == 0) {
								// Fires when the last passed index equals ShuttlePointIndex -
								// remindNum - 1. Example: with the child at index 6 and remindNum
								// 2, it fires once the last passed station is index 3. This is
								// skipped entirely unless Constant.hasRemind is 0.
								if (hasGoneStationList.size() - 1 == ShuttlePointIndex - remind.getRemindNum() - 1) {
									Intent mIntent = new Intent("ADVANCE_REMIND");
									context.sendBroadcast(mIntent);
								}
							}
						}
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Casts to RelativeLayout params, so the button's parent must be a RelativeLayout or a
	 * ClassCastException is thrown.
	 */
	public void setHeight(Button btn, int heightvalues) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btn.getLayoutParams();
		p.height = heightvalues;
		btn.setLayoutParams(p);
	}

	/**
	 * Replaces data but keeps the child's stop guid and index from the last setData.
	 */
	public void setStationList(List<SchoolBusStation> stationList, List<Map<String, String>> hasGoneStationList) {
		data = stationList;// 去过和未去过的所有站点集合
		this.hasGoneStationList = hasGoneStationList;
		remindSent = false;
		notifyDataSetChanged();
	}

	/**
	 * getView reads only the first map's stationId from this list.
	 */
	public void setLatestLocation(List<Map<String, String>> latestLocationList) {
		this.latestLocationList = latestLocationList;
		remindSent = false;
		notifyDataSetChanged();
	}
}
