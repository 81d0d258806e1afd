/*
 * Shows a paged, pull-to-refresh list of notices for the signed-in user's school or class, and
 * lets principals and main teachers write and delete them. Start-up fills the list from a cached
 * JSON response plus locally stored unsent notices, then starts a refresh that requests page 1
 * from an endpoint chosen by role. Later pages are requested on demand until the server total is
 * reached. EventBus events bring in newly written notices, upload progress and refresh requests,
 * so the activity stays registered from onCreate until onDestroy. dataList is the one list shared
 * by the adapter, the network callbacks and the event handlers.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSchoolDynamicAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.SchoolDynamic;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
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

public class ReviseSchoolDynamicActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Stored into Constant.ACTIVITYNAME in onPause.
	 */
	private Class ACTIVITY_TAG = this.getClass();

	/**
	 * 1-based page number sent to the server; reset to 1 on every pull-down refresh and in
	 * onDestroy.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Set from the "Total" field of the cache or of each response, and compared with PAGEINDEX *
	 * PAGESIZE to decide whether another page exists.
	 */
	private int Num = 0; //消息总数
	/**
	 * Created anew for each confirmed delete and dismissed on every outcome of that delete.
	 */
	ProgressUtil progressUtil;

	private DynamicListView mListView;
	private ReviseSchoolDynamicAdapter adapter;
	/**
	 * Backs the adapter; local unsent notices come first, then server rows in response order.
	 */
	private List<ZoneArtic> dataList;

	private SharePreferenceUtil sp;

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private ImageView mDefaultImage;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;

	private boolean canRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_revise_schooldynamic);

		// Paired with the unregister in onDestroy; the onEventMainThread methods below receive
		// events only while registered.
		EventBus.getDefault().register(this);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pending-upload bar is hidden on each resume and shown again only by a later upload
		// progress event.
		mWaitUploadLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initView(){
		super.initView();

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("通知公告");

		mWaitUploadLayout.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		mListView = (DynamicListView) findViewById(R.id.schoolDynamicLV);
		mDefaultImage = (ImageView) findViewById(R.id.defaultImage);

		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void initData(){
		super.initData();

		sp = getSharePreferenceUtil();

		// Principals and main teachers can write notices; the principal role is also the only role that loads the school-wide
		// list.
		if(sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER){
			mRight.setText("写公告");
			mRight.setVisibility(View.VISIBLE);
		}else {
			mRight.setVisibility(View.GONE);
		}

		dataList = new ArrayList<>();

		//		提取缓存。
		File file = new File(
				getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetOwctArticList");
		if (file.exists()) {
			String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/"+sp.getGuid()+"/GetOwctArticList");
			JSONObject jsonObject = JSON.parseObject(data1);
			Num = jsonObject.getIntValue("Total");
			String Rows = jsonObject.getString("Rows");
			ArrayList<ZoneArtic> activiesEduQuess = (ArrayList) JSON.parseArray(Rows, ZoneArtic.class);
			dataList.clear();

			// TempPublish rows stored with modelId 7 are the notices written on this device (see
			// the SchoolDynamic handler); they are placed ahead of the cached server rows.
			ArrayList<ZoneArtic> dblist = new TempPublishDBHelp().getData(context, 7, ZoneArtic.class);

			dataList.addAll(dblist);
			dataList.addAll(activiesEduQuess);

			if(adapter == null) {
				adapter = new ReviseSchoolDynamicAdapter(context, dataList, sp);
				mListView.setAdapter(adapter);
			}else {
				adapter.setDataList(dataList);
			}
		}

		// Without a network only the cached rows stay shown.
		if(NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
			canRefresh = false;
		}else{
			showToast("网络无连接");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(context,ReviseAddSchoolDynamicActivity.class);
			startActivity(intent);
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Follows uploads of type 17 in the shared Constant.uploadList, matched by uid; if several
	 * entries match, the last one wins. States 0 and 1 show the pending bar with the size of the
	 * whole uploadList, 2 hides it, and any other state hides it and names the failing image by
	 * curCount.
	 */
	public void onEventMainThread(UpdateProgress updateProgress){
		UpdateProgress temp = null;
		for(int i=0;i<Constant.uploadList.size();i++){
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG,"=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}

		// The type tested here is that of the stored entry, while the checks below use the event's
		// own type.
		if(temp != null && temp.type == 17){
			if(updateProgress.state == 0){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG,"=====onEvent=== 开始上传");
			}else if(updateProgress.state == 1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			}else if(updateProgress.state == 2){
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG,"=====onEvent=== 上传完成");
			}else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第"+updateProgress.curCount +"张图片上传失败");
				Log.i(TAG,"=====onEvent=== 上传失败");
			}
		}

		// States -1 and -2 end the upload; the TempPublish record saved by the SchoolDynamic
		// handler is deleted by uid, so later cache reads and page-1 loads no longer merge it.
		if(updateProgress.state == -1 && updateProgress.type == 17){
			Log.i(TAG,"=====onEvent=== 刷新界面");
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
		}else if(updateProgress.state == -2 && updateProgress.type == 17){
			Log.i(TAG,"=====onEvent=== 上传文本内容失败");
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
		}
	}

	/**
	 * State 1 removes the row last picked by a click or long click, held in the artic field.
	 */
	public void onEventMainThread(ReFresh reFresh){
		if(reFresh.state == 1){
			dataList.remove(artic);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives a notice just written on this device and shows it at the top at once, before any
	 * server response includes it.
	 */
	public void onEventMainThread(SchoolDynamic mySchoolDynamic){

		ZoneArtic artic = new ZoneArtic();

		artic.guid = mySchoolDynamic.guid;

		artic.title = mySchoolDynamic.title;

		artic.content = mySchoolDynamic.content;

		artic.updateTimeStr = DateFormatUtil.dateFormat();

		artic.imgUrl = mySchoolDynamic.imgs;

		artic.readtimes = 0;

		artic.uid = mySchoolDynamic.uid;

		// Copying first lets the new row go to index 0 while the existing rows keep their order
		// behind it.
		List<ZoneArtic> tempList = new ArrayList<>(dataList);
		dataList.clear();
		dataList.add(artic);
		dataList.addAll(tempList);
		if(adapter == null) {
			adapter = new ReviseSchoolDynamicAdapter(context, dataList, sp);
			mListView.setAdapter(adapter);
		}else {
			adapter.setDataList(dataList);
		}


		// Saving with modelId 7 lets initData and page-1 loads merge this row back in until an
		// upload event for its uid deletes it.
		TempPublish publish = new TempPublish();
		publish.uid = artic.uid;

		publish.data = JSON.toJSONString(artic);

		publish.modelId = 7;

		publish.remark = "";

		publish.time = System.currentTimeMillis();

		new TempPublishDB(context).insert(publish);

	}

	/**
	 * Principals query by school guid, other roles by class guid, with main teachers using a
	 * different class endpoint. The path parameter is guid/page/size, so page 2 gives
	 * "<guid>/2/10". With no guid no request is sent, and both loading states are closed so the
	 * list does not stay busy.
	 */
	public void getSchoolDynamicData() {
		String param = "";
		String interfaceName = "";
		if(sp.getRole() == RoleType.PRINCIPAL){
			if (TextUtils.isEmpty(sp.getSchGuid())) {
				if(mListView != null){
					mListView.doneMore();
					mListView.doneRefresh();
				}
				return;
			}

			param = sp.getSchGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
			interfaceName = "MsgInfo/GetOwctArticListV2/";
		}else{
			if (TextUtils.isEmpty(sp.getClassGuid())) {
				if(mListView != null){
					mListView.doneMore();
					mListView.doneRefresh();
				}
				return;
			}

			param = sp.getClassGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;

			if (sp.getRole() == RoleType.MAIN_TEACHER) {
				interfaceName = "MsgInfo/GetClassNoticeListV2/";
			}else {
				interfaceName = "MsgInfo/GetClassNoticeList/";
			}
		}

		NetAPIManager.requestReturnStrGet(context, interfaceName, param, new DataCallBack() {

			@Override
			public void processData(int id, String url, Object data) {
				// id 1 with non-null data is the success path; anything else only ends the loading
				// state.
				if(id == 1 && data != null){
					JSONObject jsonObject=JSON.parseObject((String)data);

					Num = Integer.parseInt(jsonObject.getString("Total"));

					ArrayList<ZoneArtic> tempList = (ArrayList<ZoneArtic>)JSON.parseArray(jsonObject.getString("Rows"),ZoneArtic.class);

					// Page 1 replaces the list: the raw response becomes the new cache, and local
					// unsent notices are re-read so they stay on top. Later pages append. A null
					// page-1 row list leaves the current rows as they are.
					if(PAGEINDEX ==1){
						if(tempList!=null){
							FileUtil.writeFile(context,(String)data,sp.getGuid()+"/GetOwctArticList");
							if(dataList.size()>0){
								dataList.clear();
							}

							ArrayList<ZoneArtic> dblist = new TempPublishDBHelp().getData(context, 7, ZoneArtic.class);
							dataList.addAll(dblist);
							dataList.addAll(tempList);
						}
					}else {
						dataList.addAll(tempList);
					}

					if(adapter == null) {
						adapter = new ReviseSchoolDynamicAdapter(context,dataList,sp);
						mListView.setAdapter(adapter);
					}else {
						adapter.setDataList(dataList);
					}

					// The placeholder image shows only when neither local nor server rows exist.
					if(dataList.size() == 0 ){
						mDefaultImage.setVisibility(View.VISIBLE);
					}else{
						mDefaultImage.setVisibility(View.GONE);
					}

					// Both calls are made so whichever of refresh or load-more was running is
					// closed.
					mListView.doneRefresh();
					mListView.doneMore();

				}else{
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});
	}

	/**
	 * Holds the row last clicked or long-clicked; the ReFresh handler removes this same object
	 * from dataList.
	 */
	private ZoneArtic artic;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Position 0 is not a data row, so the adapter index is position minus one; rows whose
		// guid is "-1" open nothing.
		if(position > 0){
			artic = adapter.getItem(position - 1);
			if(artic.guid.equals("-1")) {
				return;
			}

			Intent intent = new Intent(context,ReviseSchoolDynamicDetailActivity.class);
			intent.putExtra("articleGuid", artic.guid);
			intent.putExtra("articleImg", artic.imgUrl);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long id) {

		if(NetWorkUtil.isNetworkAvailable(context)) {
			if (position > 0) {
				artic = adapter.getItem(position - 1);
				// Only rows with a real guid can be deleted. The principal role may delete any notice; the main-teacher role
				// may delete only those with noticeType 0.
				if(!TextUtils.isEmpty(artic.guid)
						&& !artic.guid.equals("00000000-0000-0000-0000-000000000000")
						&& !artic.guid.equals("-1")) {
					if (sp.getRole() == RoleType.MAIN_TEACHER && artic.noticeType == 0
							|| sp.getRole() == RoleType.PRINCIPAL) {
						ToastUtil.showDialogRevise(context, "确定删除该公告？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressUtil = new ProgressUtil(context);
								progressUtil.progressShow("正在删除..");
								delete(position - 1);
								dialog.dismiss();
							}
						});
					}
				}
			}
		}else{
			showToast("网络无连接");
		}

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * position is already an index into dataList. An empty guid just closes the progress dialog.
	 * Only a response containing "true" counts as deleted; the Delete event is posted before
	 * removal because its guid is read from dataList at the same index, which removal would shift.
	 */
	private void delete(final int position) {
		if(TextUtils.isEmpty(dataList.get(position).guid)){
			progressUtil.progressDismiss();
		}else {
			NetAPIManager.requestReturnStrGet(this, DataConstant.DeleteArticle, dataList.get(position).guid,
					new DataCallBack() {
						@Override
						public void processData(int id, String url, Object data) {
							if (id == 1 && data != null) {
								if (((String) data).contains("true")) {
									progressUtil.progressDismiss();

									showToast("删除成功");
									EventBus.getDefault().post(new Delete(dataList.get(position).guid));
									dataList.remove(position);
									adapter.notifyDataSetChanged();

								} else {
									progressUtil.progressDismiss();
									showToast("删除失败,待会儿再试试吧");
								}
							} else {
								progressUtil.progressDismiss();
								showToast("删除失败,待会儿再试试吧");
							}
						}
					});
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView,
			boolean isUpToRefresh) {
		// Pull-down resets to page 1 and re-enables loading more, hiding the bottom view since
		// more pages may follow.
		if (isUpToRefresh) {
			PAGEINDEX = 1;
			getSchoolDynamicData();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {
			// Paging stops once the loaded pages cover the server Total. For example, with Total
			// 23 and a page size of 10, pages 1 to 3 add 10, 10 and 3 rows; at 23 the bottom view
			// is shown.
			if (Num <= PAGEINDEX * PAGESIZE) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getSchoolDynamicData();
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode; result 1 runs the same path as a pull-down
		// refresh.
		switch (resultCode) {
		case 1:
			//		刷新
			onRefreshOrMore(mListView, true);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Resets paging state and detaches from EventBus so no event reaches the destroyed
		// activity.
		Num = 0;
		PAGEINDEX = 1;
		PAGESIZE = 10;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


}
