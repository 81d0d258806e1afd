/*
 * Form for adding or editing a mall delivery address. The intent extra flag selects the mode:
 * UPDATE fills the fields from the Serializable address map, and any other value shows the add
 * title. Submitting checks that the fields are filled and the phone number is valid, disables the
 * button and posts jsonData to the add or update endpoint on a worker thread. handler re-enables
 * the button and, on success, sets result code 1 and finishes; in add mode with addFlag 1 it also
 * returns the entered address.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VerifyStringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：  新增编辑  收货地址
 */
public class ShopMalAddressAddModifyActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private static final int ADD_OK = 100;
	private static final int ADD_ERR = 101;
	
	
	private SharePreferenceUtil sp;
	private TextView title;
	private Button btn_back,btn_add;
	private EditText nameET,addressET,telET;
	private CheckBox defaultCK;
	
	private String name,tel,address;
	private String flag = "";
	private Map<String, Object> myAddress;
	/**
	 * In add mode, 1 means the caller wants the new address returned in the result intent.
	 */
	private  int addFlag = 0 ;
	private int isDefault = 0;   //地址是否设置为默认地址
	private RelativeLayout titleLayout;
	/**
	 * 1 selects the orange theme for the title bar and button; any other value selects MallRed.
	 */
	private int versionFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_addaddress);
		sp = getSharePreferenceUtil();
		initView();
		initData();
	}

	@Override
	public void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		btn_back = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		nameET = (EditText) findViewById(R.id.name);
		telET =  (EditText) findViewById(R.id.tel);
		addressET =  (EditText) findViewById(R.id.address);
		btn_add =  (Button) findViewById(R.id.btn_add);
		defaultCK = (CheckBox) findViewById(R.id.defaultCK);
		
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// This listener is set before initData runs, so setChecked(true) for a default address
		// fires onCheckedChanged and sets isDefault to 1.
		defaultCK.setOnCheckedChangeListener(this);
		
		
	}

	@Override
	public void initData() {
		// The caller must supply flag, because it is compared with equals here and in the runnable
		// and handler.
		flag = getIntent().getStringExtra("flag");
		versionFlag = getIntent().getIntExtra("versionFlag", 0);
		if( flag.equals("UPDATE")){
			myAddress = (Map<String, Object>) getIntent().getSerializableExtra("address");
			nameET.setText(myAddress.get("name").toString());
			telET.setText(myAddress.get("tel").toString());
			addressET.setText(myAddress.get("address").toString());
			if( Integer.parseInt(myAddress.get("isDefault").toString()) == 0 ){
				defaultCK.setChecked(false);
			}else{
				defaultCK.setChecked(true);
			}
			title.setText("修改地址");
		}else{
			title.setText("添加地址");
			addFlag = getIntent().getIntExtra("addFlag",0);
		}

		if(versionFlag == 1){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.orangeBG));
			btn_add.setBackgroundColor(getResources().getColor(R.color.orangeBG));
		}else{
			titleLayout.setBackgroundColor(getResources().getColor(R.color.MallRed));
			btn_add.setBackgroundColor(getResources().getColor(R.color.MallRed));
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back :
			finish();
			break;
		case R.id.btn_add : 
			name = nameET.getText().toString();
			tel = telET.getText().toString();
			address = addressET.getText().toString();
			// getText().toString() gives an empty string for an empty field, so the length checks
			// decide; a field holding only spaces counts as filled.
			if(  name == null || name.length() <= 0
			  || tel == null || tel.length() <= 0
			  || address == null || address.length() <= 0 ){
				
				showToast("上述内容需填写完整");
			}else{
				
				if(!VerifyStringUtil.isPhotoNum(tel)){
					showToast("电话号码不合法");
				}
				else {
					// Blocks repeat submits while the request runs; both handler outcomes enable
					// the button again.
					btn_add.setEnabled(false);
					new Thread(addModifyAddressRunnable).start();
				}
			}
			break;

		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) { 
			isDefault = 1;
        } else {  
        	isDefault = 0;
        }  
	}
	
	/**
	 * 添加、修改地址
	 */
	Runnable addModifyAddressRunnable = new Runnable() {
		@Override
		public void run() {
			String url;
			if(flag.equals("UPDATE")){
				url =  DataConstant.HttpUrl+"Mall/UpdateMallAddress";
				System.out.println("修改地址");
			}else{
				url =  DataConstant.HttpUrl+"Mall/AddMallAddress";
			}
			// jsonData reads the name, tel and address captured at click time, together with the
			// current isDefault.
			String result = NetworkTool.postDataClient(url,jsonData());
			if (result != null && result.contains("true")) {
				handler.sendEmptyMessage(ADD_OK);
			} else {
				handler.sendEmptyMessage(ADD_ERR);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_OK:
				btn_add.setEnabled(true);
				if(flag.equals("UPDATE")){
					showToast("修改成功");
					// Result code 1 tells the caller that the list changed; other flag values get
					// neither toast nor result but still finish.
					setResult(1);
				}
				if(flag.equals("ADD")){
					showToast("添加成功");
					if( addFlag == 1 ){
						if(myAddress == null ){
							// In add mode myAddress was never filled from the intent, so a new map
							// is made and holds only address, name and tel.
							myAddress = new HashMap<String,Object>(); 
						}
       					myAddress.put("address", address);
       					myAddress.put("name", name);
       					myAddress.put("tel", tel);
       					Intent mIntent = new Intent();
       					mIntent.putExtra("useAddress",((Serializable)myAddress));
       					// The returned address is passed under the key useAddress.
       					setResult(1,mIntent);
					}else{
						setResult(1);
					}
					
				}
				finish();
				break;
			case ADD_ERR:
				btn_add.setEnabled(true);
				if(flag.equals("UPDATE")){
					showToast("修改失败");
				}
				if(flag.equals("ADD")){
					showToast("添加失败");
				}
				break;
			default:
				break;
			}
		}
	};
	
	public String jsonData(){
		JSONObject job = new JSONObject();
		try {
			if(flag.equals("UPDATE")){
				// An update sends the edited address's own guid, while an add sends the user's
				// guid from preferences.
				job.put("guid", myAddress.get("guid").toString());
			}else{
				job.put("guid", sp.getGuid());
			}
			job.put("name", name);
			job.put("tel", tel);
			job.put("address", address);
			job.put("isDefault", isDefault);
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still sent.
			e.printStackTrace();
		}
		return job.toString();
	}

}
