/*
 * Shows and edits one of three reminder settings, chosen by the type argument. Types 1 and 2 load
 * and save a switch, a send time in HH:mm and a list of people to remind; type 3 loads and saves
 * only the list of people. onCreateView inflates the layout, picks the labels and the GET request
 * for the type, and wires the listeners, and each GET callback fills remindObjs and the three
 * avatar slots. remindObjs is the shared state: the add button passes it to the selection screen,
 * the delete marks remove from it, and the public update methods send it back with a POST. Entries
 * past the third are kept and saved but not shown.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseMSelectRemindObjActivity;
import com.oblenix.app.model.revise.CardRecordSetting;
import com.oblenix.app.model.revise.RemindObj;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.revise.ToggleButton;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MCardFragment extends BaseFragment{

	private LinearLayout timeLayout,allHeaderLayout,headerLayout1,headerLayout2,headerLayout3;
	private CircularImage header1,header2,header3;
	private ImageView deleteImg1,deleteImg2,deleteImg3;
	private TextView add,remindTime,typeName,name1,name2,name3;
	private ToggleButton toggle;
	private ListView mListView;
	private View blankView;
	/**
	 * Reminder kind, 1, 2 or 3, read from the arguments in onCreateView; it is also the request
	 * code used when opening the selection screen.
	 */
	private int type;
	private SharePreferenceUtil sp;
	private Dialog mDialog;
	String[] arrText = new String[]{"出勤统计","内容审核","网上报名"};
	/**
	 * Full list of selected people for the current type. A GET callback or addRemindObj replaces
	 * it as a whole, and each update method builds its request from it.
	 */
	ArrayList<RemindObj> remindObjs = new ArrayList<RemindObj>();
	/**
	 * 24-hour hour and minute, so the time label reads like 07:45; used both to parse the label
	 * into the picker and to format the picked time back.
	 */
	SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
	TimePickerView tpv;
	CardRecordSetting cardRecordSetting;
	/**
	 * Slot views indexed 0 to 2, built in onCreateView so loops can reach slot i by index; slot i
	 * always shows remindObjs entry i.
	 */
	CircularImage[] arrHeader;
	LinearLayout[] arrLayout;
	TextView[] arrName;
	
	/**
	 * Stores type in the argument bundle so it is kept when the fragment is recreated;
	 * onCreateView falls back to 1 when the key is absent.
	 */
	public static MCardFragment getRankingFragment(int type) {
		MCardFragment bf = new MCardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bf.setArguments(bundle);
		return bf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		// A single loading dialog is made per view and reused by progressShow and progressDismiss;
		// touches outside it do not close it.
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);
		type = getArguments().getInt("type", 1);
		View view = inflater.inflate(R.layout.fragment_m_card,container, false);
		typeName = (TextView) view.findViewById(R.id.typeName);
		toggle = (ToggleButton) view.findViewById(R.id.toggleButton);
		timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
		remindTime = (TextView) view.findViewById(R.id.remindTime);
		add = (TextView) view.findViewById(R.id.add);
		allHeaderLayout = (LinearLayout) view.findViewById(R.id.allHeaderLayout);
		headerLayout1 = (LinearLayout) view.findViewById(R.id.headerLayout1);
		header1 = (CircularImage) view.findViewById(R.id.header1);
		deleteImg1 = (ImageView) view.findViewById(R.id.deleteImg1);
		name1 = (TextView) view.findViewById(R.id.name1);
		
		headerLayout2 = (LinearLayout) view.findViewById(R.id.headerLayout2);
		header2 = (CircularImage) view.findViewById(R.id.header2);
		deleteImg2 = (ImageView) view.findViewById(R.id.deleteImg2);
		name2 = (TextView) view.findViewById(R.id.name2);
		
		headerLayout3 = (LinearLayout) view.findViewById(R.id.headerLayout3);
		header3 = (CircularImage) view.findViewById(R.id.header3);
		deleteImg3 = (ImageView) view.findViewById(R.id.deleteImg3);
		name3 = (TextView) view.findViewById(R.id.name3);
		blankView = view.findViewById(R.id.blankView);
		
		arrLayout = new LinearLayout[]{headerLayout1,headerLayout2,headerLayout3};
		arrHeader = new CircularImage[]{header1,header2,header3};
		arrName = new TextView[]{name1,name2,name3};
		
		// Only types 1 and 2 show the switch and the time row; type 3 hides both because its
		// request and save carry only the list. Each branch fetches only when a network is
		// available, otherwise it shows a toast and the slots keep their layout state.
		if (type == 1) {
			toggle.setVisibility(View.VISIBLE);
			typeName.setText("出勤提醒");
			timeLayout.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				GetSmsSktx();
			} else {
				showToast("网络无连接");
			}
		} else if (type == 2) {
			toggle.setVisibility(View.VISIBLE);
			typeName.setText("审核提醒");
			timeLayout.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				checkRemind();
			} else {
				showToast("网络无连接");
			}
		} else if (type == 3) {
			toggle.setVisibility(View.GONE);
			typeName.setText("报名提醒");
			timeLayout.setVisibility(View.GONE);
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				getRigisterMind();
			} else {
				showToast("网络无连接");
			}
		}
		
		toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(toggle.isChecked()){
				}
			}
		});
		
		remindTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDate((TextView)v);
			}
		});
		
		//点击添加按钮,跳入选择对象的界面
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ReviseMSelectRemindObjActivity.class);
				if(remindObjs.size()>0){
					intent.putExtra("test", "test");
					intent.putExtra("remindObjs", remindObjs);
				}
				getActivity().startActivityForResult(intent,type);
			}
		});
		
		//长按删除显示
		headerLayout1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
				vibrator.vibrate(100);
				showDeleteImg();
				return false;
			}
		});
		
		headerLayout2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
				vibrator.vibrate(100);
				showDeleteImg();
				return false;
			}
		});
		
		headerLayout3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
				vibrator.vibrate(100);
				showDeleteImg();
				return false;
			}
		});
		
		//点击X删除remindObjs中的对象
		deleteImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindObjs.remove(0);
				showHead();
			}
		});
		deleteImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindObjs.remove(1);
				showHead();
			}
		});
		deleteImg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindObjs.remove(2);
				showHead();
			}
		});
		
		// Tapping the blank area hides the delete marks again.
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDeleteImg();
			}
		});
		
		return view;
	}
	
	//长摁头像事件的叉叉显示
	private void showDeleteImg(){
		deleteImg1.setVisibility(View.VISIBLE);
		deleteImg2.setVisibility(View.VISIBLE);
		deleteImg3.setVisibility(View.VISIBLE);
	}
	
	//隐藏叉叉
	public void hideDeleteImg(){
		deleteImg1.setVisibility(View.GONE);
		deleteImg2.setVisibility(View.GONE);
		deleteImg3.setVisibility(View.GONE);
	}
	
	/**
	 * 获取出勤提醒
	 */
	private void GetSmsSktx() {
		String params = "";
		// The dialog is dismissed whatever the result code; the view is filled only when code is 1
		// and a body came back.
		NetAPIManager.requestReturnStrGet(getActivity(), "Schsetting/GetSmsSktx", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1) {
					if (obj != null) {
						// Kept in the field, whereas the type 2 loader parses into a local.
						cardRecordSetting = JSON.parseObject((String)obj, CardRecordSetting.class);
						if(cardRecordSetting != null){
							// akState 0 means off and any other value means on, matching the 1 or
							// 0 sent by updateSmsSktx.
							if(cardRecordSetting.akState == 0){
								toggle.setToggleOff();
							}else{
								toggle.setToggleOn();
							}
							remindTime.setText(cardRecordSetting.sendTimeStr);
								
							//显示界面
							ArrayList<RemindObj> list = (ArrayList<RemindObj>) cardRecordSetting.smsSktxOb;
							// Here a non-null empty list still clears remindObjs, whereas the type
							// 2 and 3 loaders need at least one entry before replacing it.
							if(list != null){
								Log.i("MCardFragment", "=====出勤统计==list.size()"+list.size());
								remindObjs.clear();
								remindObjs.addAll(list);
								// This loop only makes slots visible and never hides any, so slots
								// beyond the list length keep whatever state they had; showHead is
								// the method that resets all three.
								for (int i = 0; i < list.size(); i++) {
									if(i<3){
										RemindObj remindObj = list.get(i);
										arrLayout[i].setVisibility(View.VISIBLE);
										BaseApplication.displayCircleImage(arrHeader[i], remindObj.headImg);
										arrName[i].setText(remindObj.userName);
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 更新出勤提醒
	 */
	public void updateSmsSktx() {
		// Only each person's userGuid is sent, as a list of one-key maps; for example, two people
		// give [{userGuid=a},{userGuid=b}].
		ArrayList<HashMap<String,String>> smsSktxOb = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < remindObjs.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String,String>();
			hashMap.put("userGuid", remindObjs.get(i).userGuid);
			smsSktxOb.add(hashMap);
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The switch state is sent as 1 or 0, the same encoding the loader reads back from
		// akState.
		if(toggle.isChecked()){
			hashMap.put("akState", 1);
		}else{
			hashMap.put("akState", 0);
		}
		// The time is sent as the label text, which is either the server's sendTimeStr or a time
		// picked in HH:mm.
		hashMap.put("sendTimeStr", remindTime.getText().toString());
		hashMap.put("smsSktxOb", smsSktxOb);
		NetAPIManager.requestReturnStrPost(getActivity(), "Schsetting/SaveSmsSktx", hashMap, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1) {
					if (obj != null) {
						// Success is judged by the response text containing true anywhere. A code
						// other than 1, or a null body, shows no toast at all.
						if(((String)obj).contains("true")){
							showToast("保存成功");
						}else{
							showToast("保存失败");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取审核提醒
	 */
	private void checkRemind() {
		String params = "";
		NetAPIManager.requestReturnStrGet(getActivity(), "Schsetting/GetChuQingStati", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1) {
					if (obj != null) {
						// Same handling as the attendance loader, except the list comes from
						// checkobj and the parsed setting stays local.
						CardRecordSetting cardRecordSetting = JSON.parseObject((String)obj, CardRecordSetting.class);
						if(cardRecordSetting != null){
							if(cardRecordSetting.akState == 0){
								toggle.setToggleOff();
							}else{
								toggle.setToggleOn();
							}
							remindTime.setText(cardRecordSetting.sendTimeStr);
								
							//显示界面
							ArrayList<RemindObj> list = (ArrayList<RemindObj>) cardRecordSetting.checkobj;
							if(list != null && list.size()>0){
								remindObjs.clear();
								remindObjs.addAll(list);
								Log.i("MCardFragment", "====审核提醒==list.size()"+list.size());
								for (int i = 0; i < list.size(); i++) {
									if(i<3){
										RemindObj remindObj = list.get(i);
										arrLayout[i].setVisibility(View.VISIBLE);
										BaseApplication.displayCircleImage(arrHeader[i], remindObj.headImg);
										arrName[i].setText(remindObj.userName);
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 更新头像显示
	 */
	public void showHead() {
		arrLayout[0].setVisibility(View.INVISIBLE);
		arrLayout[1].setVisibility(View.INVISIBLE);
		arrLayout[2].setVisibility(View.INVISIBLE);
		
		for (int i = 0; i < remindObjs.size(); i++) {
			if(i<3){
				arrLayout[i].setVisibility(View.VISIBLE);
				BaseApplication.displayCircleImage(arrHeader[i],remindObjs.get(i).headImg);
				arrName[i].setText(remindObjs.get(i).userName);
			}
		}
		
	}
	
	/**
	 * Replaces the list without redrawing, so showHead is needed afterwards to update the slots. A
	 * null argument makes addAll throw after the list has already been cleared.
	 */
	public void addRemindObj(ArrayList<RemindObj> remindObjsTemp){
		remindObjs.clear();
		remindObjs.addAll(remindObjsTemp);
	}
	
	/**
	 * 更新审核提醒
	 */
	public void updateCheckRemind() {
		ArrayList<HashMap<String,String>> smsSktxOb = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < remindObjs.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String,String>();
			hashMap.put("userGuid", remindObjs.get(i).userGuid);
			smsSktxOb.add(hashMap);
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		if(toggle.isChecked()){
			hashMap.put("akState", 1);
		}else{
			hashMap.put("akState", 0);
		}
		hashMap.put("sendTimeStr", remindTime.getText().toString());
		// Same payload shape as updateSmsSktx, but the list goes under checkobj to the type 2 save
		// endpoint.
		hashMap.put("checkobj", smsSktxOb);
		NetAPIManager.requestReturnStrPost(getActivity(), "Schsetting/SaveChuQingStati", hashMap, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1) {
					if (obj != null) {
						if(((String)obj).contains("true")){
							showToast("保存成功");
						}else{
							showToast("保存失败");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取报名提醒
	 */
	private void getRigisterMind() {
		String params = "";
		NetAPIManager.requestReturnStrGet(getActivity(), "Schsetting/GetSmsRegtxObj", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1) {
					if (obj != null) {
						// Type 3 returns a bare array of people rather than a setting object, so
						// there is no switch or time to restore.
						ArrayList<RemindObj> listTemp = (ArrayList<RemindObj>) JSON.parseArray((String)obj, RemindObj.class);

						if(listTemp != null && listTemp.size()>0){
							remindObjs.clear();
							remindObjs.addAll(listTemp);
							Log.i("MCardFragment", "====报名提醒==listTemp.size()"+listTemp.size());
							for (int i = 0; i < listTemp.size(); i++) {
								if(i<3){
									RemindObj remindObj = listTemp.get(i);
									arrLayout[i].setVisibility(View.VISIBLE);
									BaseApplication.displayCircleImage(arrHeader[i], remindObj.headImg);
									arrName[i].setText(remindObj.userName);
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 更新报名提醒
	 */
	public void updateRigisterMind() {
		// Joins the guids with a trailing comma: people a and b give "a,b,", and an empty list
		// gives an empty string. No switch or time is sent for type 3.
		StringBuffer sb = new StringBuffer();
		for(RemindObj remindObj :remindObjs){
			sb.append(remindObj.userGuid).append(",");
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("guids", sb.toString());
		NetAPIManager.requestReturnStrPost(getActivity(), "Schsetting/SaveSmsRegtxObj", hashMap, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1) {
					if (obj != null) {
						if(((String)obj).contains("true")){
							showToast("保存成功");
						}else{
							showToast("保存失败");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Opens an hour-and-minute picker preset from the label's current text; if that text does not
	 * parse as HH:mm, the exception is printed and the preset is skipped. A picked time is written
	 * back to the same label, so 7:05 pm shows as 19:05.
	 */
	private void showSelectDate(final TextView textView) {
		tpv = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
		try {
			tpv.setTime(sdfDate.parse(textView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tpv.setCyclic(false);
		tpv.setCancelable(true);
		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				textView.setText(sdfDate.format(date));
			}
		});
		tpv.show();
	}
	
	@Override
	public void progressShow(String message){
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView text = (TextView)mDialog.findViewById(R.id.loading_process_dialog_text);
		if (message != null && message.length() > 0) {
            text.setText(message);
            text.invalidate();
        }
	}
	
	@Override
	public void progressDismiss(){
		mDialog.dismiss();
	}
}
