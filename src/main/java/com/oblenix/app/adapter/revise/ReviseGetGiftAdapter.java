/*
 * Lists exchangeable gifts, each row showing cost, stock, name, start time, image and a
 * level-based reduced cost, with an exchange button whose text, background and enabled state
 * follow the gift's state. Row colours cycle every three positions. Pressing an enabled button
 * sends a GET to "ActivityInfo/ExchangePrize/" with "userGuid/giftGuid", where the user guid comes
 * from the "saveUser" preferences. The JSON reply's code picks a toast. On success for a type 2
 * gift, the address screen opens with the returned guid.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallMyAddressActivity;
import com.oblenix.app.model.revise.ExchangeGift;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.TrapezoidView;

import java.util.List;

/**
 * 可兑换的礼品
 */
public class ReviseGetGiftAdapter extends BaseAdapter {
	private List<ExchangeGift> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Opened once in the constructor and read at click time, so each exchange uses the guid stored
	 * at that moment.
	 */
	protected SharePreferenceUtil sp = null;

	/**
	 * There are three colours picked by position % 3, so rows 0, 3, 6 … share the first colour.
	 */
	private int[] arrViewbg = {  //TrapezoidView icon
			Color.parseColor("#FF339933"),
		    Color.parseColor("#FFFFCC33"),
		    Color.parseColor("#FF336699")  
		    }; 
	/**
	 * Indexes 0–2 are used for enabled buttons via position % 3, and index 3 only for disabled
	 * ones.
	 */
	private int[] arrButtonbg={ //兑换按钮bg
			R.drawable.corners_bg_red, 
			R.drawable.corners_bg_red,
			R.drawable.corners_bg_red, 
			R.drawable.corners_bg_b2
			};

	public ReviseGetGiftAdapter(Context context, List<ExchangeGift> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		sp = new SharePreferenceUtil(context, "saveUser");
		
		// This calls list.size(), so the list must not be null.
		Log.i("ReviseGetGiftAdapter", "===list="+list.size());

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
				Log.i("===", "getView");

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.revise_listview_item_get_gift, parent, false);

			mViewHolder.mPoints = (TextView) convertView.findViewById(R.id.points); //分数
			mViewHolder.mNum = (TextView) convertView.findViewById(R.id.num); //礼品数量
			mViewHolder.mGift = (TextView) convertView.findViewById(R.id.gift);//礼品名称
			mViewHolder.mTime = (TextView) convertView.findViewById(R.id.time);//兑换时间段
			mViewHolder.mExchange = (Button) convertView.findViewById(R.id.exchange); //兑换
			mViewHolder.mGiftImage = (ImageView) convertView.findViewById(R.id.giftImage); //礼品图片

			mViewHolder.mTrapezoidView = (TrapezoidView) convertView.findViewById(R.id.trapezoidView);
			mViewHolder.zePoints=(TextView) convertView.findViewById(R.id.zePoints); //所需花费积分

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ExchangeGift exchangeGift = list.get(position);

		// For example, position 4 gives 4 % 3 = 1, the second colour.
		mViewHolder.mTrapezoidView.setViewbg(arrViewbg[position%3]);

		//兑换时间
		if(!TextUtils.isEmpty(exchangeGift.begTimeStr)){
			// Expects a "YYYY-MM-DD HH:MM..." layout of at least 16 characters. Characters 5–7 are
			// the month and 8–10 the day; parseInt drops a leading zero, so "03" shows as 3.
			// Characters 11–16 give "HH:MM" unchanged.
			int month=Integer.parseInt((String) exchangeGift.begTimeStr.subSequence(5,7));
			int day=Integer.parseInt((String) exchangeGift.begTimeStr.subSequence(8,10));
			mViewHolder.mTime.setText(month + "月" + day + "日 " +
					exchangeGift.begTimeStr.subSequence(11, 16) + "开始");
		}else{
			// Cleared explicitly so a recycled row does not keep the previous gift's time.
			mViewHolder.mTime.setText("");
		}

