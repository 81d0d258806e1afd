/*
 * Binds a teacher's list of SMS recipients into list rows, each showing avatar, name, remark and
 * device icon, with the right-hand area chosen by the adapter-wide type: a push button (0), the
 * read time (1) or a red not-received status (2). Tapping a push button calls smsPush, which sends
 * a GET request keyed by the row's bodyGuid. On success the callback records the guid in
 * pushedGuids and refreshes the list, so getView then shows "推送成功" in place of that button.
 * setHaspullAll marks every row as pushed at once; setType changes the type but does not redraw
 * the list by itself.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SmsSendObj;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 老师短信发送记录list项的Adapter
 */
@SuppressLint("ResourceAsColor")
public class ReviseTeacherSmsSendAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<SmsSendObj> list;
	/**
	 * When true, every type-0 row with an app shows the pushed text instead of the button,
	 * regardless of pushedGuids.
	 */
	private boolean hasPullAll = false;
	/**
	 * Guids of messages pushed successfully from this adapter; only smsPush adds to it, and it is
	 * never cleared, so a row stays marked as pushed for the adapter's lifetime.
	 */
	private HashSet<String> pushedGuids = new HashSet<String>();
	/**
	 * Chooses one of the three row layouts for the whole list in getView; any value other than 0,
	 * 1 or 2 changes neither layout area.
	 */
	private int type;		//0：推送；1：阅读时间；2：未接收状态
    SharePreferenceUtil sp;
	 
	public ReviseTeacherSmsSendAdapter(Context mContext,
			ArrayList<SmsSendObj> list,SharePreferenceUtil sp,int type) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.sp = sp;
        this.inflater = LayoutInflater.from(mContext);
        this.type = type;
	}
	
	/**
	 * Calls notifyDataSetChanged so the visible rows re-run getView and switch between button and
	 * pushed text at once.
	 */
	public void setHaspullAll(boolean hasPullAll){
		this.hasPullAll = hasPullAll;
		notifyDataSetChanged();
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
	
	/**
	 * Unlike setHaspullAll, this does not notify the list, so rows keep their old layout until the
	 * next refresh.
	 */
	public void setType(int type){
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
	        // Inflates and caches child views only for a new row; a recycled row reuses its
	        // ViewHolder from the tag, so every branch below must reset whatever it shows.
	        if (convertView == null) {
	            viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.revise_list_item_of_teacher_sms_send_obj, parent, false);
	            viewHolder.mHeadpic 	= (CircularImage) convertView.findViewById(R.id.headpic);
	            viewHolder.mName 		= (TextView) convertView.findViewById(R.id.name);
	            viewHolder.mEquipment	= (ImageView) convertView.findViewById(R.id.equipment);
	            viewHolder.mHasSend		= (TextView) convertView.findViewById(R.id.hasSend);
	            viewHolder.mSend		= (Button) convertView.findViewById(R.id.send);
	            viewHolder.mPushLayout	= (LinearLayout) convertView.findViewById(R.id.pushLayout);
	            viewHolder.mTimeLayout	= (LinearLayout) convertView.findViewById(R.id.timeLayout);
	            viewHolder.mTime		= (TextView) convertView.findViewById(R.id.time);
	            viewHolder.mData		= (TextView) convertView.findViewById(R.id.data);
	            viewHolder.remark 		= (TextView) convertView.findViewById(R.id.remark);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        final SmsSendObj obj = list.get(position);
	        
	        BaseApplication.displayPictureImage(viewHolder.mHeadpic, obj.headurl);	//显示头像
	        viewHolder.mName.setText(obj.userName);									//显示姓名
	        viewHolder.remark.setText(obj.depClassName);							//显示remark
	        
	        // phoneType 0 picks the Android icons and 1 the Apple icons, with isOnline 0 for
	        // offline and 1 for online; any other phoneType hides the icon.
	        if(obj.phoneType == 0){													//显示android设备，绿:在线
	        	viewHolder.mEquipment.setVisibility(View.VISIBLE);
	        	if(obj.isOnline == 0){
	        		viewHolder.mEquipment.setImageResource(R.drawable.android_offline);
	        	}else if(obj.isOnline == 1){
	        		viewHolder.mEquipment.setImageResource(R.drawable.android_online);
	        	}
	        }else if(obj.phoneType == 1){											//显示苹果设备，绿:在线
	        	viewHolder.mEquipment.setVisibility(View.VISIBLE);
	        	if(obj.isOnline == 0){
	        		viewHolder.mEquipment.setImageResource(R.drawable.apple_offline);
	        	}else if(obj.isOnline == 1){
	        		viewHolder.mEquipment.setImageResource(R.drawable.apple_online);
	        	}
	        }else{	
	        	viewHolder.mEquipment.setVisibility(View.GONE);
	        }
	        if(type == 0){
	        	viewHolder.mTimeLayout.setVisibility(View.GONE);
	        	viewHolder.mPushLayout.setVisibility(View.VISIBLE);
	        	// Only rows with an Android or iOS device get a push button; other rows show
	        	// "未安装APP".
	        	if(obj.phoneType == 0 || obj.phoneType == 1) {		//android 和ios
	        		viewHolder.mHasSend.setTextColor(mContext.getResources().getColor(R.color.darkgray));
	        		viewHolder.mHasSend.setText("推送成功");
	        		viewHolder.mHasSend.setVisibility(View.GONE);
	        		viewHolder.mSend.setVisibility(View.VISIBLE);
	            	// The position and the status view are stored on the button because the click
	            	// listener reads its position from the tag at click time, which stays correct
	            	// after the row is recycled for another item.
	            	viewHolder.mSend.setTag(R.id.id_position, position);
	            	viewHolder.mSend.setTag(R.id.id_view, viewHolder.mHasSend);
	            	viewHolder.mSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag(R.id.id_position);
							smsPush(v,list.get(position).bodyGuid);
						}
					});
	    		
	    			// A row counts as pushed if the whole list was pushed or this row's guid
	    			// succeeded earlier; either case hides the button and shows the pushed text.
	    			if(hasPullAll || pushedGuids.contains(obj.bodyGuid)){
	    				viewHolder.mHasSend.setVisibility(View.VISIBLE);
	    				viewHolder.mSend.setVisibility(View.GONE);
	        		}else{
	        			viewHolder.mHasSend.setVisibility(View.GONE);
	    				viewHolder.mSend.setVisibility(View.VISIBLE);
	        		}
	        	}else{
	        		viewHolder.mHasSend.setText("未安装APP");
	        		viewHolder.mHasSend.setVisibility(View.VISIBLE);
	        		viewHolder.mSend.setVisibility(View.GONE);
	        	}
	        }else if (type == 1){
	        	viewHolder.mPushLayout.setVisibility(View.GONE);
	        	viewHolder.mTimeLayout.setVisibility(View.VISIBLE);
	        	// readTimeStr is split on its first space: the part after it goes to the time view
	        	// and the part before it to the date view, so a value with no space makes index 1
	        	// out of bounds.
	        	viewHolder.mTime.setText(obj.readTimeStr.split(" ")[1]);
	        	viewHolder.mData.setText(obj.readTimeStr.split(" ")[0]);
	        }else if(type == 2){
	        	viewHolder.mPushLayout.setVisibility(View.VISIBLE);
        		viewHolder.mHasSend.setVisibility(View.VISIBLE);
        		viewHolder.mSend.setVisibility(View.GONE);
        		viewHolder.mTimeLayout.setVisibility(View.GONE);
        		// In the not-received layout, phoneType 0 reads "未在线", 1 reads "未推送" and any other
        		// value "未安装APP", always in red.
        		if(obj.phoneType == 0 || obj.phoneType == 1) {		//android 和ios
        			if(obj.phoneType == 0){
        				viewHolder.mHasSend.setText("未在线");
        			}else if(obj.phoneType ==1){
        				viewHolder.mHasSend.setText("未推送");
        			}
        		}else{
        			viewHolder.mHasSend.setText("未安装APP");
        		}
        		viewHolder.mHasSend.setTextColor(Color.parseColor("#FF0000"));
	        }
		return convertView;
	}
	

	/**
	 * 短信推送接口，成功后隐藏推送按钮并显示已推送提示
	 * @param v 推送按钮，其tag中保存了要显示的提示view
	 */
	private void smsPush(final View v,final String bodyGuid){

		// The request is keyed by bodyGuid; the callback treats code 1 with non-null data
		// containing "true" as success, and every other outcome only shows a failure toast.
		NetAPIManager.requestReturnStrGet(mContext, "Msg/TeacherSmsPush/", bodyGuid,new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object data) {
				if(code == 1 && data != null){
					String result = (String) data;
					if(result.contains("true")){
						// Recording the guid before notifyDataSetChanged lets the redraw in
						// getView find it in pushedGuids and swap the button for the pushed text.
						pushedGuids.add(bodyGuid);
						notifyDataSetChanged();
						ToastUtil.showToast(mContext, "推送成功");
			        	
					}else{
						ToastUtil.showToast(mContext, "推送失败");			        	
					}
				}else{
					ToastUtil.showToast(mContext, "推送失败");
				}
			}
		});
	}
	
	/**
	 * Holds the row's child views so getView looks them up once per inflated row.
	 */
	public static class ViewHolder{
        public CircularImage 		mHeadpic;
        public TextView 			mName,remark;
        public ImageView 			mEquipment;
        public TextView 			mHasSend;
        public Button 				mSend;
        public LinearLayout			mPushLayout,mTimeLayout;
        public TextView				mTime,mData;

    }

}
