/*
 * Binds ReviseMyPrize records into prize cards showing a time, a name, a source label, the
 * delivery status, contact details, an address and a grid of prize items built in code. The
 * dealState value picks the colors and the status text: 0 shows the pending label and the edit
 * icon, 1 to 9 show an orange status line, and 10 shows a gray ended state. The noSend and edit
 * views carry the row position as their tag and share one click listener, which is set through
 * setOnClickListener and attached only when a row is bound. The list mutators change dataList and
 * then call notifyDataSetChanged to redraw.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.PrizeChild;
import com.oblenix.app.model.revise.ReviseMyPrize;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.DensityUtil;

import java.util.List;

public class ReviseMyPrizeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReviseMyPrize> dataList;
	private LayoutInflater inflater;
	private View.OnClickListener mListener;

	private SharePreferenceUtil sp;

	/**
	 * Screen width captured once at construction; it is used only for the column margins of the
	 * prize grid.
	 */
	private int with;

	public ReviseMyPrizeAdapter(Context context, List<ReviseMyPrize> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		with = ScreenUtils.getScreenWidth(mContext);
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dataList.size();
	}

	@Override
	public ReviseMyPrize getItem(int i) {
		return dataList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_revise_myprize_item, null);

			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.type = (TextView) view.findViewById(R.id.type);
			viewHolder.edit = (ImageView) view.findViewById(R.id.edit);
			viewHolder.noSend = (TextView) view.findViewById(R.id.noSend);
			viewHolder.hasSend = (TextView) view.findViewById(R.id.hasSend);
			viewHolder.namePhone = (TextView) view.findViewById(R.id.namePhone);
			viewHolder.address = (TextView) view.findViewById(R.id.address);
			viewHolder.prizeLayout = (LinearLayout) view
					.findViewById(R.id.prizeLayout);
			viewHolder.topLayout = (LinearLayout) view
					.findViewById(R.id.topLayout);
			viewHolder.topImg = (ImageView) view
					.findViewById(R.id.topImg);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ReviseMyPrize data = dataList.get(i);

		viewHolder.time.setText(DateFormatUtil.parseDate(data.getPrizeTimeStr()));
		viewHolder.name.setText(data.getName());

		// Type codes 0 to 4 each map to one fixed source label.
		if (data.getType() == 0) {
			viewHolder.type.setText("礼品兑换");
		}
		if (data.getType() == 1) {
			viewHolder.type.setText("幸运转盘");
		}
		if (data.getType() == 2) {
			viewHolder.type.setText("一起来玩");
		}
		if (data.getType() == 3) {
			viewHolder.type.setText("趣味竞猜");
		}
		if (data.getType() == 4) {
			viewHolder.type.setText("有奖活动");
		}

		// State 0 is the only one that shows the pending label and the edit icon, and hides the
		// status text.
		if (data.getDealState() == 0) {
			viewHolder.noSend.setVisibility(View.VISIBLE);
			viewHolder.edit.setVisibility(View.VISIBLE);
			viewHolder.hasSend.setVisibility(View.GONE);
			viewHolder.topLayout.setBackgroundColor(mContext.getResources().getColor(R.color.prize_orange_top));
			viewHolder.topImg.setBackgroundResource(R.drawable.myprize_devier_orange);
		} else {
			viewHolder.noSend.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.hasSend.setVisibility(View.VISIBLE);

			// States 1 to 9 keep the orange header and show a status line in orange; states 1 and
			// 2 append the courier number.
			if (data.getDealState() != 10) {
				viewHolder.topLayout.setBackgroundColor(mContext.getResources().getColor(R.color.prize_orange_top));
				viewHolder.topImg.setBackgroundResource(R.drawable.myprize_devier_orange);
				if (data.getDealState() == 1) {
					viewHolder.hasSend.setText("物流快递中 快递单号:" + data.getCourier());
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 2) {
					viewHolder.hasSend.setText("物流快递成功 快递单号:" + data.getCourier());
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 3) {
					viewHolder.hasSend.setText("物流快递失败");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 4) {
					viewHolder.hasSend.setText("用户自取中");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 5) {
					viewHolder.hasSend.setText("用户自取成功");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 6) {
					viewHolder.hasSend.setText("用户自取失败");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 7) {
					viewHolder.hasSend.setText("人工派送中");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 8) {
					viewHolder.hasSend.setText("人工派送失败");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				} else if (data.getDealState() == 9) {
					viewHolder.hasSend.setText("人工派送成功");
					viewHolder.hasSend.setTextColor(mContext.getResources()
							.getColor(R.color.Orange));
				}

			} else {
				// State 10 is the only one that switches the header and divider to gray.
				viewHolder.hasSend.setText("已结束");
				viewHolder.hasSend.setTextColor(mContext.getResources()
						.getColor(R.color.darkgray));
				viewHolder.topLayout.setBackgroundColor(mContext.getResources().getColor(R.color.prize_gray_top));
				viewHolder.topImg.setBackgroundResource(R.drawable.myprize_devier);
			}
		}

		// Because && binds tighter than ||, the line shows when either the name or the phone is
		// non-empty. Name "abc" with a null phone gives "abc " with a trailing space.
		if ((data.getUserName() != null && data.getUserName().length() > 0)
				|| data.getPhone() != null && data.getPhone().length() > 0) {
			viewHolder.namePhone.setText((data.getUserName() != null ? data.getUserName() : "") + " "
					+ (data.getPhone() != null ? data.getPhone() : ""));
		} else {
			viewHolder.namePhone.setText("暂无联系方式");
		}
		if (data.getAddress() != null && data.getAddress().length() > 0) {
			viewHolder.address.setText(data.getAddress());
		} else {
			viewHolder.address.setText("暂无收货地址");
		}

		List<PrizeChild> prizeChilds = data.getPrizeList();
		// A recycled card still holds the previous record's prize cells, so they are cleared
		// before the grid is rebuilt.
		viewHolder.prizeLayout.removeAllViews();
		if (prizeChilds != null && prizeChilds.size() > 0) {
			viewHolder.prizeLayout.setVisibility(View.VISIBLE);
			RelativeLayout rLayout = new RelativeLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rLayout.setLayoutParams(layoutParams);
			// m is the column and n the row. n starts at -1 so that the first item, where j % 4 ==
			// 0, moves it to row 0.
			int m = 0;
			int n = -1;
			for (int j = 0; j < prizeChilds.size(); j++) {
				PrizeChild child = prizeChilds.get(j);
				LinearLayout layout = new LinearLayout(mContext);
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(childLayoutParams);
				layout.setOrientation(LinearLayout.VERTICAL);
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						ScreenUtils.getScreenWidth(mContext) / 5,
						ScreenUtils.getScreenWidth(mContext) / 5));
				BaseApplication.displayPictureImage(img, child.getPrizeImg());
				TextView numText = new TextView(mContext);
				numText.setText(child.getPrizeName() + " X"
						+ child.getPrizeNumber());
				numText.setLines(2);
				numText.setEllipsize(TextUtils.TruncateAt.END);
				numText.setPadding(0, 0, DensityUtil.dip2px(mContext, 8), 0);
				numText.setTextColor(mContext.getResources().getColor(
						R.color.darkgray));
				numText.setTextSize(12);
				RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
						ScreenUtils.getScreenWidth(mContext) / 5 + 50,
						ScreenUtils.getScreenWidth(mContext) / 5 + 50);
				// 每行4个, n为行号, m为列号
				if (j % 4 == 0) {
					n++;
					m = 0;
				} else {
					m++;
				}
				// On a 1080 px screen each column step is (1030 / 4) + 10 = 267, so column 2 sits
				// at 544. Each row step is 1080 / 5 + 50 = 266, so row 1 sits at 286.
				btParams.leftMargin = (((with - 50) / 4) + 10) * (m) + 10;
				// Row 0 sits at 20px and row n one cell height (screen/5 + 50) lower per row.
				// These are raw pixels, not dp.
				if (n <= 0) {
					btParams.topMargin = 20;
				} else {
					btParams.topMargin = n * (ScreenUtils.getScreenWidth(mContext) / 5 + 50) + 20;
				}
				layout.addView(img);
				layout.addView(numText);
				rLayout.addView(layout, btParams);
			}
			viewHolder.prizeLayout.addView(rLayout);
		} else {
			viewHolder.prizeLayout.setVisibility(View.GONE);
		}

		// Tags hold the adapter position, so the shared listener can tell which record was tapped.
		viewHolder.noSend.setTag(i);
		viewHolder.noSend.setOnClickListener(mListener);
		viewHolder.edit.setTag(i);
		viewHolder.edit.setOnClickListener(mListener);

		return view;
	}

	public class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView type;
		private ImageView edit;
		private TextView noSend;
		private TextView hasSend;
		private TextView namePhone;
		private TextView address;
		private LinearLayout prizeLayout;
		private LinearLayout topLayout;
		private ImageView topImg;
	}

	/**
	 * Clears the list object the adapter holds, which may be the caller's own list.
	 */
	public void deleteAll() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference, so a later addDataList or deleteAll changes that same
	 * list.
	 */
	public void setDataList(List<ReviseMyPrize> datas) {
		this.dataList = datas;
		notifyDataSetChanged();
	}

	public void addDataList(List<ReviseMyPrize> datas) {
		this.dataList.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * List.set throws IndexOutOfBoundsException when the position is outside the current list.
	 */
	public void setItemData(int position, ReviseMyPrize myPrize) {
		this.dataList.set(position, myPrize);
		notifyDataSetChanged();
	}

	/**
	 * The listener is attached only in getView, so rows that are already bound keep the old
	 * listener until they are bound again.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.mListener = listener;
	}
}
