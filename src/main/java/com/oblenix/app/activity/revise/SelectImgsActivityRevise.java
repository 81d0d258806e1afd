/*
 * Lets the user pick images, or one short video, from one local media folder shown in a grid,
 * shows the picks as a strip of thumbnails with a count badge, and then passes the chosen paths
 * on. onCreate binds the views and starts initData, whose background thread finds a folder when
 * the caller gave none and then messages mHandler on the main thread. mHandler sizes selectedFlags
 * to the folder, copies the caller's earlier selection into currentFileList and binds the views
 * again. selectedFlags uses the same indexes as fileTraversal.filecontent, currentFileList holds
 * the picked paths in order, and selectedImgsMap maps each path to its thumbnail, so grid taps,
 * thumbnail taps and folder changes must keep all three in step. sendfiles rotates turned images,
 * routes the list by flag and finishes.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSelectedImgsAdapter;
import com.oblenix.app.model.FileTraversal;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ImgCallBack;
import com.oblenix.app.util.ImgUtil;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectImgsActivityRevise extends BaseActivity implements View.OnClickListener {
	private Button mLeft, mRight, mConfirm,mSelectImgNum;// 图片列表，左右动作按钮
	private GridView imgGridView;// 选中图片列表
	private LinearLayout select_layout;// 选中图片布局
	private ArrayList<String> currentFileList=new ArrayList<String>();// 当前文件列表，所有选中操作均刷新到当前列表
	/**
	 * Selection passed in by a caller using flag "selectImg"; it is copied, never edited, so that
	 * back can restore it.
	 */
	private ArrayList<String> lastFileList;
	private HashMap<String, ImageView> selectedImgsMap;// 已选中的图片
	private ImgUtil util;
	private Bundle bundle;
	private RelativeLayout relativeLayout2;
	private ReviseSelectedImgsAdapter imgsAdapter;
	/**
	 * One flag per entry of fileTraversal.filecontent, at the same index, and handed to the grid
	 * adapter.
	 */
	private List<Boolean> selectedFlags;
	private FileTraversal fileTraversal;
	private String flag;
	/**
	 * Stays 99 only when the intent has no extras at all; with extras but no "limitCount" key,
	 * initData sets it to 100.
	 */
	private int limitCount=99;//图片上传的最大数
	private String albumType;

	public static final int SELECT_ALBUMS=11241;
	/**
	 * While true, another .mp4 tap falls through to the unsupported-format toast.
	 */
	private boolean videoSelected=false;
	
	/**
	 * Created on the main thread, so message 0 from the scan thread is handled where views may be
	 * touched.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 启动显示本地图片

				progressDismiss();
				
				// No "Camera" folder was found: fall back to the first folder of a second scan,
				// made without the select_video argument.
				if (fileTraversal == null) {
					List<FileTraversal> tempList=util.LocalImgFileList();
					if(tempList!=null&&tempList.size()>0){
						fileTraversal = tempList.get(0);
					}
				}

				// Every flag starts false; refreshUi, reached through initView, sets the ones for
				// paths already chosen.
				selectedFlags = new ArrayList<Boolean>();

				if (fileTraversal != null) {
					for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
						selectedFlags.add(false);
					}
				}
				if (lastFileList == null) {
					lastFileList = new ArrayList<String>();
				}
				// A copy, so picks made here leave lastFileList as the caller sent it.
				currentFileList = new ArrayList<String>();
				currentFileList.addAll(lastFileList);
				// Second call: rebinds the views, starts an empty selectedImgsMap, adds thumbnails
				// for the copied selection and, if a folder is known, attaches the adapter.
				initView();

				break;
			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_select_imgs);
		// The views first: initData's scan thread may finish, and set fileTraversal, before
		// initView would otherwise run, leaving the grid an adapter with no selection flags.
		initView();
		initData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 刷新选中布局
	 */
	private void refreshUi() {
		// Marks every selected path that lies in the shown folder (if any: a phone without pictures
		// has none) and adds one thumbnail per path. The map stops the same path being added twice.
		if (currentFileList != null && currentFileList.size() > 0) {
			for (int j = 0; j < currentFileList.size(); j++) {
				for (int i = 0; fileTraversal != null && i < fileTraversal.filecontent.size(); i++) {

					// If currentFileList holds "/a/1.jpg" and that path is at index 3 of the
					// folder, selectedFlags[3] becomes true.
					if (currentFileList.get(j).equals(fileTraversal.filecontent
									.get(i).path)) {
						selectedFlags.set(i, true);
						break;
					}
				}
				try {
					if (!selectedImgsMap.containsKey(currentFileList.get(j))) {
						ImageView imageView = iconImage(currentFileList.get(j));
						selectedImgsMap.put(currentFileList.get(j), imageView);
						select_layout.addView(imageView);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			// The grid's limit check reads this badge text back as the selection count.
			if(currentFileList.size()!=0){
				mSelectImgNum.setVisibility(View.VISIBLE);
				mSelectImgNum.setText(currentFileList.size()+"");
			}else{
				mSelectImgNum.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Reads the launch extras, shows a progress dialog that back cannot dismiss, and scans storage
	 * off the main thread; the result reaches the UI only through mHandler.
	 */
	protected void initData() {
		super.initData();
		albumType=getIntent().getStringExtra("albumType");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
			// With "selectImg" the caller supplies its previous selection and the folder to show,
			// so the scan thread does nothing but signal.
			if ("selectImg".equals(flag)) {
				lastFileList = (ArrayList<String>) bundle.getSerializable("files");
				fileTraversal = bundle.getParcelable("data");
			}
			// limitCount 上传图片的最大数限制
			limitCount = bundle.getInt("limitCount", 100);
		}

		progressShow("正在加载图片..");
		progressCanBackDismiss(false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (fileTraversal == null) {
					util = new ImgUtil(context);
					List<FileTraversal> tempList = util.LocalImgFileList(getIntent().getBooleanExtra("select_video", false));
					if (tempList != null) {
						// If several folders are named "Camera", the loop keeps the last one.
						for (FileTraversal temp : tempList) {
							//Camera的属性为：相机拍摄目录
							if ("Camera".equals(temp.filename)) {
								fileTraversal = temp;
							}
						}
					}
				}
				// Sent even when nothing was found, so the progress dialog is dismissed in every
				// case.
				mHandler.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();

	}

	@Override
	protected void initView() {
		// Runs once from onCreate, before any folder is known, and again from mHandler; each run
		// replaces selectedImgsMap and reattaches the listeners.
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mConfirm = (Button) findViewById(R.id.confirm);
		mSelectImgNum=(Button) findViewById(R.id.selectImgNum);
		mSelectImgNum.setVisibility(View.GONE);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		selectedImgsMap = new HashMap<String, ImageView>();
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		
		refreshUi();// 刷新选中列表

		if (fileTraversal != null) {
			imgsAdapter = new ReviseSelectedImgsAdapter(this, fileTraversal.filecontent, selectedFlags);
			imgGridView.setAdapter(imgsAdapter);
		}

		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The limit is checked against the badge: with limitCount 9 and the badge at "9",
				// tapping an unselected cell only toasts, while a selected cell can still be
				// deselected.
				String numText=mSelectImgNum.getText().toString().trim();
				if(!TextUtils.isEmpty(numText)&&Integer.parseInt(numText)==limitCount&&
						!selectedFlags.get(position)){
					showToast("最多能选择" + limitCount + "张照片");
					return;
				}
				
				
				String filapath=fileTraversal.filecontent.get(position).path;
				int duration=fileTraversal.filecontent.get(position).duration;
				// Only names ending in ".mp4" are length-checked: a duration of 11000 is refused,
				// 10999 passes.
				if(filapath.endsWith(".mp4")&& duration>10999){
					ToastUtil.showToast("只能分享10秒内的视频");
					return;
				}
				
				// Deselecting removes the path's thumbnail from the strip, the path from the list
				// and updates the badge.
				if (selectedFlags.get(position)) {// 选中时，取消选中，并移除曾添加过的view
					selectedFlags.set(position, false);
					select_layout.removeView(selectedImgsMap.get(filapath));
					currentFileList.remove(filapath);
					mSelectImgNum.setText(currentFileList.size()+"");
					
					if(videoSelected&&filapath.endsWith(".mp4")){
						videoSelected=false;
					}
					
					if(currentFileList.size()!=0){
						mSelectImgNum.setVisibility(View.VISIBLE);
					}else{
						mSelectImgNum.setVisibility(View.GONE);
						
					}

				} else {
					try {
						selectedFlags.set(position, true);
						ImageView iv = iconImage(filapath);
						if (iv != null) {

							selectedImgsMap.put(filapath, iv);
							
							// The first video replaces any picked images and is sent at once; its
							// thumbnail goes into the map but not into the strip.
							if(filapath.endsWith(".mp4")&& videoSelected==false){
								videoSelected=true;
								currentFileList.clear();
								currentFileList.add(filapath);
								sendfiles();
								
							}else if (filapath.contains(".jpg")||filapath.contains(".JPG")
									||filapath.contains(".gif")
									||filapath.contains(".GIF")
									||filapath.contains(".png")
									||filapath.contains(".PNG")
									||filapath.contains(".bmp")
									||filapath.contains(".BMP")
									||filapath.contains(".jpeg")
									||filapath.contains(".JPEG")) {
								// At the limit the flag set above is rolled back, so the cell
								// stays unselected.
								if (currentFileList.size() < limitCount) {
									currentFileList.add(filapath);
									select_layout.addView(iv);
									if(currentFileList.size()!=0){
										mSelectImgNum.setVisibility(View.VISIBLE);
										mSelectImgNum.setText(currentFileList.size()+"");
									}else{
										mSelectImgNum.setVisibility(View.GONE);
									}
								} else {
									selectedFlags.set(position, false);
									showToast("每次最多上传" + limitCount + "张照片");
								}
							}else{
								selectedFlags.set(position, false);
								showToast("此文件格式暂不支持上传");
							}

						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

				// Redraws the grid so the changed flag shows.
				imgsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 选中图片加载
	 * 
	 * @throws FileNotFoundException
	 */
	@SuppressLint("NewApi")
	public ImageView iconImage(final String filepath) throws FileNotFoundException
			 {
		// Builds a 48dp square thumbnail with 4dp left, top and bottom margins, showing the
		// placeholder until util.imgExcute passes the bitmap to imgCallBack; a tap on it deselects
		// the file.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 48f),
				DensityUtil.dip2px(context, 48f));

		ImageView imageView = new ImageView(this);
		params.setMargins(DensityUtil.dip2px(context, 4f),
				DensityUtil.dip2px(context, 4f), 0,
				DensityUtil.dip2px(context, 4f));
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.img_default);
		// 传入了相册数据时 util 尚未创建
		if (util == null) {
			util = new ImgUtil(context);
		}
		util.imgExcute(imageView, imgCallBack, filepath);

		imageView.setOnClickListener(new ImgOnclick(filepath));

		return imageView;
	}

	/**
	 * Tapping a thumbnail in the selected strip deselects that file. Its grid flag is cleared only
	 * if it belongs to the shown folder, when one is shown.
	 */
	class ImgOnclick implements View.OnClickListener {
		String filepath;

		public ImgOnclick(String filepath) {
			this.filepath = filepath;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; fileTraversal != null && i < fileTraversal.filecontent.size(); i++) {

				if (filepath.equals(fileTraversal.filecontent.get(i).path)) {
					selectedFlags.set(i, false);
					break;
				}
			}
			if (imgsAdapter != null) {
				imgsAdapter.notifyDataSetChanged();
			}
			select_layout.removeView(v);

			// The strip, flag and list are updated here, while selectedImgsMap keeps its entry, so
			// refreshUi would not add that path's thumbnail again.
			currentFileList.remove(filepath);
			if(currentFileList.size()!=0){
				mSelectImgNum.setVisibility(View.VISIBLE);
				mSelectImgNum.setText(currentFileList.size()+"");
			}else{
				mSelectImgNum.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 回调加载图片
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView iv, Bitmap bitmap) {
			iv.setImageBitmap(bitmap);
		}
	};



	/**
	 * 在图片发包前，先按拍摄角度翻转图片
	 */
	private void sendfiles() {
		// Any exception keeps the activity open with a toast; finish runs only after the list has
		// been routed.
		try {
			int length = currentFileList.size();//图片总数
			for (int i = 0; i < length; i++) {
				String filePath = currentFileList.get(i);
				int degree = PictureUtil.readPictureDegree(filePath);
				// Only quarter turns are rotated; every other file keeps its original path.
				if (degree != 90 && degree != 180 && degree != 270) {
					continue;
				}
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				if (bmp == null) {
					continue;
				}
				if (!new File(Constant.MEDIA_PATH).exists()) {
					new File(Constant.MEDIA_PATH).mkdirs();
				}
				
				// For "/sdcard/DCIM/Camera/a.jpg" turned 90 degrees, the rotated copy is saved as
				// Constant.MEDIA_PATH + "/a.jpg" and replaces that list entry.
				String[] split=filePath.split("/");
				filePath=Constant.MEDIA_PATH + "/"+split[split.length-1];// 新文件的地址
				
				bmp = PictureUtil.rotateBitmap(bmp, degree);
				if(bmp!=null){
					PictureUtil.saveBmpToPath(bmp, filePath);
					currentFileList.set(i, filePath);
				}
			}

			// "selectImg" returns the list as this activity's result, "ReviseMyActivity" opens
			// ReviseAddSpeakActivity, and any other flag opens the upload screen with the album
			// extras.
			if ("selectImg".equals(flag)) {
				Intent data = new Intent();
				data.putExtra("files", currentFileList);
				setResult(RESULT_OK, data);
			} else if ("ReviseMyActivity".equals(flag)) {
				Intent intent = new Intent(this, ReviseAddSpeakActivity.class);
				intent.putExtra("files", currentFileList);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UpLoadImageActivityReviseNew.class);
				intent.putExtra("files", currentFileList);
				intent.putExtra("albumType", albumType);
				if(bundle!=null && bundle.getString("albumGuid")!=null){
					intent.putExtra("albumGuid", bundle.getString("albumGuid"));
				}
				startActivity(intent);
			}

			finish();

		} catch (Exception e) {
			Log.e(TAG, "sendfiles failed", e);
			showToast("图片处理失败，请重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Opens the folder list with the current picks; a folder chosen there comes back to
			// onActivityResult under SELECT_ALBUMS.
			Intent intent = new Intent(context, ImgFileListActivityRevise.class);
			intent.putExtra("files", currentFileList);
			intent.putExtra("flag", "selectImg");
			intent.putExtra("select_video", getIntent()
					.getBooleanExtra("select_video", false));
			startActivityForResult(intent, SELECT_ALBUMS);
			break;

		case R.id.right:
			onBackPressed();
			break;
		case R.id.confirm:
			sendfiles();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_ALBUMS:
				fileTraversal = data.getParcelableExtra("data");
				// The flags must match the new folder before refreshUi indexes them by position in
				// it, or set(i) could run past the end.
				selectedFlags.clear();
				for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
					selectedFlags.add(false);
				}
				refreshUi();
				// A new adapter is needed because filecontent now belongs to a different folder.
				imgsAdapter = new ReviseSelectedImgsAdapter(this, fileTraversal.filecontent, selectedFlags);
				imgGridView.setAdapter(imgsAdapter);
				
				imgsAdapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Unless opened to pick a selection, back simply closes without returning a selection.
		if (!"selectImg".equals(flag)) {
			finish();
		} else {
			// Drops picks made here: the caller's original selection goes back through sendfiles,
			// which sets the result and finishes.
			currentFileList.clear();
			currentFileList.addAll(lastFileList);
			sendfiles();
			super.onBackPressed();
		}

	}

}