		// Only state 1 enables the button; any other state disables it and uses arrButtonbg[3].
		if (exchangeGift.state == 1) {   //可兑换
			mViewHolder.mExchange.setText("立即兑换");
			mViewHolder.mExchange.setBackgroundResource(arrButtonbg[position%3]);
			mViewHolder.mExchange.setEnabled(true);
		} else {  //不可兑换
			// When exNumber equals number the out-of-stock text is shown; otherwise the
			// time-limited text is shown.
			if(exchangeGift.exNumber==exchangeGift.number){
				mViewHolder.mExchange.setText("库存不足");
			}else {
				mViewHolder.mExchange.setText("限时兑换");
			}
			mViewHolder.mExchange.setBackgroundResource(arrButtonbg[3]);
			mViewHolder.mExchange.setEnabled(false);
		}
		mViewHolder.mPoints.setText(exchangeGift.points+"积分");
		mViewHolder.mNum.setText(exchangeGift.exNumber+"/"+exchangeGift.number+"个");
		mViewHolder.mGift.setText(exchangeGift.name);
		// The reduced cost line appears only when zePoints is lower than points; equal or higher
		// hides it.
		if(exchangeGift.points>exchangeGift.zePoints){
			mViewHolder.zePoints.setVisibility(View.VISIBLE);
			mViewHolder.zePoints.setText("根据您的等级，只需"+exchangeGift.zePoints+"积分");
		}else{
			mViewHolder.zePoints.setVisibility(View.GONE);
		}

		BaseApplication.displayPictureImage(mViewHolder.mGiftImage,exchangeGift.imgUrl);//礼品图片

		// The listener is replaced on every bind and captures this row's final exchangeGift.
		mViewHolder.mExchange.setOnClickListener(new View.OnClickListener() {  //兑换领取
			@Override
			public void onClick(View v) {
				// The path parameters are "userGuid/giftGuid", for example "u1/g7".
				String params = sp.getGuid() + "/" + exchangeGift.guid;

				NetAPIManager.requestReturnStrGet(context, "ActivityInfo/ExchangePrize/", params,
						new DataCallBack() {
							@Override
							public void processData(int resultCode,
													String tag, Object result) {
								String resultStr = "";
								// Only resultCode 1 with a non-null result is parsed; any other
								// reply shows the generic failure toast.
								if (resultCode == 1 && result != null) {
									resultStr = (String) result;
									JSONObject jo = JSON.parseObject(resultStr);
									// fastjson's getIntValue returns 0 for a missing key, so a
									// reply without "code" takes the case 0 failure path.
									int code = jo.getIntValue("code");
									int points = jo.getIntValue("points");
									String guid=jo.getString("guid");

									// Codes -3 to 1 each show a toast; any other code shows
									// nothing.
									switch (code) {
										case -3:
											ToastUtil.showToast(context, "已经被领取完毕或者权限不足");
											break;
										case -2:
											ToastUtil.showToast(context, "未到领取时间");
											break;
										case -1:
											ToastUtil.showToast(context, "当前仅剩" + points + "积分,无法兑换该奖品");
											break;
										case 0:
											ToastUtil.showToast(context, "兑换失败,待会儿试试吧~");
											break;
										case 1:
											ToastUtil.showToast(context, "兑换奖品成功,剩余"+points+"积分");

											// Only type 2 gifts go on to the address screen,
											// passing the guid returned by the server, not the
											// gift's own guid.
											if(exchangeGift.type==2){//商品的兑换
												Intent intent=new Intent(context, ShopMallMyAddressActivity.class);
												intent.putExtra("prizeGuid",guid);
												intent.putExtra("flag", 2);
												intent.putExtra("versionFlag",1);
												context.startActivity(intent);
											}

											break;
									}
								}else{
									ToastUtil.showToast(context, "兑换失败,待会儿试试吧~");
								}
							}
						});
			}
		});
		return convertView;
	}

	public class ViewHolder {

		public TextView mPoints; //分数
		public TextView mNum; //礼品数量
		public TextView mGift;   //礼品名称
		public TextView mTime; //兑换时间段
		public Button mExchange; //兑换
		public ImageView mGiftImage; //礼品图片

		public TrapezoidView mTrapezoidView;
		/**
		 * Private, yet still read and written from the outer adapter, since Java lets the
		 * enclosing class reach a nested class's private members.
		 */
		private TextView zePoints;

	}

}
