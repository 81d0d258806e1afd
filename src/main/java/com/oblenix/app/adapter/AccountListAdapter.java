/*
 * Lists saved accounts so the user can switch between them: each row shows a circular avatar and
 * the account, with a check mark only on the row whose account matches the one held in
 * SharePreferenceUtil. Tapping another account while the network is up resets the last login time
 * and starts a UserInfoThread with that row's account and password, which reports through the
 * handler passed to the constructor. Long-pressing a row other than the current account vibrates
 * and opens a PopupWindowMsgUtils for that row. The list is held by reference and replaced through
 * setList.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	private Context context;
	private List<LoginAccount> accountList;
	private SharePreferenceUtil sp;
	private LayoutInflater inflater;
	private AccountDB accountDB;
	private Handler userHandler;
	private Button button;
	private float downX, upX;
	/**
	 * Holds the last popup opened by a long press, so the next long press can dismiss it first and
	 * only one stays open.
	 */
	PopupWindowMsgUtils popu;

	public AccountListAdapter(Context context, List<LoginAccount> accountList,
			SharePreferenceUtil sp, AccountDB accountDB, Handler userHandler) {
		this.context = context;
		this.accountList = accountList;
		this.sp = sp;
		this.accountDB = accountDB;
		this.userHandler = userHandler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public LoginAccount getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_changeaccount_item, null);
			holder.headImg = (CircularImage) convertView
					.findViewById(R.id.headImg);
			holder.account = (TextView) convertView.findViewById(R.id.account);
			holder.delBtn = (Button) convertView.findViewById(R.id.delBtn);
			holder.checkedBtn = (Button) convertView
					.findViewById(R.id.checkedBtn);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseApplication.displayCircleImage(holder.headImg, accountList.get(position)
				.getHeadUrl());
		holder.account.setText(accountList.get(position).getAccount());
		// Compares account strings, so getAccount must not return null for any row.
		if(accountList.get(position).getAccount().equals(sp.getAccount())) {
			holder.checkedBtn.setVisibility(View.VISIBLE);
		} else {
			holder.checkedBtn.setVisibility(View.GONE);
		}

		// A new listener is set on each bind so a recycled row captures its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While button is visible, a tap only hides it and does not switch accounts.
				if (button != null
						&& button.getVisibility() == View.VISIBLE) {
					button.setVisibility(View.GONE);
				} else {
					if(!accountList.get(position).getAccount().equals(sp.getAccount())) { // 点击非当前账号切换
						if (NetWorkUtil.isNetworkAvailable(context)) {
							ToastUtil.showToast(context, "正在切换账号...");
							sp.setLastLoginTime(0L);
							new UserInfoThread(context, userHandler,  // 获取用户信息
									accountList.get(position).getAccount(),
									accountList.get(position).getPwd()).start();
						} else {
							ToastUtil.showToast("网络无连接");
						}
					}
				}
			}
		});

		
		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(!accountList.get(position).getAccount().equals(sp.getAccount())) { 
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 100 ms as feedback before the popup opens.
					vibrator.vibrate(100);
					if(popu!=null && popu.popupWindow!=null) {
						popu.popupWindow.dismiss();
					}
					popu = new PopupWindowMsgUtils(context, holder.itemLayout, accountList.get(position), position);
				}
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		private CircularImage headImg;
		private TextView account;
		private Button delBtn;
		private Button checkedBtn;
		private RelativeLayout itemLayout;

	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setList(List<LoginAccount> accountList) {
		this.accountList = accountList;
		notifyDataSetChanged();
	}
}
