/*
 * Edits one child's record: it loads the child's details and, for the principal role only, the
 * school's class list. It then saves the edited name, phone and class, or marks the child as
 * having left after a confirmation dialog. Each network call runs in a Runnable on a new Thread
 * and reports only a message code to the handler, which updates the views on the UI thread. Worker
 * threads fill infoMap, classList and classArray before sending their OK code, so the handler
 * reads them only after they are set. A successful save or leave broadcasts "refresh_student" and
 * closes the screen.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小孩详细信息
 *
 */
public class ContactStudentEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the signed-in user's guid, role, name and school guid, which are used in request URLs
	 * and in the save payload.
	 */
	private SharePreferenceUtil sp;
	private Button btn_back,btn_save;
	private EditText Name,Tel;
	private TextView Title;
	private RadioButton StateOn,StateLeave;
	private RelativeLayout cardInfoLayout;
	private Spinner classSpinner;
	private LinearLayout classLayout;
	/**
	 * Filled by parseJsonData on a worker thread with the keys tel, clsGuid, clsName and isName,
	 * and read only when GET_STUINFO_OK is handled.
	 */
	private Map<String,Object> infoMap;
	/**
	 * Kept in step with classArray: spinner position i shows classArray[i] and maps to the guid in
	 * classList entry i.
	 */
	private List<Map<String,Object>> classList = new ArrayList<Map<String,Object>>();
	private String[] classArray;
	/**
	 * classGuid starts as the intent extra and is then replaced by whichever class the spinner
	 * selects.
	 */
	private String personGuid,personName,classGuid;
	/**
	 * Snapshot of the class guid passed in, compared with classGuid when the save body is built.
	 */
	private String temClassGuid;
	/**
	 * Set to 1 by stuInfoData when the chosen class differs from the original.
	 */
	private int isChangeClass = 0;//有没有更改班级  0没有  1有
	/**
	 * Each of the four requests has an OK/ERR pair of codes that the handler switches on.
	 */
	private static final int GET_STUINFO_OK = 101;
	private static final int GET_STUINFO_ERR = 102;
	private static final int GET_CLASS_OK = 103;
	private static final int GET_CLASS_ERR = 104;
	private static final int UPDATE_STUSTATE_OK = 105;
	private static final int UPDATE_STUSTATE_ERR = 106;
	private static final int UPDATE_STUINFO_OK = 107;
	private static final int UPDATE_STUINFO_ERR = 108;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case GET_STUINFO_OK:
				Name.setText(personName);
				Tel.setText(infoMap.get("tel").toString());
				Title.setText(personName+"资料");
				// An isName of 1 lets the name be edited, and any other value locks the field; for
				// example, 0 disables it.
				if(Integer.parseInt(infoMap.get("isName").toString())==1){
					Name.setEnabled(true);
					Name.setClickable(true);
				}else{
					Name.setEnabled(false);
					Name.setClickable(false);
				}
				break;
			case GET_STUINFO_ERR:
				showToast("资料加载失败，请稍后重试");
				break;
			case GET_CLASS_OK:
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.simple_spinner_item, android.R.id.text1,classArray);
		        classSpinner.setAdapter(adapter);
		        // Preselects the spinner row whose guid matches the current classGuid.
		        for(int i=0;i<classList.size();i++){
		            if(classGuid.equals(classList.get(i).get("guid").toString())){
		            	classSpinner.setSelection(i);
		            }
		        }
		        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view,
		                    int position, long id) {
		                // The position indexes classList directly because parseData filled
		                // classArray and classList in the same order.
		                classGuid = classList.get(position).get("guid").toString();
		            }
		            @Override
		            public void onNothingSelected(AdapterView<?> arg0) {
		            }
		        });
				break;
			case GET_CLASS_ERR:
				showToast("班级加载失败");
				break;
			case UPDATE_STUSTATE_OK:
				showToast("设置退学成功");
				// Listeners for "refresh_student" can reload their data before this screen closes.
				sendBroadcast(new Intent("refresh_student"));
				finish();
				break;
			case UPDATE_STUSTATE_ERR:
				showToast("设置失败，请稍后重试");
				// Turns the radio back to the on state, because tapping StateLeave had already
				// checked the leave option.
				StateOn.setChecked(true);
				break;
			case UPDATE_STUINFO_OK:
				showToast("保存成功");
				sendBroadcast(new Intent("refresh_student"));
				finish();
				break;
			case UPDATE_STUINFO_ERR:
				showToast("保存失败");
				break;
			}
		}
	};
	Runnable getStuInfoRunnable = new Runnable(){
		public void run(){
			// Sends a GET with the child's guid in the path; a null result, or one containing
			// "NetWorkErr", counts as a failure.
			String url=DataConstant.HttpUrl+"HomeInfo/GetStuInfo/"+personGuid;
			String result=NetworkTool.getContent(url);
			System.out.println("幼儿个人资料==="+result);
			if(result!=null&&!result.contains("NetWorkErr")){
				parseJsonData(result);
			}else{
				handler.sendEmptyMessage(GET_STUINFO_ERR);
			}
		}
	};
	Runnable getClassRunnable = new Runnable(){
		public void run(){
			// Without a stored user guid, no request is made and an error is reported instead.
			if(TextUtils.isEmpty(sp.getGuid())){
				handler.sendEmptyMessage(GET_CLASS_ERR);
			}else{
				String url=DataConstant.HttpUrl+"ClassInfo/GetClassList/"+sp.getGuid()+"/"+sp.getRole();
				String result=NetworkTool.getContent(url);
				System.out.println("url："+url);
				System.out.println("学校所有班级："+result);
				if(result!=null&&!result.contains("NetWorkErr")){
					parseData(result);
				}else{
					handler.sendEmptyMessage(GET_CLASS_ERR);
				}
			}
			
		}
	};
	Runnable updateStuState = new Runnable(){
		public void run(){
			// Success is judged only by whether the response text contains "true".
			String url=DataConstant.HttpUrl+"HomeInfo/SetStuQuit/"+personGuid;
			String result=NetworkTool.getContent(url);
			if(result!=null&&result.contains("true")){
				handler.sendEmptyMessage(UPDATE_STUSTATE_OK);
			}else{
				handler.sendEmptyMessage(UPDATE_STUSTATE_ERR);
			}
		}
	};
	Runnable saveStuInfoRunnable = new Runnable(){
		public void run(){
			String url=DataConstant.HttpUrl+"HomeInfo/SaveStuInfo";
			// stuInfoData runs here on the worker thread, reading the field text at the moment the
			// thread starts.
			String result=NetworkTool.postDataClient(url, stuInfoData());
			System.out.println("保存result:"+result);
			if(result!=null&&result.contains("true")){
				handler.sendEmptyMessage(UPDATE_STUINFO_OK);
			}else{
				handler.sendEmptyMessage(UPDATE_STUINFO_ERR);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp must be set before initView, because initView reads the role.
		setContentView(R.layout.activity_contact_student_edit);
		sp=getSharePreferenceUtil();
		initView();
		initData();
	}
	protected void initView() {
		super.initView();
		btn_back = (Button)findViewById(R.id.Back);
		btn_save = (Button)findViewById(R.id.Save);
		Title = (TextView)findViewById(R.id.Title);
		Name = (EditText)findViewById(R.id.name);
		Tel = (EditText)findViewById(R.id.Tel);
		StateOn = (RadioButton)findViewById(R.id.StateOn);
		StateLeave = (RadioButton)findViewById(R.id.StateLeave);
		cardInfoLayout = (RelativeLayout)findViewById(R.id.cardInfoLayout);
		classSpinner = (Spinner)findViewById(R.id.classSp);
		classLayout = (LinearLayout)findViewById(R.id.classLayout);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		StateLeave.setOnClickListener(this);
		cardInfoLayout.setOnClickListener(this);
		// The class picker is shown only for the principal role; initData uses the same check before fetching
		// classes.
		if(sp.getRole()==RoleType.PRINCIPAL){
			classLayout.setVisibility(View.VISIBLE);
		}else{
			classLayout.setVisibility(View.GONE);
		}
	}
	protected void initData() {
		super.initView();
		// The caller supplies personGuid, personName and classGuid as string extras.
		personGuid = getIntent().getStringExtra("personGuid");
		personName = getIntent().getStringExtra("personName");
		classGuid = getIntent().getStringExtra("classGuid");
		temClassGuid = classGuid;
		// With no network, nothing is fetched and the fields stay empty.
		if(NetWorkUtil.isNetworkAvailable(context)){
			new Thread(getStuInfoRunnable).start();
			if(sp.getRole()==RoleType.PRINCIPAL){
				new Thread(getClassRunnable).start();
			}
		}else{
			showToast("网络无连接");
		}
		
	}
	public void parseJsonData(String jsonData){ 
		try {
		JSONObject job = new JSONObject(jsonData);
		infoMap = new HashMap<String,Object>();
		// getString and getInt throw JSONException when a key is missing, which leads to
		// GET_STUINFO_ERR instead of filling the views.
		infoMap.put("tel", job.getString("tel"));
		infoMap.put("clsGuid", job.getString("clsGuid"));
		infoMap.put("clsName", job.getString("clsName"));
		infoMap.put("isName", job.getInt("isName"));
		handler.sendEmptyMessage(GET_STUINFO_OK);
		} catch (JSONException e) { 
		e.printStackTrace(); 
		handler.sendEmptyMessage(GET_STUINFO_ERR);
		} 
	}
	public void parseData(String result) {
		try {
			JSONArray array = new JSONArray(result);
			// An empty array sends no message, so the spinner is left without an adapter and no
			// error is shown.
			if(array.length()>0){
				classArray = new String[array.length()];
				JSONObject job;
				for(int i=0;i<array.length();i++){
					job = new JSONObject(array.getString(i));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("name", job.getString("name"));
					classList.add(map);
					classArray[i] = job.getString("name");
				}
				handler.sendEmptyMessage(GET_CLASS_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_CLASS_ERR);
		}
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Back:
			finish();
			break;
		case R.id.Save:
			if(NetWorkUtil.isNetworkAvailable(context)){
				String name = Name.getText().toString();
				String tel = Tel.getText().toString();
				// The name is required, and the phone number is optional: an empty value is saved
				// as is, while a non-empty one must pass isPhotoNum.
				if(name==null||name.length()<=0){
					showToast("姓名不为空");
				}else{
					if(tel==null||tel.length()<=0){
						new Thread(saveStuInfoRunnable).start();
					}else if(VerifyStringUtil.isPhotoNum(tel)){
						new Thread(saveStuInfoRunnable).start();
					}else{
						showToast("手机号码不合法");
					}
				}
			}else{
				showToast("网络无连接");
			}
			break;
		case R.id.StateLeave:
			isStateLeave();
			break;
		case R.id.cardInfoLayout:
			Intent intent = new Intent(context,StudentCardInfoActivity.class);
			intent.putExtra("studentGuid", personGuid);
			intent.putExtra("studentName", personName);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Asks for confirmation before the leave request. Cancelling re-checks StateOn, since the tap
	 * had already selected StateLeave.
	 */
	public void isStateLeave(){
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要设为退学吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(updateStuState).start();
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StateOn.setChecked(true);
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	/**
	 * Builds the POST body from the child's guid, the current name and phone fields, and the
	 * chosen class guid, plus the user's guid, name and school guid. A JSONException is only
	 * logged, so the object built up to that point is still returned.
	 */
	public String stuInfoData(){
		JSONObject job = new JSONObject();
		try {
			job.put("guid", personGuid);
			job.put("name", Name.getText().toString());
			job.put("tel", Tel.getText().toString());
			job.put("clsGuid", classGuid);
			// The original class is compared with the spinner's current choice.
			if(!temClassGuid.equals(classGuid)){
				isChangeClass = 1;
			}
			job.put("userGuid", sp.getGuid());
			job.put("userName", sp.getName());
			job.put("schGuid", sp.getSchGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the object's compact JSON text.
		return String.valueOf(job);
	}
	@Override
	protected void onDestroy() {
		// Removes any queued posts of these runnables from the handler before the activity is torn
		// down.
		handler.removeCallbacks(getClassRunnable);
		handler.removeCallbacks(getClassRunnable);
		handler.removeCallbacks(saveStuInfoRunnable);
		handler.removeCallbacks(updateStuState);
		super.onDestroy();
	}
}
