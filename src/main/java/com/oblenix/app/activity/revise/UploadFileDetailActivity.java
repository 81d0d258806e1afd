/*
 * Shows the upload queue held in the shared Constant.uploadList and lets the user cancel an entry.
 * It registers as a sticky EventBus subscriber so the last UpdateProgress arrives at once.
 * Progress events are copied onto the first list entry, which is treated as the upload in
 * progress, and the screen closes when the list becomes empty. Tapping a row opens
 * BottomDialogActivity; an operaFlag of 0 in its result removes the tapped entry, looked up again
 * by its uid.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BottomDialogActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseUploadDetailAdapter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.util.Constant;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class UploadFileDetailActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private ReviseUploadDetailAdapter myAdapter;
	private Button mLeft, mRight;
	private TextView mTitle;
	/**
	 * Captured when a row is tapped; only clickUid is used afterwards, because the list can change
	 * while the dialog is open.
	 */
	private int clickPosition;
	private UUID clickUid;
	private int clickSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_upload_file_detail);
		// Sticky registration delivers the last posted UpdateProgress straight away; it is undone
		// in onDestroy.
		EventBus.getDefault().registerSticky(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is shared and may have changed while this screen was not visible.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		super.initData();
		// The adapter works directly on the shared list, so changes made by other code appear on
		// the next refresh.
		myAdapter = new ReviseUploadDetailAdapter(context, Constant.uploadList);
		mListView.setAdapter(myAdapter);
		// Applies any progress that was posted before this screen existed to the first entry.
		UpdateProgress event = EventBus.getDefault().getStickyEvent(UpdateProgress.class);
		if (Constant.uploadList.size() > 0 && event != null) {
			Log.i(TAG, "===--getStickyEvent==event.rate = " + event.rate);
			Constant.uploadList.get(0).rate = event.rate;
			Constant.uploadList.get(0).curCount = event.curCount;
			Constant.uploadList.get(0).url = event.url;
			myAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(UpdateProgress event) {
		Log.i(TAG, "===---===event.state=" + event.state);
		// Only states 1 and 2 carry progress to copy; every event redraws, and an emptied list
		// closes the screen.
		if (event.state == 1 || event.state == 2) {
			if (Constant.uploadList.size() > 0) {
				Log.i(TAG, "=====event.rate = " + event.rate);
				Constant.uploadList.get(0).rate = event.rate;
				Constant.uploadList.get(0).curCount = event.curCount;
				Constant.uploadList.get(0).url = event.url;
			}
		}
		myAdapter.notifyDataSetChanged();
		if (Constant.uploadList.size() == 0) {
			onBackPressed();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listView);
		mTitle.setText("上传详情");
		mRight.setText("right");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BottomDialogActivity.class);
				intent.putExtra("TAG", TAG);
				intent.putExtra("OPERAFLAG", "NOUPLOAD");
				clickPosition = position;
				clickSize = Constant.uploadList.size();
				// The uid identifies the entry reliably even if positions shift before the dialog
				// returns.
				clickUid = Constant.uploadList.get(position).uid;
				startActivityForResult(intent, 1);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BottomDialogActivity.class);
				intent.putExtra("TAG", TAG);
				intent.putExtra("OPERAFLAG", "NOUPLOAD");
				startActivityForResult(intent, 1);
				clickPosition = position;
				clickSize = Constant.uploadList.size();
				clickUid = Constant.uploadList.get(position).uid;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			Intent intent = new Intent(context, ReviseAddSpeakActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// 0 means cancel; any other value, or a missing one (-1), is ignored.
			int flag = data.getIntExtra("operaFlag", -1);
			switch (flag) {
			case 0:
				boolean isDelete = false;
				// Finds the entry by uid. A nonzero mediaType refuses the cancel, and type 11
				// posts "delete" before removal. Reaching the last index without a match reports
				// that the upload already finished.
				for (int i = 0; i < Constant.uploadList.size(); i++) {
					if (clickUid.equals(Constant.uploadList.get(i).uid)) {
						if (Constant.uploadList.get(i).mediaType != 0) {
							showToast("该任务无法取消");
							break;
						}
						if (Constant.uploadList.get(i).type == 11)
							EventBus.getDefault().post("delete");
						Constant.uploadList.remove(i);
						showToast("上传已取消..");
						break;
					} else {
						if (!isDelete) {
							if (i == Constant.uploadList.size() - 1)
								showToast("上传已完成,删除失败");
						}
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
