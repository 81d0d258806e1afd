/*
 * refreshList rebuilds the rows from the two lists in Constant that UploadImgServiceSecond shares.
 * Every waiting picture gets a numeric "count" (headProgress for the head one, 0 for the rest),
 * and every failed picture gets FAILURE_TEXT, in that order. Because of that order, a row position
 * past Constant.imgList.size() maps to a failure index. The receiver registered in onCreate
 * updates headProgress and calls refreshList on each upload event, and onDestroy unregisters it.
 * Retrying removes the failure and starts the service again for that one file; deleting removes
 * the failure and its temp file.
 */
package com.oblenix.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.adapter.UploadImgDetailAdapter;
import com.oblenix.app.service.UploadImgServiceSecond;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.PictureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress of the album pictures UploadImgServiceSecond is sending: first the waiting ones
 * (Constant.imgList, the head one with its percent), then the failed ones
 * (Constant.upFailureImgList). A failed row can be deleted or sent again. The list follows the
 * service's broadcasts and the screen closes when nothing is left.
 */
public class UploadImgDetailActivity extends BaseActivity implements View.OnClickListener {

	/** Text UploadImgDetailAdapter matches to draw a row as failed. */
	private static final String FAILURE_TEXT = "上传失败 点击删除或重新上传";

	private ListView mListView;
	private UploadImgDetailAdapter adapter;
	private List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
	/** Percent of the picture at the head of Constant.imgList. */
	private int headProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_upload_file_detail);
		initView();
		registerBroadcast();
		refreshList();
	}

	@Override
	protected void initView() {
		super.initView();
		Button left = (Button) findViewById(R.id.left);
		Button right = (Button) findViewById(R.id.right);
		TextView title = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listView);
		title.setText("上传详情");
		right.setVisibility(View.GONE);
		left.setOnClickListener(this);
		// The adapter gets the failure count as it stands when the screen opens; later changes
		// reach it only through setListFile.
		adapter = new UploadImgDetailAdapter(context, showList, Constant.upFailureImgList.size());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Failed rows follow the waiting ones. For example, with 3 waiting and 2 failed,
				// position 4 gives failureIndex 1. Taps on waiting rows give a negative index and
				// are ignored.
				int failureIndex = position - Constant.imgList.size();
				if (failureIndex >= 0 && failureIndex < Constant.upFailureImgList.size()) {
					showFailureDialog(Constant.upFailureImgList.get(failureIndex));
				}
			}
		});
	}

	/** Rebuilds the rows from the service's shared lists. */
	private void refreshList() {
		showList.clear();
		for (int i = 0; i < Constant.imgList.size(); i++) {
			// Each row is a copy, so putting "count" does not change the maps the service holds.
			Map<String, Object> map = new HashMap<String, Object>(Constant.imgList.get(i));
			// Only the head picture is uploading; for example, with headProgress 40 and three
			// waiting, the counts are 40, 0 and 0.
			map.put("count", i == 0 ? headProgress : 0);
			showList.add(map);
		}
		for (Map<String, Object> failed : Constant.upFailureImgList) {
			Map<String, Object> map = new HashMap<String, Object>(failed);
			map.put("count", FAILURE_TEXT);
			showList.add(map);
		}
		adapter.setListFile(showList);
		// The screen closes once both lists are empty, which also happens if it is opened with
		// nothing to show.
		if (showList.size() == 0) {
			finish();
		}
	}

	private void showFailureDialog(final Map<String, Object> failed) {
		new AlertDialog.Builder(context)
				.setMessage("该照片上传失败")
				.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The failure is removed before the service starts, so the picture is not
						// listed as both failed and queued.
						Constant.upFailureImgList.remove(failed);
						ArrayList<String> files = new ArrayList<String>();
						files.add(failed.get("url").toString());
						Intent intent = new Intent(context, UploadImgServiceSecond.class);
						intent.putExtra("listfile", files);
						intent.putExtra("albumGuid", (String) failed.get("albumGuid"));
						intent.putExtra("albumName", (String) failed.get("albumName"));
						startService(intent);
						// If this retry is the only work left, both shared lists are empty right
						// after startService, and refreshList would finish the screen. A single
						// waiting row at 0 is shown by hand instead, until the service's
						// broadcasts rebuild the list.
						if (Constant.imgList.isEmpty() && Constant.upFailureImgList.isEmpty()) {
							Map<String, Object> waiting = new HashMap<String, Object>(failed);
							waiting.put("count", 0);
							showList.clear();
							showList.add(waiting);
							adapter.setListFile(showList);
						} else {
							refreshList();
						}
					}
				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constant.upFailureImgList.remove(failed);
						// Delete also removes the temp file named by the failed picture's "url".
						PictureUtil.deleteTempFile(failed.get("url").toString());
						refreshList();
					}
				})
				.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.REFRESH_UPLOADIMGPROGRESS.equals(action)) {
				// Only the progress action carries a percent, which defaults to 0 if the extra is
				// missing.
				headProgress = intent.getIntExtra("count", 0);
			} else {
				// A picture finished (or failed): the next one starts from zero.
				headProgress = 0;
			}
			refreshList();
		}
	};

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.REFRESH_UPLOADIMGPROGRESS);
		intentFilter.addAction(Constant.REFRESH_UPLOADIMG_NUM);
		intentFilter.addAction(Constant.REFRESH_UPLOADIMGFAILURE);
		// These two actions are given as literal strings; the receiver handles them like the other
		// non-progress events and resets headProgress.
		intentFilter.addAction("action_uploadImgOk");
		intentFilter.addAction("action_uploadImgErr");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// This pairs with registerBroadcast in onCreate; otherwise the receiver would outlive the
		// activity and keep calling refreshList.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
