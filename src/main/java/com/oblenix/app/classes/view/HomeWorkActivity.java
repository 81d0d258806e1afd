/*
 * Shows a paged list of homework for the current class and user, with items still waiting to
 * upload placed ahead of the rows from the server. On start it registers with EventBus, fills the
 * list from a cached JSON file plus TempPublish rows stored under model 8, and then, when online,
 * starts a refresh that reaches GetHhomeworkPage. PAGEINDEX and Num (the server's Total) are
 * shared between the refresh/more handler and the network callback. The EventBus handlers react to
 * HomeWork events (edit, delete or a new publish), to a refresh string and to upload progress.
 * Deletion asks for confirmation first, and only items whose guid is not "-1" are deleted on the
 * server.
 */
package com.oblenix.app.classes.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseEditHomeWorkActivity;
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.classes.adapter.HomeWorkAdapter;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	
	private ImageView noData;
	private DynamicListView listView;
	/**
	 * The 1-based page that GetHhomeworkPage requests. A refresh resets it to 1, a load-more
	 * increments it, and a failed request steps it back when it is above 1.
	 */
	private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
	private SharePreferenceUtil sp;
	List<HomeWork> homeworkList;
	HomeWorkAdapter adapter;
	/**
	 * Holds the server's Total. Load-more compares it with homeworkList.size() to decide whether
	 * another page exists.
	 */
	private int Num = 0;
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * The raw list position of the last long-pressed row, including the header offset. It stays -1
	 * until a long press happens, and the type 200 event reads it to pick the row to delete.
	 */
	private int clickPosition = -1;	
	PopupWindowMsgUtils popu;
	ProgressUtil progressUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_homework);
		EventBus.getDefault().register(this);
		sp = BaseApplication.getSP();
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		
		noData = (ImageView) findViewById(R.id.noData);
		listView = (DynamicListView) findViewById(R.id.listView);

		mTitle.setText("作业");
		mRight.setText("发作业");
		// Only the two teacher roles see the button that opens HomeWorkAddActivity. Every other
		// role has it removed from the layout.
		if (sp.getRole() == RoleType.MAIN_TEACHER	//老师 
				|| sp.getRole() == RoleType.TEACHER){	//学科老师
			mRight.setVisibility(View.VISIBLE);	
		}else {
			mRight.setVisibility(View.GONE);
		}
		
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		
		
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the list's header row, so each data row is shifted by one. For
				// example, position 3 maps to adapter item 2.
				if (position > 0) {
					HomeWork homeWork = adapter.getItem(position - 1);
					// The item is marked read locally before the detail screen opens, so its row
					// updates without a reload.
					if (homeWork.isRead == 0) {
						homeWork.isRead = 1;
						adapter.setHomeWork(position - 1, homeWork);
					}
					
					Intent intent = new Intent(context, HomeWorkDetailActivity.class);
					intent.putExtra("homeWork", homeWork);
					startActivity(intent);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					clickPosition = position;
					HomeWork homeWork = homeworkList.get(position - 1);

					// && binds tighter than ||, so the main-teacher role may always delete, while the teacher role may
					// delete only homework whose authorGuid equals the current user's guid.
					if (sp.getRole() == RoleType.MAIN_TEACHER	//老师 
							|| sp.getRole() == RoleType.TEACHER 
							&& homeWork.authorGuid.equals(sp.getGuid())
							) {
						//老师，或自己发布作业的学科老师，可以删除作业
						Vibrator vibrator = (Vibrator) context
								.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate((long) 100); // 振动100毫秒
						
						// Any open popup is dismissed first, so only one shows at a time. The new
						// popup is given the adapter index (position - 1).
						if (popu != null && popu.popupWindow != null) {
							popu.popupWindow.dismiss();
						}
						
						popu = new PopupWindowMsgUtils(context, view, homeWork, position - 1);
					}

				}
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		
		
	}
	@Override
	protected void initData() {
		super.initData();
		
		homeworkList = new ArrayList<HomeWork>();
		loadData();
	}
	
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			intent = new Intent(context, HomeWorkAddActivity.class);
			break;
		case R.id.waitUploadLayout:
			intent = new Intent(context, UploadFileDetailActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Type 100 opens the editor. Type 200 deletes the row at clickPosition. Any other type is
	 * treated as a newly published homework: it is put at the top of the list and stored as a
	 * TempPublish record.
	 */
	public void onEventMainThread(HomeWork homeWork) {
		if (homeWork.type == 100) {
			Intent intent = new Intent(context, ReviseEditHomeWorkActivity.class);
			intent.putExtra("homeWork", homeWork);
			startActivity(intent);
		}else if (homeWork.type == 200) {
			if (clickPosition > 0) {
				toDeleteHomeWork(clickPosition - 1);
			}
			
		}else {	
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			// The new item is stamped with the current time, uses its images as thumbnails and
			// starts out unread.
			homeWork.updateTimeStr = DateFormatUtil.dateFormat();
			homeWork.thumbImgs = homeWork.imgs;
			homeWork.isRead = 0;
			homeWork.homeworkRead = "";
			homeWork.uid = homeWork.uid;
			
			// The current rows are copied before clearing so the new item can take index 0, with
			// the earlier rows following it in their old order.
			ArrayList<HomeWork> tempList = new ArrayList<HomeWork>(homeworkList);
			homeworkList.clear();
			
			//在集合头部添加对象
			homeworkList.add(homeWork);
			//将新List集合的元素添加到原List集合里
			homeworkList.addAll(tempList);	
			adapter.setList(homeworkList);
			
			TempPublish publish = new TempPublish();
			publish.uid = homeWork.uid;
			publish.data = JSON.toJSONString(homeWork);
			// modelId 8 is the same key that loadData and GetHhomeworkPage pass to
			// TempPublishDBHelp.getData. This record therefore reappears at the top after each
			// reload until deleteBy removes it by uid.
			publish.modelId = 8;
			publish.remark = "";
			publish.time = System.currentTimeMillis();
			
			//保存发作业对象
			new TempPublishDB(context).insert(publish);
			
		} 	
	}
	
	public void onEventMainThread(String msg) {
		if("refresh_homework".equals(msg)) {
			 // Starts a list refresh, the same way loadData does when the device is online.
			 listView.doRefresh();
		}
	}
	
	/**
	 * position is an index into homeworkList that has already been adjusted for the header row.
	 */
	private void toDeleteHomeWork(final int position) {
		final HomeWork homeWork = homeworkList.get(position);
		// An item with guid "-1" is removed only from the adapter after confirmation, with no
		// server call.
		if (homeWork.guid.equals("-1")) {
			ToastUtil.showDialogRevise(context,"确定删除该作业？",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						progressUtil = new ProgressUtil(context);
						progressUtil.progressShow("正在删除..");
						adapter.delete(position);
						progressUtil.progressDismiss();
						dialog.dismiss();
				}
			});	
		}else if (sp.getRole() == RoleType.MAIN_TEACHER	//老师 
				|| sp.getRole() == RoleType.TEACHER 
				&& homeWork.authorGuid.equals(sp.getGuid())
				) {
			//老师，或自己发布作业的学科老师，可以删除作业
			if (NetWorkUtil.isNetworkAvailable(context)) {
				ToastUtil.showDialogRevise(context,"确定删除该作业？",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressUtil = new ProgressUtil(context);
						progressUtil.progressShow("正在删除..");
						deleteHomeWork(homeWork.guid, position);
						dialog.dismiss();
					}
				});	
			}else {
				showToast("网络无连接");
			}
		}
		
	}
	
	private void loadData() {
//		1.首先获取从本地文件读取作业
		File file = new File(this.getFilesDir().getAbsoluteFile() + "/"
				+ sp.getClassGuid() + "/" + sp.getGuid() + "/" + 
				"GetHhomeworkPage");
		Log.i(TAG, "======file="+file.getAbsolutePath());
		if (file.exists()) {
			String data = FileUtil.readFile(
					getFilesDir().getAbsolutePath() + "/"
							+ sp.getClassGuid() + "/" + sp.getGuid() + "/" + 
							"GetHhomeworkPage");

			// The "Total" check skips parsing when the file is empty or holds some other content.
			if (!TextUtils.isEmpty(data) && data.contains("Total")) {
				JSONObject jsonObject = JSON.parseObject(data);
				Num = jsonObject.getIntValue("Total");
				// 获取数据列表
				String Rows = jsonObject.getString("Rows");
				ArrayList<HomeWork> list = (ArrayList<HomeWork>) JSON.parseArray(Rows,HomeWork.class);
				homeworkList.clear();
				
				//在数据库中获取正在上传的数据
				ArrayList<HomeWork> dblist = new TempPublishDBHelp().getData(
						context, 8, HomeWork.class
						);
				//将数据加到集合中
				homeworkList.addAll(dblist);					
				// Pending database items go before the cached server rows, matching the order that
				// GetHhomeworkPage builds for page 1.
				homeworkList.addAll(list);
				
				if (adapter == null) {
					adapter = new HomeWorkAdapter(context, homeworkList);
					listView.setAdapter(adapter);
				}else {
					adapter.setList(homeworkList);
				}
				
			}else {
				// Without a usable cache, the adapter is attached to the empty list so that later
				// setList calls have a target.
				adapter = new HomeWorkAdapter(context, homeworkList);
				listView.setAdapter(adapter);
			}
		}else {
			adapter = new HomeWorkAdapter(context, homeworkList);
			listView.setAdapter(adapter);
		}
		
		// Offline, the cached list stays on screen and no refresh is started.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			listView.doRefresh();
		}else {
			showToast("网络无连接");
		}
	}
	
	public void GetHhomeworkPage (){
		// Without a class or user guid no request is sent. doneMore and doneRefresh still end any
		// running list indicator.
		if (TextUtils.isEmpty(sp.getClassGuid()) || TextUtils.isEmpty(sp.getGuid())) {
			if ( listView != null) {
				listView.doneMore();
				listView.doneRefresh();
			}
			return ;
		}
		
		// For example, class "c1", user "u1" and the second page of 10 give "c1/u1/2/10".
		String param = sp.getClassGuid() + "/" + sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, 
				"Hhomework/GetHhomeworkPage/", param, new DataCallBack() {

					@Override
					public void processData(int paramInt, String paramString,
							Object paramObject) {
						// A code of 1 with a non-null payload is treated as success. The payload
						// must be a JSON string containing Total and Rows.
						if (paramInt == 1 && paramObject != null) {
							JSONObject jsonObject = JSON.parseObject((String) paramObject);
							Num = Integer.parseInt(jsonObject.getString("Total"));
							ArrayList<HomeWork> tempList = (ArrayList<HomeWork>) JSON.parseArray(jsonObject.getString("Rows"),HomeWork.class);
							// Page 1 replaces the whole list and overwrites the cache file. Later
							// pages are appended.
							if (PAGEINDEX == 1) {
//								1.写如文件
								FileUtil.writeFile(context, (String)paramObject,
										sp.getClassGuid() +"/"+sp.getGuid() +"/"+ "GetHhomeworkPage");
								
								if (homeworkList.size() > 0) {
									homeworkList.clear();
								}
								
//								先从数据库中获取数据
								ArrayList<HomeWork> dblist = new TempPublishDBHelp().getData(
										context, 8, HomeWork.class
										);
								
								homeworkList.addAll(dblist);
								homeworkList.addAll(tempList);

							} else {
								homeworkList.addAll(tempList);
								// With Total 23, pages of 10, 10 and 3 bring the size to 23, and
								// the no-more toast shows after the third page.
								if (homeworkList.size() == Num) {
									showToast("暂无更多数据");
								}
							}
							
							if (adapter == null) {
								adapter = new HomeWorkAdapter(context, homeworkList);
								listView.setAdapter(adapter);
							} else {
								adapter.setList(homeworkList);
							}
							listView.doneRefresh();
							listView.doneMore();
							if (homeworkList.size()>0) {
								noData.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}else {
								listView.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}
							
						} else {
							// Rolling back the page index lets the next load-more retry the same
							// page instead of skipping it.
							if (PAGEINDEX > 1) {
								PAGEINDEX--;
							}
							listView.doneMore();
							listView.doneRefresh();
						}
					}
				});
	}
	
	public void onEventMainThread(UpdateProgress event) {
//		监听上传图片的进度
		UpdateProgress temp = null;
		// The loop continues after a match, so the last entry with the event's uid is the one
		// used.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (event.uid.equals(Constant.uploadList.get(i).uid)) {
				temp = Constant.uploadList.get(i);
			}
		}
		
		if (temp != null && temp.type == 25) {
			//0开始，1图片，2成功，其余失败
			if (event.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
			}else if(event.state == 1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
			}else if(event.state == 2){
				mWaitUploadLayout.setVisibility(View.GONE);
			}else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第"+event.curCount+"张图片上传失败");
			}
		}
		
		// This check is separate from the lookup above. A type 25 event with state -1 or -2
		// removes the stored TempPublish record by uid even when the uid is not in
		// Constant.uploadList.
		if(event.state == -1 && event.type == 25){
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(event.uid.toString());
		}else if (event.state == -2 && event.type == 25) {
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(event.uid.toString());
		}
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isUpdate) {
		// isUpdate true means a pull-to-refresh that restarts from page 1 and re-enables
		// load-more. false means a load-more request.
		if (isUpdate) { //刷新列表
			Num = 0;
			PAGEINDEX = 1;
			GetHhomeworkPage();
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		} else {
			// When the list already holds Total items, load-more is switched off and the bottom
			// view is shown instead of requesting another page.
			if (Num == homeworkList.size()) {
				listView.doneMore();
				listView.showBottomView();
				listView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				GetHhomeworkPage();
			}
		}
		return false;
	}
	
	private void deleteHomeWork(String guid, final int position) {
		 NetAPIManager.requestReturnStrGet(HomeWorkActivity.this, "Hhomework/DelHhmoework/",
				 guid, new DataCallBack() {
					@Override
					public void processData(int paramInt, String paramString,
							Object paramObject) {
						// The progress indicator is dismissed whatever the result.
						if (progressUtil != null) {
							progressUtil.progressDismiss();
						}
						if (paramInt == 1 && paramObject != null) {
							// Success requires the reply text to contain "true". Only then is the
							// row removed from the adapter.
							if (paramObject != null && ((String) paramObject).contains("true")) {
								showToast("删除成功");
								adapter.delete(position);
							}else {
								showToast("删除失败,待会儿再试试吧");
							}
						}else {
							showToast("删除失败,待会儿再试试吧");
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register call in onCreate, so events no longer reach
		// this finished screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}	
}
