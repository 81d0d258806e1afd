/*
 * Shows the collected items for the guid from `sp` in a pull-to-refresh list, first from a JSON
 * copy cached on disk and then from the server, page by page. `onCreate` builds the list, and
 * `loadData` fills it from the cache and then asks the list to refresh. `onRefreshOrMore` turns
 * refresh and load-more requests into page numbers for `getMyCollect`, and each first page
 * rewrites the cache file. `myCollects` is shared by the adapter, the click handlers and the
 * delete callback, so each change is followed by `notifyDataSetChanged` and an update of the
 * empty-state image. Tapping an item opens a detail screen chosen by the item's type, and a long
 * press deletes the item after confirmation.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.community.CommunityNoteDetailActivity;
import com.oblenix.app.adapter.revise.ReviseMyCollectAdapter;
import com.oblenix.app.model.Collect;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.io.File;
import java.util.ArrayList;

public class ReviseMyCollectActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
		View.OnClickListener {

	private Button mLeft,mRight;
	private DynamicListView mListView;
	private RelativeLayout mTitleBar;
	private TextView mTitle;
	private ReviseMyCollectAdapter myAdapter;
	private ArrayList<Collect> myCollects;
	ProgressUtil progressUtil;
	private ImageView mDefaultImage;
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * One-based page number. A refresh resets it to 1, load-more increments it, and a failed
	 * request on a later page steps it back so the same page is asked for again.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * `Num` holds the `Total` count from the last response or from the cache, and is compared with
	 * `myCollects.size()` to decide whether more pages remain.
	 */
	private int Num = 0,Total;
	/**
	 * Time of the previous title bar tap, used by the 800 ms double-tap check in `onClick`.
	 */
	private long clickTitleBarTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_collect);
		// The order matters: `initData` must create `myCollects` before `initView` builds the
		// adapter around it, and `loadData` needs both the adapter and the list view.
		initData();
		initView();
		loadData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		// Cache path is filesDir/<guid>/GetCollectionPager, the same relative path that
		// `getMyCollect` writes when it receives page 1.
		File file = new File(getFilesDir().getAbsoluteFile()+"/"+ sp.getGuid()+"/GetCollectionPager");
		if(file.exists()){
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath()+"/"+sp.getGuid()+"/GetCollectionPager");
			JSONObject jsonObject = JSON.parseObject(data);
			// Setting `Num` from the cache lets a load-more check compare against the cached total
			// before the network answers.
			Num = jsonObject.getIntValue("Total");
			String Rows = jsonObject.getString("Rows");
			ArrayList<Collect> collects = (ArrayList<Collect>) JSON.parseArray(Rows,Collect.class);
			// If the cached rows fail to parse into a list, the current contents are kept.
			if (collects != null) {
				myCollects.clear();
				myCollects.addAll(collects);
			}
			myAdapter.notifyDataSetChanged();
			if (myCollects.size() == 0) {
				mDefaultImage.setVisibility(View.VISIBLE);
			}else{
				mDefaultImage.setVisibility(View.GONE);
			}
		}
		// A refresh is started only when a network is available. Otherwise the cached rows, if
		// any, stay on screen.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
		}else{
			showToast("网络无连接");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mDefaultImage = (ImageView) findViewById(R.id.defaultImage);

		mTitleBar.setOnClickListener(this);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);

		mTitle.setText("我的收藏");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		myAdapter = new ReviseMyCollectAdapter(context,myCollects);
		mListView.setAdapter(myAdapter);
		mListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {

				// Row 0 of the list is not a data row, so tapped positions are shifted by one. For
				// example, position 3 maps to `myCollects` index 2.
				if(position != 0){
					Collect mCollect = myCollects.get(position-1);

					// A nonzero `isDelete` means the source item is gone, so a toast is shown
					// instead of opening it.
					if(mCollect.isDelete == 0){
						// `type` picks the target screen. Types without a case do nothing, and
						// types 11 to 14 open the same screen with trailing codes 34 to 37.
						switch (mCollect.type) {
							case 0:
								Intent intent=new Intent(context,ReviseMyDiaryDetailActivity.class);
								intent.putExtra("diaryGuid", mCollect.guid);
						// Owner extras are added only when the item belongs to a guid other than
						// the one from `sp`.
						if(!sp.getGuid().equals(mCollect.userGuid)){
							intent.putExtra("ownerGuid", mCollect.userGuid);
							intent.putExtra("ownerName", mCollect.userName);
						}
								startActivity(intent);
								break;
							case 1:
								Intent intent2=new Intent(context,ReviseMySpeakDetailActivity.class);
								intent2.putExtra("speakGuid", mCollect.guid);
						if(!sp.getGuid().equals(mCollect.userGuid)){
							intent2.putExtra("ownerGuid", mCollect.userGuid);
						}
								startActivity(intent2);
								break;
							case 2:
								Intent intent3 = new Intent(context, ReviseMyAlbumDetailActivity.class);
								intent3.putExtra("albumGuid",mCollect.guid);
						if (!sp.getGuid().equals(mCollect.userGuid)) {
							intent3.putExtra("ownerGuid", mCollect.userGuid);
							intent3.putExtra("ownerName", mCollect.userName);
						}
								startActivity(intent3);
								break;
							case 8:
								Intent intent10 = new Intent(context, ReviseParentChildStoryDetailActivity.class);
								intent10.putExtra("guid",mCollect.guid);
								startActivity(intent10);
								break;
							case 9:
								Intent intent9 = new Intent(context,ReviseRecomendActivity.class);
								intent9.putExtra("guid", mCollect.guid);
								startActivity(intent9);
								break;
							case 10:
								Intent intent4 = new Intent(context, CommunityNoteDetailActivity.class);
								intent4.putExtra("articleGuid",mCollect.guid);
								startActivity(intent4);
								break;
							case 11:
								ReviseTeacherParentStudyDetailActivity.startActivity(context, mCollect.guid, mCollect.imgs, mCollect.title, 34);
								break;
							case 12:
								ReviseTeacherParentStudyDetailActivity.startActivity(context, mCollect.guid, mCollect.imgs, mCollect.title, 35);
								break;
							case 13:
								ReviseTeacherParentStudyDetailActivity.startActivity(context, mCollect.guid, mCollect.imgs, mCollect.title, 36);
								break;
							case 14:
								ReviseTeacherParentStudyDetailActivity.startActivity(context, mCollect.guid, mCollect.imgs, mCollect.title, 37);
								break;
						}
					}else{
						ToastUtil.showToast(context, "原文已被用户删除 ,无法查看!");
					}
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
				if(arg2 != 0){
					// Same one-row offset as the tap handler.
					final int position = arg2-1;
					if (NetWorkUtil.isNetworkAvailable(context)) {
						ToastUtil.showDialogRevise(context,"确定删除该收藏？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Kept in a field so that the delete callback can dismiss the
								// progress indicator.
								progressUtil = new ProgressUtil(context);
								progressUtil.progressShow("正在删除..");
								deleteCollect(myCollects.get(position).collectionGuid,position);
								dialog.dismiss();
							}
						});
					}else{
						ToastUtil.showToast(context, "网络无连接");
					}
				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		myCollects = new ArrayList<Collect>();
	}
	private void getMyCollect(){
		// The request path ends in guid/page/size. For example, the second page requests
		// ".../2/10".
		String params = sp.getGuid()+"/"+PAGEINDEX+"/"+PAGESIZE;
		NetAPIManager.requestReturnStrGet(context,"MsgInfo/GetCollectionPagerV3/",params,new DataCallBack(){
			@Override
			public void processData(int flag, String messge, Object data) {
				// The response counts as a success only when `flag` is 1 and `data` is not null.
				if(flag == 1 && data != null){
					JSONObject jsonObject = JSON.parseObject((String)data);
					Num = jsonObject.getIntValue("Total");
					String Rows = jsonObject.getString("Rows");
					ArrayList<Collect> collects = (ArrayList<Collect>) JSON.parseArray(Rows,Collect.class);
					// Page 1 replaces the list and rewrites the cache, while later pages append.
					// After pages 1 and 2 of 10 rows each, the list holds 20 items.
					if (PAGEINDEX == 1) {
						FileUtil.writeFile(context,(String)data,sp.getGuid()+"/GetCollectionPager");
						if (collects != null){
							if (myCollects.size() > 0) {
								myCollects.clear();
								myCollects.addAll(collects);
							}else {
								myCollects.addAll(collects);
							}
						}
					}else if (collects != null){
						myCollects.addAll(collects);
					}

					if (myCollects.size() == 0) {
						mDefaultImage.setVisibility(View.VISIBLE);
					}else{
						mDefaultImage.setVisibility(View.GONE);
					}
					// Both completion calls are made because the same callback serves both refresh
					// and load-more.
					mListView.doneRefresh();
					mListView.doneMore();
					myAdapter.notifyDataSetChanged();
				}else{
					// On failure, page 1 stays at 1, and any later page is rolled back so the next
					// load-more retries it.
					if (PAGEINDEX > 1) {
						PAGEINDEX--;
					}
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});

	}
	
	private void deleteCollect(String guid, final int position){
		// The guid passed here is the item's `collectionGuid`, not its content `guid`.
		NetAPIManager.requestReturnStrGet(context,"MsgInfo/DelCollection/",guid,new DataCallBack(){

			@Override
			public void processData(int flag, String messge, Object data) {
				if (progressUtil != null) {
					progressUtil.progressDismiss();
				}
				if (flag == 1 && data != null) {
					// Success is detected by the response text containing "true". Only then is the
					// row removed locally, with no refetch.
					if (((String)data).contains("true")) {
						ToastUtil.showToast(context, "删除成功");
						myCollects.remove(position);
						myAdapter.notifyDataSetChanged();
						if (myCollects.size() == 0) {
							mDefaultImage.setVisibility(View.VISIBLE);
						}else{
							mDefaultImage.setVisibility(View.GONE);
						}
					}else{
						ToastUtil.showToast(context, "删除失败");
					}
				}else{
					ToastUtil.showToast(context, "删除失败");
				}
			}});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				this.onBackPressed();
				break;
			case R.id.titleBar:
				// a double tap on the title bar scrolls to the top and refreshes
				long ctime = System.currentTimeMillis();
				// Two taps less than 800 ms apart count as a double tap. Taps at 1000 and 1600 ms
				// differ by 600, so the list scrolls to the top and refreshes.
				if (ctime - clickTitleBarTime < 800) {
					mListView.smoothScrollToPosition(0);
					mListView.doRefresh();
				}
				// Updated on every tap, so a third tap is measured against the second.
				clickTitleBarTime = ctime;
				break;

			default:
				break;

		}
	}
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
								   boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			getMyCollect();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);

		} else {
			// When the loaded count reaches `Total`, load-more is switched off. With `Total` 23,
			// three pages give 10 + 10 + 3 = 23 and loading stops.
			if (Num == myCollects.size()) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);

			} else {
				// Otherwise the next page is requested, and it is appended by `getMyCollect`
				// because `PAGEINDEX` is now above 1.
				PAGEINDEX++;
				getMyCollect();
			}

		}
		return false;
	}
}
