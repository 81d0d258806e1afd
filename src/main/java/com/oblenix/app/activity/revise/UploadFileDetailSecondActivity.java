/*
 * Shows the shared upload queue Constant.uploadFileList and keeps it current from EventBus
 * progress events, which are copied onto the first entry, and from an "update_uploaddetail"
 * broadcast, which refreshes the list and closes the screen once the queue is empty. Tapping or
 * long-pressing a row records its mUid and opens BottomDialogActivity for a result. A result with
 * operaFlag 0 removes the matching entry if its mediaType is 0. The adapter wraps the same list
 * object, so changes made here appear after notifyDataSetChanged.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BottomDialogActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseUploadFileDetailAdapter;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.util.Constant;

import de.greenrobot.event.EventBus;

/**
 * 上传详情
 */
public class UploadFileDetailSecondActivity extends BaseActivity implements View.OnClickListener{
	private Button mLeft, mRight;
	private TextView mTitle;
	private ListView mListView;
	private ReviseUploadFileDetailAdapter myAdapter;
	private String TAG="UploadFileDetailSecondActivity";
	private int clickPosition;
	private int clickSize;
	/**
	 * Stays -1 until a row is chosen. The cancel step matches entries by this uid, not by
	 * position, so it still finds the entry if the queue shifted while the dialog was open.
	 */
	private int clickUid=-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_upload_file_detail);
		// A sticky registration delivers the latest progress event at once, before the adapter
		// exists, which is why the event handler checks myAdapter for null.
		EventBus.getDefault().registerSticky(this);
		registbroadcast();
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initData() {
		super.initData();
		myAdapter=new ReviseUploadFileDetailAdapter(context, Constant.uploadFileList);
		mListView.setAdapter(myAdapter);
	}

	// Copies upload progress onto the first (currently uploading) task
	public void onEventMainThread(UpdateFileProgress event) {
		// Only state 1 events are copied, and only onto index 0; any event still triggers a redraw
		// below.
		if(Constant.uploadFileList.size()>0&&event.state==1){
			Constant.uploadFileList.get(0).rate=event.rate;
			Constant.uploadFileList.get(0).curCount=event.curCount;
			Constant.uploadFileList.get(0).url = event.url;
			Constant.uploadFileList.get(0).totalCount = event.totalCount;

		}

		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView=(ListView) findViewById(R.id.listView);
		mTitle.setText("上传详情");
		mRight.setText("right");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int position, long arg3) {
				Intent intent = new Intent(context ,BottomDialogActivity.class);
				intent.putExtra("TAG", TAG);
				intent.putExtra("OPERAFLAG", "NOUPLOAD");
				clickPosition=position;
				clickSize= Constant.uploadFileList.size();
				try {
					// If the position is out of range, the exception is printed and clickUid keeps
					// its previous value.
					clickUid=Constant.uploadFileList.get(position).mUid;
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent intent = new Intent(context ,BottomDialogActivity.class);
				intent.putExtra("TAG", TAG);
				intent.putExtra("OPERAFLAG", "NOUPLOAD");
				// The result comes back later through onActivityResult, so setting the click
				// fields after this call still works.
				startActivityForResult(intent, 1);
				clickPosition=position;
				clickSize= Constant.uploadFileList.size();
				try {
					clickUid=Constant.uploadFileList.get(position).mUid;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				Intent intent = new Intent(context ,ReviseAddSpeakActivity.class);
				startActivity(intent);
				break;
		}
	}
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_uploaddetail")) {
				myAdapter.notifyDataSetChanged();
				// An empty queue leaves nothing to show, so the screen closes itself.
				if(Constant.uploadFileList.size()==0){
					try {
						UploadFileDetailSecondActivity.this.onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_uploaddetail");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only flag 0 acts; a missing extra yields -1 and falls to the default branch.
			int flag = data.getIntExtra("operaFlag", -1);
			switch (flag) {
				case 0:
					boolean isDelete=false;
					// Example: with uids 5, 7, 9 and clickUid 7, the entry at index 1 is removed
					// and the loop stops. With clickUid 4, nothing matches, so at index 2 the
					// completed toast is shown. An empty queue runs no iteration and shows no
					// toast.
					for(int i=0;i<Constant.uploadFileList.size();i++){
						if(clickUid==Constant.uploadFileList.get(i).mUid){
							if(Constant.uploadFileList.get(i).mediaType!=0){
								showToast("该任务无法取消");
								break;
							}
							// Type 11 entries also post the string "delete" on EventBus before
							// removal.
							if(Constant.uploadFileList.get(i).type==11){
								EventBus.getDefault().post("delete");
							}
							Constant.uploadFileList.remove(i);
							if(myAdapter!=null)
								myAdapter.notifyDataSetChanged();
							showToast("上传已取消..");
							break;
						}else if(!isDelete&&i==Constant.uploadFileList.size()-1){
							showToast("上传已完成,删除失败");
						}
					}
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Both registrations from onCreate are undone so that neither source calls into the
		// destroyed activity.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
