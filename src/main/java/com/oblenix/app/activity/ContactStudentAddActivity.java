/*
 * Adds a child from a name and an optional phone number. Input is checked on the UI thread, then
 * saveStuInfoRunnable posts JSON on a worker thread and reports through the handler. A successful
 * save clears the form and sets isAdd, which makes onDestroy broadcast "refresh_student" so other
 * screens can reload. The class list fetch runs on its own thread: parseData fills classList and
 * classArray in matching order, and GET_CLASS_OK binds them to the spinner. The class guid that is
 * sent comes from the application-wide preferences, not from the spinner.
 */
package com.oblenix.app.activity;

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
import android.widget.Spinner;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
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
 * 新增幼儿
 *
 */
public class ContactStudentAddActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Adds a child record with a name and an optional phone number. The class list is fetched only
	 * for the principal role, and its layout stays hidden.
	 */
	private static final int SAVE_STUSTATE_OK = 101;
	/**
	 * Message.what codes sent from the worker threads to the handler.
	 */
	private static final int SAVE_STUSTATE_ERR =102;
	private static final int GET_CLASS_OK =103;
	private static final int GET_CLASS_ERR =104;

	private Button btn_back;
	private Button btn_save;
	private EditText Name;
	private EditText Tel;
	/**
	 * Written by the save thread from the server's "msg" field; read and then reset by the
	 * handler.
	 */
	private String addErrMsg;
	private LinearLayout classLayout;
	private Spinner classSpinner;
	/**
	 * Index i here matches spinner position i and classArray[i]; parseData appends entries without
	 * clearing the list first.
	 */
	private List<Map<String,Object>> classList=new ArrayList<Map<String,Object>>();
	private String[] classArray ;
	/**
	 * Set when a spinner item is selected; stuInfoData does not read it.
	 */
	private String classGuid;
    //返回页面时判断是否刷新数据
	private int isAdd = 0;//0=false
	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_student_add);
		sp=getSharePreferenceUtil();
		initView();
		initData();
	}

	protected void initView() {
		super.initView();
		btn_back = (Button) findViewById(R.id.Back);
		btn_save = (Button) findViewById(R.id.Save);

		Name = (EditText) findViewById(R.id.name);
		Tel = (EditText) findViewById(R.id.Tel);
		classSpinner=(Spinner) findViewById(R.id.classSp);
		classLayout=(LinearLayout) findViewById(R.id.classLayout);


		//监听
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		//不展示班级列表
		classLayout.setVisibility(View.GONE);
	}
	protected void initData() {
		super.initData();
		if(sp.getRole()==RoleType.PRINCIPAL){
			new Thread(getClassRunnable).start();
		}

	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back:
			finish();
			break;
		case R.id.Save:

			// The network check comes before any field validation, so an offline tap only shows a
			// toast.
			if(NetWorkUtil.isNetworkAvailable(context)){
				
				String name = Name.getText().toString();
				String tel = Tel.getText().toString();
				if(name==null||name.length()<=0){
					showToast("姓名不为空");
				}else{
					// A name of only spaces, for example "   ", becomes "" after the spaces are
					// removed, so the field is cleared; tabs and other whitespace are not removed.
					if(name.replace(" ", "").length() <= 0){
						showToast("姓名不为空");
						Name.setText("");
					}else{
						// An empty phone number skips validation; a non-empty one must pass
						// VerifyStringUtil.isPhotoNum.
						if(tel == null||tel.length()<=0){
							//手机号码可以空，空判断可以忽略
							btn_save.setEnabled(false);
							new Thread(saveStuInfoRunnable).start();
						}else{
							if(VerifyStringUtil.isPhotoNum(tel)){
								// Save stays disabled until the handler re-enables it on success
								// or failure.
								btn_save.setEnabled(false);
								new Thread(saveStuInfoRunnable).start();
							}else{
								showToast("手机号码不合法");
							}
						}
					}
				}
				
			}else{
				showToast("网络无连接");
			}
			break;
		}
	}

	Runnable getClassRunnable=new Runnable() {
		@Override
		public void run() {
			// With no stored guid, the fetch reports an error without making a request.
			if(TextUtils.isEmpty(sp.getGuid())){
				handler.sendEmptyMessage(GET_CLASS_ERR);
			}else{
				String url= DataConstant.HttpUrl+"ClassInfo/GetClassList/"+sp.getGuid()+"/"+sp.getRole();
				String contentAll= NetworkTool.getContent(url);
				System.out.println("url："+url);
				System.out.println("学校所有班级："+contentAll);
				// A null reply, or one containing the "NetWorkErr" marker, counts as a failed
				// fetch.
				if(contentAll!=null&&!contentAll.contains("NetWorkErr")){
					//获取成功拼接json
					parseData(contentAll);
				}else{
					handler.sendEmptyMessage(GET_CLASS_ERR);
				}
			}
		}
	};

	Runnable saveStuInfoRunnable = new Runnable() {
		public void run() {
			String url = DataConstant.HttpUrl + "HomeInfo/SaveStuInfo";
			String postData = stuInfoData();
			String result = NetworkTool.postDataClient(url, postData);

			System.out.println("保存result:" + result);

			// Any reply containing "true" is a success; a reply containing "{" is parsed for "msg"
			// so the failure toast can show the server's reason; anything else, or an empty reply,
			// is a generic failure.
			if (result != null && result.length() > 0) {
				if(result.contains("true")){
					handler.sendEmptyMessage(SAVE_STUSTATE_OK);
				}else if(result.contains("{")){
					try {
						JSONObject json=new JSONObject(result);
						addErrMsg=json.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(SAVE_STUSTATE_ERR);
				}else{
					handler.sendEmptyMessage(SAVE_STUSTATE_ERR);
				}
			} else{
				handler.sendEmptyMessage(SAVE_STUSTATE_ERR);
			}
		};
	};


	Handler handler = new Handler() {


		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_STUSTATE_OK:
				showToast("新增成功");
				Name.setText("");
				Tel.setText("");
				// Records that at least one child was added during this screen's life; the fields
				// are cleared so another child can be entered without leaving.
				isAdd = 1;
				btn_save.setEnabled(true);
				break;
			case SAVE_STUSTATE_ERR:
				if(addErrMsg != null && addErrMsg.length()>0){
					showToast("新增失败，"+addErrMsg);
				}else{
					showToast("新增失败，请稍后重试");
				}
				// Cleared so that a later failure with no server message shows the generic text.
				addErrMsg = "";
				btn_save.setEnabled(true);
				break;
			case GET_CLASS_OK:
				// The adapter shows classArray, so a spinner position maps directly to the same
				// index in classList.
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,R.layout.simple_spinner_item,android.R.id.text1, classArray);
				classSpinner.setAdapter(adapter);

				
				classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Looks up the guid at the same index in classList.
						classGuid=classList.get(position).get("guid").toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
				break;

			case GET_CLASS_ERR:
				showToast("班级加载失败");
				break;

			default:
				break;
			}
		};

	};
	
	/**
	 * Runs on the fetch thread and re-parses each array element from its string. An empty array
	 * sends no message, so the spinner stays unbound; a JSONException partway through leaves
	 * partly filled lists and also sends nothing.
	 */
	public void parseData(String result){
		try{
			JSONArray array=new JSONArray(result);
			if(array.length() > 0){
				classArray = new String[array.length()];
				for(int i=0;i<array.length();i++){
					JSONObject job = new JSONObject(array.getString(i));
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("name", job.getString("name"));
					classList.add(map);
					classArray[i]=job.getString("name");
				}

				handler.sendEmptyMessage(GET_CLASS_OK);

			}

		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 拼接保存学生信息
	 */
	public String stuInfoData() {
		// Builds the save body from the two fields, the class guid held in BaseApplication's
		// preferences, and the current user's guid, name, school and role.
		JSONObject job = new JSONObject();
		try {
			job.put("guid", "00000000-0000-0000-0000-000000000000");
			job.put("name", Name.getText().toString());
			job.put("tel", Tel.getText().toString());
			job.put("clsGuid", BaseApplication.getSP().getClassGuid());
			job.put("userGuid", sp.getGuid());
			job.put("userName", sp.getName());
			job.put("schGuid", sp.getSchGuid());
			job.put("roleType", sp.getRole());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);

	}


	@Override
	protected void onDestroy() {
		// Broadcast only if a save succeeded, so listeners reload just when the data changed.
		if(isAdd==1){
			sendBroadcast(new Intent("refresh_student"));
		}
		isAdd = 0;
		handler.removeCallbacks(getClassRunnable);
		handler.removeCallbacks(getClassRunnable);
		super.onDestroy();
	}

}
