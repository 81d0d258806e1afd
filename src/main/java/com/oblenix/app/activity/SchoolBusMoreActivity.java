/*
 * Shows a school bus screen with three collapsible contact-phone sections and, for users whose
 * role is PARENT, a pickup-station picker and arrival-reminder settings. Clicking a contact header
 * shows or hides its section, and on the first expand it starts a background request for that type
 * (0, 1 or 2). The JSON reply is parsed into shared lists, and `myHandler` turns them into text on
 * the main thread. Reminder settings are loaded from `SchoolBusRemindDB` by route guid and written
 * back after each toggle or save. A station change arrives as the `action_selectBusStation`
 * broadcast, is sent to the server on a new thread, and its result goes back through `myHandler`.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.db.SchoolBusRemindDB;
import com.oblenix.app.model.SchoolBusRemind;
import com.oblenix.app.model.SchoolBusStation;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.CustomSpinner;
import com.oblenix.app.view.revise.ToggleButton;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//校车更多页面
public class SchoolBusMoreActivity extends BaseActivity implements View.OnClickListener,ToggleButton.OnToggleChanged{


	/**
	 * Each contact section has four parts: a RelativeLayout header that takes the click, a
	 * LinearLayout body that is shown or hidden, a TextView holding the formatted numbers, and an
	 * arrow ImageView that switches between arrowright and arrowdown.
	 */
	private Button btn_back;
	private RelativeLayout BusTelReLayout;
	private LinearLayout BusTelLayout;
	private TextView BusTel;
	private ImageView BusTelArrow;
	private RelativeLayout BusTeacherTelReLayout;
	private LinearLayout BusTeacherTelLayout;
	private TextView BusTeacherTel;
	private ImageView BusTeacherTelArrow;
	private RelativeLayout BusTerminalTelsReLayout;
	private LinearLayout BusTerminalTelsLayout;
	private TextView BusTerminalTel;
	private ImageView BusTerminalTelsArrow;
	
	/**
	 * Holds the station and reminder settings; initView hides it for any role other than PARENT.
	 */
	private LinearLayout SchoolBusSetLayout;
	private RelativeLayout ShuttlePointSettingReLayout;
	private LinearLayout ShuttlePointSettingLayout;
	private ImageView ShuttlePointSettingArrow;
	private RelativeLayout RemindSettingReLayout;
	private LinearLayout RemindSettingLayout;
	private LinearLayout ArrivalRemindLayout;
	private ImageView RemindSettingArrow;
	private EditText RemindNum;
	private RelativeLayout SaveRemind;
	private CustomSpinner routeStationSpinner;
	private LinearLayout RemindVoiceLayout;
	private LinearLayout voiceTypeLayout;
	private ImageView voiceImgArrow;
	private TextView routeName;
	ToggleButton musicToggleButton;
	ToggleButton vibrateToggleButton;
	ToggleButton ArrivalToggleButton;
	
	/**
	 * `remind` is only assigned in initData for the PARENT role, so the toggle and save handlers
	 * that read it rely on that branch having run.
	 */
	private SchoolBusRemindDB remindDB;
	private SchoolBusRemind remind;
	private String routeGuid;
	
	/**
	 * Filled by parseJsonData on worker threads; each map has the keys name, routeName and tel. An
	 * empty list is the signal for onClick to fetch that type again.
	 */
	private List<Map<String,String>> busTelList = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> busTeacherTelList = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> busTerminalTelList = new ArrayList<Map<String,String>>();
	/**
	 * `stationArray` holds the names of `stationList` in the same order, so a spinner position is
	 * also an index into `stationList`.
	 */
	private String[] stationArray;
	private String defaultStationId;
	private String defaultStationName;
	private List<SchoolBusStation>stationList;
	private SharePreferenceUtil sp;
	
	/**
	 * Values of `what` for myHandler: 101–103 report that contact type 0, 1 or 2 has loaded, and
	 * 104/105 report the result of a station change.
	 */
	private static final int BUSTEL_OK =101;
	private static final int BUTEACHERSTEL_OK =102;
	private static final int BUSTERMINALTEL_OK =103;
	private static final int CHANGESTATION_OK =104;
	private static final int CHANGESTATION_ERR =105;
	private static final int NETWORK_ERR =110;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard hidden when the screen opens and resizes the layout when it appears,
		// so the RemindNum field stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		setContentView(R.layout.activity_schoolbusmore);
		// sp and remindDB must exist before initView and initData, because both read the role from
		// sp and initData loads the reminder record.
		sp=getSharePreferenceUtil();
		remindDB=new SchoolBusRemindDB(context);
		registbroadcast();
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back=(Button) findViewById(R.id.btn_back);
		BusTelReLayout=(RelativeLayout) findViewById(R.id.BusTelReLayout);
		BusTeacherTelReLayout=(RelativeLayout) findViewById(R.id.BusTeacherTelReLayout);
		BusTerminalTelsReLayout=(RelativeLayout) findViewById(R.id.BusTerminalTelsReLayout);
		ShuttlePointSettingReLayout=(RelativeLayout) findViewById(R.id.ShuttlePointSettingReLayout);
		RemindSettingReLayout=(RelativeLayout) findViewById(R.id.RemindSettingReLayout);
		SaveRemind=(RelativeLayout) findViewById(R.id.SaveRemind);
		
		ArrivalRemindLayout=(LinearLayout) findViewById(R.id.ArrivalRemindLayout);
		BusTelLayout=(LinearLayout) findViewById(R.id.BusTelLayout);
		BusTeacherTelLayout=(LinearLayout) findViewById(R.id.BusTeacherTelLayout);
		BusTerminalTelsLayout=(LinearLayout) findViewById(R.id.BusTerminalTelsLayout);
		SchoolBusSetLayout=(LinearLayout) findViewById(R.id.SchoolBusSetLayout);
		ShuttlePointSettingLayout=(LinearLayout) findViewById(R.id.ShuttlePointSettingLayout);
		RemindSettingLayout=(LinearLayout) findViewById(R.id.RemindSettingLayout);
		RemindVoiceLayout=(LinearLayout) findViewById(R.id.RemindVoiceLayout);
		voiceTypeLayout=(LinearLayout) findViewById(R.id.voiceTypeLayout);
		
		BusTelArrow=(ImageView) findViewById(R.id.BusTelArrow);
		BusTeacherTelArrow=(ImageView) findViewById(R.id.BusTeacherTelArrow);
		BusTerminalTelsArrow=(ImageView) findViewById(R.id.BusTerminalTelsArrow);
		ShuttlePointSettingArrow=(ImageView) findViewById(R.id.ShuttlePointSettingArrow);
		RemindSettingArrow=(ImageView) findViewById(R.id.RemindSettingArrow);
		voiceImgArrow=(ImageView) findViewById(R.id.voiceImgArrow);
		
		BusTel=(TextView) findViewById(R.id.BusTel);
		BusTeacherTel=(TextView) findViewById(R.id.BusTeacherTel);
		BusTerminalTel=(TextView) findViewById(R.id.BusTerminalTel);
		routeName=(TextView) findViewById(R.id.routeName);
		
		routeStationSpinner=(CustomSpinner) findViewById(R.id.routeStationSpinner);
		RemindNum=(EditText) findViewById(R.id.RemindNum);
		musicToggleButton=(ToggleButton) findViewById(R.id.musicToggleButton);
		vibrateToggleButton=(ToggleButton) findViewById(R.id.vibrateToggleButton);
		ArrivalToggleButton=(ToggleButton) findViewById(R.id.ArrivalRemindToggleButton);
		
		
		BusTelReLayout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		BusTeacherTelReLayout.setOnClickListener(this);
		BusTerminalTelsReLayout.setOnClickListener(this);
		ShuttlePointSettingReLayout.setOnClickListener(this);
		RemindVoiceLayout.setOnClickListener(this);
		RemindSettingReLayout.setOnClickListener(this);
		musicToggleButton.setOnToggleChanged(this);
		vibrateToggleButton.setOnToggleChanged(this);
		SaveRemind.setOnClickListener(this);
		
		if(sp.getRole()!=RoleType.PARENT){
			
			SchoolBusSetLayout.setVisibility(View.GONE);
			
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		
		
		if (sp.getRole() == RoleType.PARENT) {
			// For a parent, all route data comes from the launching Intent: route guid, current
			// pickup station id, route name and a serializable station list.
			routeGuid=getIntent().getStringExtra("routeGuid");
			System.out.println("线路Guid:"+routeGuid);
			//提醒设置实体
			remind=remindDB.getRemindByGuid(routeGuid);
			// If no stored record exists, one is built with fixed starting values and saved at
			// once, so the code below can treat `remind` as non-null.
			if(remind==null){remind=new SchoolBusRemind(routeGuid,1,1,3);remindDB.save(remind);}
			
			defaultStationId=getIntent().getStringExtra("ShuttlePointGuid");
			System.out.println("校车接送点：guid"+defaultStationId);
			routeName.setText(getIntent().getStringExtra("routeName"));
			stationList=(List<SchoolBusStation>) getIntent().getSerializableExtra("stationList");
		}
		
		
		if (sp.getRole() == RoleType.PARENT) {
			//解析站点列表
			if(stationList!=null&&stationList.size()>0)
			{
				stationArray = new String[stationList.size()];
				for (int i = 0; i < stationList.size(); i++) {
					stationArray[i] = stationList.get(i).getName();
					
					// Finds the current station's name by matching ids, so that the spinner can be
					// preselected by name below.
					if(defaultStationId.equals(stationList.get(i).getStationId()))
					{defaultStationName=stationList.get(i).getName();}
				}
				routeStationSpinner.setList(stationArray,"更改接送点", 2, this, 0);
				if(defaultStationName!=null&&defaultStationName.length()>0)
				{for (int i = 0; i < stationArray.length; i++) {
					// Matching is by name and the loop does not stop at a match, so duplicate
					// names pick the last one. For names [A, B, A] with default A, the position is
					// set to 0 and then to 2. Constant.SpinnerItemPosition is a shared static that
					// mirrors this choice.
					if(defaultStationName.equals(stationArray[i])){routeStationSpinner.setDefault(i);Constant.SpinnerItemPosition = i;}
				}
				}
				else {routeStationSpinner.setDefault(0);Constant.SpinnerItemPosition=0;}
			}
		}
		else {
			// Non-parent roles get a single placeholder entry instead of real stations.
			stationArray=new String[1];
			stationArray[0]="-请设置-";
			routeStationSpinner.setList(stationArray,"更改接送点", 2, this, 0);
		}
		
			
			if(sp.getRole()==RoleType.PARENT){
			//设置提醒绑定数据
			if(remind.getOpenRemind()==1){
				ArrivalRemindLayout.setVisibility(View.VISIBLE);
			}else{
				ArrivalRemindLayout.setVisibility(View.GONE);
			}
			// Sets the enabled flag to 1 or 0, saves it, and shows or hides the detail layout to
			// match.
			ArrivalToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				
				@Override
				public void onToggle(boolean on) {
	
					if(on){
						remind.setOpenRemind(1);
						remindDB.save(remind);
						ArrivalRemindLayout.setVisibility(View.VISIBLE);
					}else{
						remind.setOpenRemind(0);
						remindDB.save(remind);
						ArrivalRemindLayout.setVisibility(View.GONE);
					}
				}
			});
			
			boolean isRemindcheck=false;
			if(remind.getOpenRemind()==1){
				isRemindcheck=true;
			}
			if (isRemindcheck) {
				ArrivalToggleButton.setToggleOn();
			} else {
				ArrivalToggleButton.setToggleOff();
			}
			
			
			RemindNum.setText(""+remind.getRemindNum());
			// remindMode packs the two switches: 0 is neither, 1 is vibrate only, 2 is music only,
			// 3 is both. onToggle writes the same encoding.
			if(remind.getRemindMode()==0)
			{vibrateToggleButton.setToggleOff();musicToggleButton.setToggleOff();}
			if(remind.getRemindMode()==1)
			{vibrateToggleButton.setToggleOn();musicToggleButton.setToggleOff();}
			if(remind.getRemindMode()==2)
			{vibrateToggleButton.setToggleOff();musicToggleButton.setToggleOn();}
			if(remind.getRemindMode()==3)
			{vibrateToggleButton.setToggleOn();musicToggleButton.setToggleOn();}
			
		}
		
		

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.BusTelReLayout:///校车联系电话（点击事件）
			
			// A fetch starts only while the list is empty, on expand and on collapse alike. A
			// failed or empty reply leaves the list empty, so the next click tries again.
			if(busTelList.size()==0){
				startTelThread(0);//启动子线程
			}
			// Visibility starts from whatever the layout declares; each click flips it and swaps
			// the arrow image to match.
			if(BusTelLayout.getVisibility()==View.GONE){
				BusTelLayout.setVisibility(View.VISIBLE);
				BusTelArrow.setImageResource(R.drawable.arrowdown);
				}else{
				BusTelLayout.setVisibility(View.GONE);
				BusTelArrow.setImageResource(R.drawable.arrowright);
				}
			break;
		case R.id.BusTeacherTelReLayout:///随车老师电话（点击事件）
		    
			if(busTeacherTelList.size()==0){
				startTelThread(1);//启动子线程
			}
			if(BusTeacherTelLayout.getVisibility()==View.GONE){
				BusTeacherTelLayout.setVisibility(View.VISIBLE);
				BusTeacherTelArrow.setImageResource(R.drawable.arrowdown);
				}else{
				BusTeacherTelLayout.setVisibility(View.GONE);
				BusTeacherTelArrow.setImageResource(R.drawable.arrowright);
				}
			break;
		case R.id.BusTerminalTelsReLayout:///车上接电话（点击事件）
			
			if(busTerminalTelList.size()==0){
				startTelThread(2);//启动子线程
			}
	        if(BusTerminalTelsLayout.getVisibility()==View.GONE){
	        	BusTerminalTelsLayout.setVisibility(View.VISIBLE);
	        	BusTerminalTelsArrow.setImageResource(R.drawable.arrowdown);
				}else{
				BusTerminalTelsLayout.setVisibility(View.GONE);
				BusTerminalTelsArrow.setImageResource(R.drawable.arrowright);
				}
			 
			break;
		case R.id.ShuttlePointSettingReLayout:///校车接送点设置（点击事件）
			
		
	        if(ShuttlePointSettingLayout.getVisibility()==View.GONE){
	        	ShuttlePointSettingLayout.setVisibility(View.VISIBLE);
	        	ShuttlePointSettingArrow.setImageResource(R.drawable.arrowdown);
			}else{
				ShuttlePointSettingLayout.setVisibility(View.GONE);
				ShuttlePointSettingArrow.setImageResource(R.drawable.arrowright);
			}
			 
			break;
		case R.id.RemindSettingReLayout:///到达提醒设置（点击事件）
			
	        if(RemindSettingLayout.getVisibility()==View.GONE){
	        	RemindSettingLayout.setVisibility(View.VISIBLE);
	        	RemindSettingArrow.setImageResource(R.drawable.arrowdown);
			}else{
				RemindSettingLayout.setVisibility(View.GONE);
				RemindSettingArrow.setImageResource(R.drawable.arrowright);
			}
			 
			break;
		case R.id.SaveRemind:///保存提醒设置
			
			// Input that is empty or not a number throws here, and the break then skips both the
			// save and the toast, leaving the stored count unchanged. Any integer that parses,
			// negatives included, is stored as it is.
			try {
				remind.setRemindNum(Integer.parseInt(RemindNum.getText().toString()));
			} catch (NumberFormatException e) {
				//输入不是数字时不保存
				break;
			}
			remindDB.save(remind);
			showToast("保存成功");
			 
			break;
			 
		case R.id.RemindVoiceLayout:///提醒方式设置（点击事件）
		        if(voiceTypeLayout.getVisibility()==View.GONE){
		        	voiceTypeLayout.setVisibility(View.VISIBLE);
		        	voiceImgArrow.setImageResource(R.drawable.arrowdown);
				}else{
					voiceTypeLayout.setVisibility(View.GONE);
					voiceImgArrow.setImageResource(R.drawable.arrowright);
				}
				 
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Holds one slot for each contact type, indexed 0 to 2.
	 */
	private final Thread[] telThreads = new Thread[3];

	/**
	 * A new thread is started only when the slot is empty or its last thread has finished, so
	 * quick repeated clicks cannot run two requests for the same type at once.
	 */
	private void startTelThread(int type){
		if(telThreads[type]==null||!telThreads[type].isAlive()){
			telThreads[type]=new MyThread(type);
			telThreads[type].start();
		}
	}

		//自定义线程
		class MyThread extends Thread{

			private int type=0;

			public MyThread(int type)
			{
				super();

				this.type=type;

			}

			@Override
			public void run() {

				// The request path is the base URL, the AboutSchBus segment, the user guid, the
				// type and the role. For type 1 it ends in "<guid>/1/<role>".
				String url = DataConstant.HttpUrl+DataConstant.AboutSchBus+sp.getGuid()+"/"+type+"/"+sp.getRole();

				Log.i("TAG", url);
				String result = NetworkTool.getJsonData(url);
				Log.i("TAG", String.valueOf(result));

				// A null reply, or one that contains "NetWorkErr", is dropped with no message to
				// the UI.
				if((result!=null)&&(!result.contains("NetWorkErr"))){
					parseJsonData(result,type);
				}

				// This Thread was created without a Runnable, so the call does nothing.
				super.run();
			}


		}
	
	//解析数据
	public void parseJsonData(String jsonData,int type){

		// Runs on the worker thread. Each array element must be an object with name, routeName and
		// tel. A missing key throws, which stops the loop and skips the notify message, so entries
		// already added stay in the list but are not shown until another OK message for this type
		// arrives. An empty array also sends no message.
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			if(jsonArray.length() > 0 ){

				for(int i=0;i<jsonArray.length();i++){

					JSONObject job = new JSONObject(jsonArray.getString(i));
					Map<String,String> map = new HashMap<String, String>();
					map.put("name", job.getString("name"));
					map.put("routeName", job.getString("routeName"));
					map.put("tel", job.getString("tel"));

					if(type==0){
						busTelList.add(map);//校车电话列表
					}
					if(type==1){
						busTeacherTelList.add(map);//随车老师电话列表
					}
					if(type==2){
						busTerminalTelList.add(map);//车上电话列表
					}
				}
				if(type==0){
					myHandler.sendEmptyMessage(BUSTEL_OK);
				}
				if(type==1){
					myHandler.sendEmptyMessage(BUTEACHERSTEL_OK);
				}
				if(type==2){
					myHandler.sendEmptyMessage(BUSTERMINALTEL_OK);
				}


			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	Handler myHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case BUSTEL_OK:///校车电话
				// Each line reads routeName, name and tel separated by four spaces, with a newline
				// between entries but none after the last.
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<busTelList.size();i++){
					Map<String,String> map_busTel=busTelList.get(i);
					sb.append(map_busTel.get("routeName"))
					.append("    ")
					.append(map_busTel.get("name"))
					.append("    ")
					.append(map_busTel.get("tel"));
						
					if(i!=busTelList.size()-1){
						sb.append("\n");
					}
				}
				BusTel.setText(sb.toString());
				break;
			case BUTEACHERSTEL_OK:///随车老师电话
				StringBuffer sb2=new StringBuffer();
				for(int i=0;i<busTeacherTelList.size();i++){
					Map<String,String> map_busTeacherTel=busTeacherTelList.get(i);
					sb2.append(map_busTeacherTel.get("routeName"))
					.append("    ")
					.append(map_busTeacherTel.get("name"))
					.append("    ")
					.append(map_busTeacherTel.get("tel"));
						
					if(i!=busTeacherTelList.size()-1){
						sb2.append("\n");
					}
				}	
				BusTeacherTel.setText(sb2.toString());
				break;
			case BUSTERMINALTEL_OK:///车上接电话
				StringBuffer sb3=new StringBuffer();
				for(int i=0;i<busTerminalTelList.size();i++){
					Map<String,String> map_busTerminalTel=busTerminalTelList.get(i);
					// Lines for the terminal phones leave out routeName.
					sb3.append(map_busTerminalTel.get("name"))
					.append("    ")
					.append(map_busTerminalTel.get("tel"));
						
					if(i!=busTerminalTelList.size()-1){
						sb3.append("\n");
					}
				}
				BusTerminalTel.setText(sb3.toString());
				break;
                
			case CHANGESTATION_OK:
				showToast("接送点更改成功");
				// Tells other registered receivers that the route data changed.
				Intent intent=new Intent("UPDATE_ROUTE");
				sendBroadcast(intent);
				break;
			case CHANGESTATION_ERR:
				showToast("接送点更改失败，请稍后重试");
				break;
			default:
				break;
			}
			
		}
	};
	//震动、音乐提醒开关切换
	@Override
	public void onToggle(boolean on) {
		//根据震动提示和音乐提示，保存提醒方式到数据库中
		if(!(vibrateToggleButton.isChecked())&&(!musicToggleButton.isChecked()))
		{remind.setRemindMode(0);}
		if((vibrateToggleButton.isChecked())&&(!musicToggleButton.isChecked()))
		{remind.setRemindMode(1);}
		if((!vibrateToggleButton.isChecked())&&(musicToggleButton.isChecked()))
		{remind.setRemindMode(2);}
		if((vibrateToggleButton.isChecked())&&(musicToggleButton.isChecked()))
		{remind.setRemindMode(3);}
		remindDB.save(remind);
	}


	/**
	 * Called from onCreate and paired with the unregister in onDestroy.
	 */
	public void registbroadcast(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("action_selectBusStation");
		registerReceiver(broadcastReceiver, intentFilter);


	}

	public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_selectBusStation")){
				// The chosen index is read from the shared static Constant.albumPosition, which
				// must be a valid position in stationList when the broadcast arrives.
				changeStationId=stationList.get(Constant.albumPosition).getStationId();

				// Without a network connection only a toast is shown and no request is sent.
				if(NetWorkUtil.isNetworkAvailable(context)){
					new Thread(changeStationRunnable).start();
				}
				else
				{
					showToast("网络无连接");
				}
			}
		}
	};

	/**
	 * Written by the receiver on the main thread just before the thread starts, and read by
	 * changeStationRunnable.
	 */
	private String changeStationId;
	Runnable changeStationRunnable=new Runnable() {

		@Override
		public void run() {

			// The path carries the user guid, the route guid and the new station id, in that
			// order.
			String url=DataConstant.HttpUrl+DataConstant.ChangeStation+sp.getGuid()+"/"+routeGuid+"/"+changeStationId;
			System.out.println("更改接送点url=="+url);

			String result=NetworkTool.getContent(url);
			// Any reply that contains "true" counts as success. A null reply or any other text
			// produces the error toast.
			if(result!=null&&result.contains("true")){
				myHandler.sendEmptyMessage(CHANGESTATION_OK);
			}else
			{myHandler.sendEmptyMessage(CHANGESTATION_ERR);}

		}
	};
	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate, so it does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		
	}
}
