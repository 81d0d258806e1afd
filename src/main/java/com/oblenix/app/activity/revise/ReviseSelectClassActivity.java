/*
 * Lets the user pick a class, or an education background, from a list. The result either goes back
 * to the caller or triggers a class-change request. Extras on the launching intent choose the
 * mode: "isChange", "isReg", "isQuit" and "educationalBackground". In class mode, rows cached in
 * ClassDB are shown first and then replaced by the server list. A tapped row sets clsGuid, and the
 * right button or a confirm dialog then acts on it. A successful change broadcasts
 * "refresh_student" and finishes the activity.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSelectClassAdapter;
import com.oblenix.app.adapter.revise.ReviseSelectEducationBgAdapter;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择班级时调入
 *
 */
public class ReviseSelectClassActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener{
	ReviseSelectClassAdapter myAdapter;
	ReviseSelectEducationBgAdapter bgAdapter;
	
	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.listView)
	DynamicListView mListView;
	
	/**
	 * Set only by onItemClick from the chosen class; until a row is tapped it is null, which the
	 * right button checks in register or quit mode.
	 */
	private String clsGuid;
	/**
	 * The launching intent is reused as the result intent, so extras added later (clsGuid,
	 * clsName, position) reach the caller together with the original extras.
	 */
	private Intent lastIntent;
	private String userGuid;
	private ArrayList<MyClass> classList;
	private boolean isChange=false;
	private boolean isReg=false;
	private boolean isQuit =false;
	private ClassDB classDB;
	private String educationalBg;
	private ArrayList<String> eduBgList;
	/**
	 * Holds the raw list position, not the adapter index, so tapping the third background stores 3
	 * while the adapter marks index 2.
	 */
	private int bgPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_select_class_activity);
		// Must run before initData, which already uses mListView.
		ButterKnife.bind(this);
		initData();
		initView();
 	}
	
	@Override
	protected void initData() 
	{
		super.initData();
		lastIntent=getIntent();
		userGuid=lastIntent.getStringExtra("userGuid");
		isChange=lastIntent.getBooleanExtra("isChange",false);
		isReg=lastIntent.getBooleanExtra("isReg",false);		
		isQuit=lastIntent.getBooleanExtra("isQuit",false);
		educationalBg=lastIntent.getStringExtra("educationalBackground");//教育背景标识
		eduBgList=lastIntent.getStringArrayListExtra("list");//教育背景集合
		classDB=new ClassDB(BaseApplication.getContext());
		classList=new ArrayList<MyClass>();
		// Paging and pull-to-refresh are both turned off; the list is filled only from the cache
		// and one network load.
		mListView.setIsCanDoMore(false);
		mListView.setIsCanDoRefresh(false);
		if("educationalBackground".equals(educationalBg)){//如果是更改教育背景
			if(eduBgList!=null&&eduBgList.size()>0){
		         bgAdapter=new ReviseSelectEducationBgAdapter(context, eduBgList);
			}
			mListView.setAdapter(bgAdapter);
		}else{
		   // The adapter starts on an empty list so the view has something to draw before any data
		   // arrives.
		   myAdapter=new ReviseSelectClassAdapter(context, classList,null);
			mListView.setAdapter(myAdapter);
			// Cached classes are shown at once, so the list is not blank while the request in
			// loadAllClass is pending.
			if(classDB.getAll().size()>0){
				classList=(ArrayList<MyClass>) classDB.getAll();
				myAdapter.setList(classDB.getAll());
				myAdapter.notifyDataSetChanged();
			}  
			// The class list is loaded for the logged-in user's guid from shared preferences, not
			// for the userGuid passed in the intent.
			loadAllClass(BaseApplication.getSP().getGuid());
		}
	}
	
	@Override
	protected void initView() 
	{
		super.initView();
		// isChange takes priority over background mode, and the confirm button is hidden there
		// because a tap opens a confirmation dialog instead.
		if(isChange)
		{
			mTitle.setText("选择调入班级");
			mRight.setVisibility(View.GONE);
		}else if("educationalBackground".equals(educationalBg)){//如果是更改教育背景
			mTitle.setText("选择您的学历");
			mRight.setText("确定");
		}else{
			mTitle.setText("选择班级");
			mRight.setText("确定");
		}
		// Refresh and more listeners are registered only for the class list; the background list
		// gets only item clicks.
		if(!"educationalBackground".equals(educationalBg)){
			mListView.setDoMoreWhenBottom(false);
			mListView.setOnRefreshListener(this);
			mListView.setOnMoreListener(this);
		}
		mListView.setOnItemClickListener(this);
	}
	
	@OnClick({R.id.left,R.id.right})
	public void OnClick(View view)
	{
		switch(view.getId())
		{
		case R.id.left:
			this.onBackPressed();
			break;
		case R.id.right:
			//如果不是注册和退学，直接返回
			if(!isReg && ! isQuit)
			{
			    // Plain selection mode returns whatever onItemClick stored in lastIntent; if
			    // nothing was tapped, RESULT_OK still goes back with only the original extras.
			    if("educationalBackground".equals(educationalBg)){
					lastIntent.putExtra("position", bgPosition);
					setResult(RESULT_OK,lastIntent);
					finish();
			    }else{
					setResult(RESULT_OK,lastIntent);
					finish();
			    }
			}else{//如果是退学或注册的话，就应该调用调入请求了
				// Register and quit modes need a chosen class before sending the change request.
				if(TextUtils.isEmpty(clsGuid)){
					showToast("请选择班级");
				}else{
					changeToReading();
				}
			}
			break;
		}
	}
	
	
	

	//调入
		private void changeToReading() 
		{
			// The path takes the form userGuid/clsGuid, e.g. "u1/c9". A reply counts as success
			// only when code is 1 and its text contains "true"; any other code gives no toast at
			// all.
			String parameters=userGuid+"/"+clsGuid;
			NetAPIManager.requestReturnStrGet(context, "PersonInfo/ChangeClass/", parameters, new DataCallBack() {
				
				@Override
				public void processData(int code, String msg, Object data) {
					if(code==1&&data!=null)
					{
						String result=data.toString();
						if(!TextUtils.isEmpty(result)&&result.contains("true"))
						{
							showToast("调入成功！");
						    // Receivers of "refresh_student" see flag "delRegSuccess" here, which
						    // separates this case from the "changeClassSuccess" flag that
						    // ChangeClass sends.
						    Intent intent=new Intent("refresh_student");
						    intent.putExtra("flag", "delRegSuccess");
							sendBroadcast(intent);
							finish();
						}else{
							showToast("调入失败，请稍后重试！");
						}
					}
				}
			});
		}
		
	//获取班级列表
	public void loadAllClass(String userGuid)
	{
		// An empty guid shows the failure toast and sends no request.
		if(TextUtils.isEmpty(userGuid))
		{
			 ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
		}else{
			 String parameters=userGuid+"/"+"3";
			 NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", parameters,
		 	    		 new DataCallBack() {
							
							@Override
							public void processData(int code, String msg, Object data) {
								if(code==1&&data!=null)
								{
									// On success the cache is wiped and rebuilt. Register mode
									// keeps every class; the other modes drop the user's current
									// class. The adapter is then reread from ClassDB. If the
									// parsed list is empty, the cache stays empty while the
									// adapter keeps its earlier rows.
									classDB.delete();
									classList.clear();
									 classList=(ArrayList<MyClass>) JSON.parseArray((String)data,MyClass.class);//班级列表
									 if(classList!=null&&classList.size()>0)
									 {
										 for (MyClass myClass : classList) 
										 {
											 if(isReg){//如果是注册调入
												 classDB.insert(myClass);
											 }else{
												 if(!myClass.guid.equals(BaseApplication.getSP().getClassGuid())){//如果不是本班
													 classDB.insert(myClass);
										    	 }
											 }
										 }
										 myAdapter.setList(classDB.getAll());
										 myAdapter.notifyDataSetChanged();
									 }
								}else{
									 ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
								}
							}
		 	    		 });
		}
		
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		// No data is reloaded: the indicator is closed at once and isRefresh is passed back.
		if(isRefresh)
		{
			mListView.doneRefresh();
		}else{
			mListView.doneMore();
		}
		return isRefresh;
	}
	
	//调班
	private void ChangeClass() 
	{
		// Uses the same endpoint and path shape as changeToReading. It differs in the broadcast
		// flag and the extra stuInfoMap.
		String module="PersonInfo/ChangeClass/";
		String parameters=userGuid+"/"+clsGuid;
		NetAPIManager.requestReturnStrGet(context, module, parameters, new DataCallBack() {
			
			@Override
			public void processData(int code, String msg, Object data) {
				if(code==1&&data!=null)
				{
					String result=data.toString();
					if(!TextUtils.isEmpty(result)&&result.contains("true"))
					{
						showToast("调班成功");
					    Intent intent=new Intent("refresh_student");
					    // The "changeClassSuccess" flag marks a class change for "refresh_student"
					    // receivers; stuInfoMap's userGuid is the child the roster drops.
					    intent.putExtra("flag", "changeClassSuccess");
					    HashMap<String, Object> stuInfoMap = new HashMap<String, Object>();
					    stuInfoMap.put("userGuid", userGuid);
					    intent.putExtra("stuInfoMap", stuInfoMap);
						sendBroadcast(intent);
						finish();
					}else{
						showToast("调班失败");	
					}
				}
			}
		});
		}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not a data row, so list position 3 maps to adapter item 2.
		if(position>0)//第一条其实是拟态图片
		{
			if("educationalBackground".equals(educationalBg))
			{
				bgPosition=position;
				bgAdapter.setChecked(position-1);
			}else{
				 MyClass myClass=myAdapter.getItem(position-1);
				 clsGuid=myClass.getClassGuid();
				 myAdapter.setChecked(position-1);
				 if(isChange)//如果是调班的话
				 {
					 // The confirmation dialog appears only when a network is available.
					 // Confirming runs ChangeClass and then dismisses the dialog.
					 if(NetWorkUtil.isNetworkAvailable(context))
					 {
						 ToastUtil.showDialogRevise(context, "确定要调到"+myClass.getClassName()+"？",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ChangeClass();
									dialog.dismiss();
								}
							});
					 }else{
						 ToastUtil.showToast(context, "网络无连接");
					 }
				 }else{//保存用户选择的班级信息
					 // These extras wait in lastIntent until the right button returns them;
					 // tapping again overwrites them.
					 lastIntent.putExtra("clsGuid", clsGuid);
					 lastIntent.putExtra("clsName", myClass.getClassName());
				 }
			}
		}
	}
}
