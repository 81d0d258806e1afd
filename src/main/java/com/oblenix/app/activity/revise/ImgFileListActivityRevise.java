/*
 * initView sets up the list with FolderAdapter over folderList. initData then scans the device
 * with ImgUtil on a worker thread and posts the result back through handler. That posted code
 * fills folderList, refreshes the adapter and shows the empty text when nothing was found. Each
 * row shows a default image first and asks ImgUtil to load the folder's first file, with
 * imgCallBack setting the bitmap. A tap passes that folder to onFolderSelected, which ends the
 * screen with the result.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.FileTraversal;
import com.oblenix.app.util.ImgCallBack;
import com.oblenix.app.util.ImgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder list of the local pictures (and videos when "select_video" is set). Picking a folder
 * returns it to SelectImgsActivityRevise as RESULT_OK with the FileTraversal under "data".
 */
public class ImgFileListActivityRevise extends BaseActivity implements View.OnClickListener {

	private Button mLeft, mRight;
	private TextView mTitle, mNoData;
	private ListView mListView;
	private ImgUtil util;
	private List<FileTraversal> folderList = new ArrayList<FileTraversal>();
	private FolderAdapter adapter;

	/**
	 * The handler is created on the main thread, so runnables posted to it change folderList and
	 * the views there, never on the scanning thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_img_file_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mNoData = (TextView) findViewById(R.id.noDataTV);
		mListView = (ListView) findViewById(R.id.listView);
		mTitle.setText("选择相册");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		adapter = new FolderAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match folderList because the adapter counts and indexes that same
				// list.
				onFolderSelected(folderList.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		util = new ImgUtil(context);
		progressShow("正在加载图片..");
		// The flag is read on the main thread and captured as final, so the worker thread can pass
		// it to the scan.
		final boolean selectVideo = getIntent().getBooleanExtra("select_video", false);
		// Scanning the media store is slow, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<FileTraversal> list = util.LocalImgFileList(selectVideo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDismiss();
						folderList.clear();
						// A null scan result is treated as no folders.
						if (list != null) {
							folderList.addAll(list);
						}
						adapter.notifyDataSetChanged();
						mNoData.setVisibility(folderList.size() == 0 ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	/** Hands the chosen folder back to the picker. */
	protected void onFolderSelected(FileTraversal fileTraversal) {
		Intent data = new Intent();
		// Passing FileTraversal as an extra requires it to be Parcelable or Serializable for this
		// overload of putExtra.
		data.putExtra("data", fileTraversal);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}

	private ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imgView, Bitmap mbitmap) {
			// ImgUtil calls back with the view it was given, so the bitmap goes into that row's
			// ImageView.
			imgView.setImageBitmap(mbitmap);
		}
	};

	/** One row per folder: first picture, folder name and file count. */
	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public FileTraversal getItem(int position) {
			return folderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.screensb_img_file_list_item, parent, false);
			}
			ImageView folderImg = (ImageView) convertView.findViewById(R.id.folderImg);
			TextView folderName = (TextView) convertView.findViewById(R.id.folderName);
			TextView folderCount = (TextView) convertView.findViewById(R.id.folderCount);
			FileTraversal folder = getItem(position);
			folderName.setText(folder.filename);
			int count = folder.filecontent == null ? 0 : folder.filecontent.size();
			folderCount.setText(count + "");
			// Rows are recycled, so the default image is set first; without it, a reused row would
			// show the previous folder's picture until the new one loads.
			folderImg.setImageResource(R.drawable.img_default);
			// A null or empty file list skips loading and keeps the default image.
			if (count > 0) {
				util.imgExcute(folderImg, imgCallBack, folder.filecontent.get(0).path);
			}
			return convertView;
		}
	}
}
