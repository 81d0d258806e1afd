/*
 * Backs a dropdown of saved login accounts in which each row shows the account text, an avatar and
 * a delete button. Each delete button's tag holds its row position, and all their clicks go to the
 * one listener given to setOnClickListener. refreshData swaps in a new list and clamps the
 * selected index. delItem removes a row from both the AccountDB passed in and the list, then
 * redraws. The type parameter T is not referenced by any member; the items are LoginAccount.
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
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter{
	private List<LoginAccount> loginAccount = new ArrayList<LoginAccount>();
	private Context mContext;
	private LayoutInflater mInflater;
	private View.OnClickListener mListener;
	private int mSelectItem = 0;													   //选择项
	
	public AbstractSpinerAdapter(Context context)
	{
		init(context);
	}	
	
	/**
	 * Clamps selIndex into 0..size-1: with 3 accounts, 5 becomes 2 and -1 becomes 0. On an empty
	 * list the second check runs last and leaves -1. Observers are not notified here.
	 */
	public void refreshData(List<LoginAccount> account, int selIndex)
	{
		// The list is kept by reference, so delItem removes from the caller's list object as well.
		loginAccount = account;
		if(selIndex < 0){
			selIndex = 0;
		}
		if(selIndex >= loginAccount.size()){
			selIndex = loginAccount.size() - 1;								
		}		
		mSelectItem = selIndex;
		
	}
	private void init(Context context)
	{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	public int getCount() {
		return loginAccount.size();
	}

	public LoginAccount getItem(int pos) {
		return loginAccount.get(pos);
	}
	public long getItemId(int pos) {
		return pos;
	}
	
	public View getView(final int pos, View view, ViewGroup parent) {	
		ViewHolder viewHolder;
		if(view == null){
			view = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (CircularImage) view.findViewById(R.id.headImg);
			viewHolder.account = (TextView) view.findViewById(R.id.account);
			viewHolder.delBtn = (ImageView) view.findViewById(R.id.delBtn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		LoginAccount item = getItem(pos);
		viewHolder.account.setText(item.getAccount());
		BaseApplication.displayPictureImage(viewHolder.headImg, item.getHeadUrl());
		// Tagging the button with pos lets the shared listener tell which row was tapped.
		viewHolder.delBtn.setTag(pos);
		viewHolder.delBtn.setOnClickListener(mListener);
		
		return view;
	}

	public void setOnClickListener(View.OnClickListener listener){
		mListener = listener;
	}
	
	/**
	 * The guid is read and deleted from the database before the row leaves the list. A position
	 * outside the list throws from get before anything is deleted.
	 */
	public void delItem(int position, AccountDB accountDB){
		accountDB.deleteBy(loginAccount.get(position).getGuid());
		loginAccount.remove(position);
		notifyDataSetChanged();
	}
	
	public interface IOnItemSelectListener{
		public void onItemClick(int pos);
	}
	
	
	public static class ViewHolder
    {
		public CircularImage headImg;
		public TextView account;
		public ImageView delBtn;
    }

	 
}
