package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.db.FileUploadTaskDB;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.FileInfo;
import com.oblenix.app.model.FileUploadTask;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.revise.FileUploadService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class UpLoadImageActivityRevise extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stored into Constant.ACTIVITYNAME each time the activity pauses.
	 */
	private Class ACTIVITY_TAG = getClass();
	
	private GridView UpLoadGridView;
	private Button UpLoadPic;
	private Spinner AlbumNameSpinner;
	/**
	 * TitleLists[i] is the display title of the album whose guid is ImageGuids[i], and a spinner
	 * position indexes both arrays, so they must always grow and shrink together.
	 */
	private String[] TitleLists = new String[] {};
	private String[] ImageGuids = new String[] {};
	private TextView selectButton;
	private ImageButton delButton;
	private String albumGuid;
	private String albumName;
	private String albumType;
	private static final int GET_ELBUM_OK = 100;
	private static final int GET_ELBUM_ERR = 101;
	private Button newAlbumBtn;
	private Button backBtn;
	private TextView mTitle;

	/**
	 * Set when the new-album screen returns result code 2; while newAlbum is true, initViewData
	 * preselects this guid instead of the albumGuid extra.
	 */
	private String newAlbumGuid;
	private boolean newAlbum;
	/**
	 * Evaluates to 112411, the request code for the image picker.
	 */
	private static final int SELECT_PICTURE = 112 * 1000 + 411;
	private ReviseGridViewAddApeakAdapter myAdapter;
	private ArrayList<String> listfile = new ArrayList<String>();
	private int isUploadOver = 0;// 0,默认值，未上传任何文件 1，上传成功 2，上传失败

	int count = 0;
	int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadimage);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle = (TextView) findViewById(R.id.title);
		AlbumNameSpinner = (Spinner) findViewById(R.id.UploadAblum_spinner);
		selectButton = (TextView) findViewById(R.id.UploadIamge_SelectPic);
		delButton = (ImageButton) findViewById(R.id.UploadIamge_delPic);
		UpLoadPic = (Button) findViewById(R.id.UploadPic_UpLoad);
		backBtn = (Button) findViewById(R.id.UpLoadPic_Cancle);
		newAlbumBtn = (Button) findViewById(R.id.newAlbumBtn);
		UpLoadGridView = (GridView) findViewById(R.id.UpLoadGridView);
		UpLoadGridView.setVisibility(View.VISIBLE);
		selectButton.setText("添加更多");
		mTitle.setText("选择照片");
		backBtn.setOnClickListener(this);
		UpLoadPic.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		newAlbumBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Any value other than "school" or "class", null included, loads the user's own albums.
		albumType = getIntent().getStringExtra("albumType");
		if ("school".equals(albumType)) {
			new Thread(getSchoolAlbumRunnable).start();
		} else if ("class".equals(albumType)) {
			new Thread(getClassAlbumRunnable).start();
		} else {
			new Thread(getMyAlbumRunnable).start();
		}
		// The adapter holds this same list object, so later code changes it in place with clear
		// and addAll, then calls notifyDataSetChanged; assigning a new list would leave the grid
		// showing the old one.
		listfile = (ArrayList<String>) getIntent().getSerializableExtra(
				"files");
		myAdapter = new ReviseGridViewAddApeakAdapter(context, listfile,
				UpLoadGridView);
		UpLoadGridView.setAdapter(myAdapter);

		Images.imageUrls = new String[] {};
		for (int i = 0; i < listfile.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls,
					"file://" + listfile.get(i));
		}
	}

	/**
	 * Returns a new array one element longer with str appended and leaves arr unchanged, for
	 * example ["x"] plus "y" gives ["x", "y"]. Each call copies the whole array, so building n
	 * entries costs O(n²).
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	/**
	 * Reached only through the handler after the album arrays are filled. A fresh adapter is built
	 * on every call, so an album appended after creating a new one shows up.
	 */
	private void initViewData() {

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.simple_spinner_item, android.R.id.text1, TitleLists);

		// 将adapter 添加到spinner中
		AlbumNameSpinner.setAdapter(adapter);
		// 设置监听事件
		AlbumNameSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// albumGuid is assigned only here, from the same position in both parallel
						// arrays.
						albumGuid = ImageGuids[position];
						albumName = TitleLists[position];
						Log.e(TAG, "======albumGuild=" + albumGuid
								+ "======albumName=" + albumName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// When newAlbum is true the spinner matches newAlbumGuid, otherwise it matches the
		// albumGuid extra. The loop stops at the first guid that matches.
		String album = getIntent().getStringExtra("albumGuid");
		if (album == null && newAlbumGuid == null) {
		} else {
			for (int i = 0; i < ImageGuids.length; i++) {
				if (!newAlbum) {
					if (album.equals(ImageGuids[i])) {
						AlbumNameSpinner.setSelection(i);
						break;
					}
				} else {
					if (newAlbumGuid.equals(ImageGuids[i])) {
						AlbumNameSpinner.setSelection(i);
						break;
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.UpLoadPic_Cancle:// 取消上传
			if (isUploadOver == 2) {// 上传失败
				ToastUtil.backDialog(context, this);
			} else {// 未进行上传或者已上传成功
				finish();
			}
			break;
		case R.id.UploadPic_UpLoad:// 开始上传
			if (listfile.size() > 0) {
				// albumGuid stays null until the spinner reports a selection, for example when the
				// album list failed to load.
				if (albumGuid==null) {
					showToast("请选择相册");
					return;
				}
				
				// The "imgs" field is left empty, and this JSON string is stored as the task's
				// payload.
				JSONObject job = new JSONObject();
				try {
					job.put("userGuid", sp.getGuid());
					job.put("albumGuid", albumGuid);
					job.put("imgs", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 创建一个上传任务记录（上传照片）
				FileUploadTaskDB fileUploadTaskDB = new FileUploadTaskDB(
						context);
				// Album type codes are school 1, class 2 and anything else 3, the same three-way
				// split that initData uses.
				int type = 3;
				if ("school".equals(albumType)) {
					type = 1;
				} else if ("class".equals(albumType)) {
					type = 2;
				} else {
					type = 3;
				}
				// The returned row id links each file row below to this task.
				int taskId = fileUploadTaskDB.insert(new FileUploadTask(0,
						type, 0, job.toString(),sp.getGuid()));

				FileInfoDB fileInfoDB = new FileInfoDB(context);
				// 每个本地文件路径插入一条文件记录
				Log.i(TAG,"上传文件=======上传前任务ID"+taskId);
				for (String filepath : listfile) {
					// The task id is stored as a string, so task 7 gives "7".
					FileInfo fileInfo = new FileInfo(0, "" + taskId, filepath,
							null, 0, 0, 0);
					int fileid = fileInfoDB.insert(fileInfo);
					UpdateFileProgress updateFileProgress = new UpdateFileProgress(
							0, 0L, 0L, 0, filepath, 1, 0);
					// Ties the progress entry to the id of the FileInfo row just inserted.
					updateFileProgress.mUid = fileid;
					Constant.uploadFileList.add(updateFileProgress);
					// Sent once per file, so listeners refresh as each entry is added.
					context.sendBroadcast(new Intent("update_uploaddetail"));

				}

				EventBus.getDefault().post(
						"WaitUploadLayout_need_to_visible");

				Intent intent = new Intent(context, FileUploadService.class);
				intent.putExtra("type", "album");
				startService(intent);
				// Posted when the chosen album differs from the one this screen was opened with,
				// which includes the case where no albumGuid extra was passed.
				if (albumGuid != null
						&& !albumGuid.equals(getIntent().getStringExtra(
								"albumGuid"))) {
					EventBus.getDefault().post("UPLOAD_TO_OTHER_ALBUM");
				}
				finish();
			} else {
				showToast("请选择照片");
			}
			break;

		case R.id.newAlbumBtn:// 新建相册
			Intent mIntent = new Intent(getApplicationContext(),
					MyPictureNewAlbumRevise.class);
			mIntent.putExtra("FLAG", "NEWALBUM");
			mIntent.putExtra("AlbumFlag", "MyUploadAlbum");
			mIntent.putExtra("albumType", albumType);
			// Result code 2 from this screen is handled in onActivityResult whatever the request
			// code.
			startActivityForResult(mIntent, 1);
			break;

		case R.id.UploadIamge_SelectPic: {// 添加照片
			Intent intent = new Intent(UpLoadImageActivityRevise.this,
					SelectImgsActivityRevise.class);
			// Passes the current selection so the picker starts from it.
			intent.putExtra("files", listfile);
			intent.putExtra("flag", "selectImg");
			startActivityForResult(intent, SELECT_PICTURE);
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.albumPosition = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "===resultCode=" + resultCode);
		// Only the picker's RESULT_OK replaces listfile. Images.imageUrls is rebuilt even when
		// data is null.
		switch (requestCode) {
		case SELECT_PICTURE: {// 返回添加图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					UpLoadGridView.setVisibility(View.VISIBLE);
					if (data.getStringArrayListExtra("files") != null) {
						listfile.clear();
						listfile.addAll(data.getStringArrayListExtra("files"));
						myAdapter.notifyDataSetChanged();
					}
				}
				Images.imageUrls = new String[] {};
				if (listfile != null && listfile.size() > 0) {
					for (int i = 0; i < listfile.size(); i++) {
						Images.imageUrls = insert(Images.imageUrls, "file://"
								+ listfile.get(i));
					}
				}

			}
		}
		}

		// Result codes 2 and 3 are checked apart from requestCode. RESULT_OK is -1, so they cannot
		// clash with the picker's result.
		if (resultCode == 2) {// 新加相册
			newAlbum = true;
			if (TitleLists != null) {
				int length = TitleLists.length;
				int newLength = length + 1; // 原长度加1
				// Grows both arrays by one slot, for example 3 albums become length 4 with the new
				// album at index 3.
				TitleLists = Arrays.copyOf(TitleLists, newLength); // 将数据原封不动复制到新长度的数组，相当于为数组添加了一个空间
				ImageGuids = Arrays.copyOf(ImageGuids, newLength); // 将数据原封不动复制到新长度的数组，相当于为数组添加了一个空间
				TitleLists[newLength - 1] = data.getStringExtra("albumName");
				ImageGuids[newLength - 1] = data.getStringExtra("newAlbumGuid");
				newAlbumGuid = data.getStringExtra("newAlbumGuid");
				// Rebuilds the spinner so the appended album appears and, because newAlbum is
				// true, gets preselected.
				handler.sendEmptyMessage(GET_ELBUM_OK);
			}

		}

		// The remaining paths arrive comma-joined under "delImgUrl" in the "data" bundle, and
		// empty pieces are dropped, so "a.jpg,,b.jpg," gives [a.jpg, b.jpg].
		if (resultCode == 3) {// 返回剩余的图片路径
			if (data != null) {
				Bundle bundle = data.getBundleExtra("data");
				String recycle = bundle.getString("delImgUrl");
				String[] recycleUrl = recycle.split(",");
				listfile.clear();
				for (int i = 0; i < recycleUrl.length; i++) {
					if (!TextUtils.isEmpty(recycleUrl[i])) {
						listfile.add(recycleUrl[i]);
					}
				}
				myAdapter.notifyDataSetChanged();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread, so initViewData touches views on the UI thread even though the fetches run on worker
	 * threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ELBUM_OK:
				initViewData();
				break;
			}
		}
	};

	// 得到我的相册数据
	Runnable getMyAlbumRunnable = new Runnable() {
		public void run() {
			// 获取数据
			String url = DataConstant.HttpUrl + DataConstant.GetMyAllAlbum
					+ sp.getGuid() + "/0";
			String jsonData = NetworkTool.getJsonData(url);
			// A null response, or a body containing "NetWorkErr", counts as a failed fetch.
			if (jsonData == null || jsonData.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
				return;
			} else {
				parseJsonData(jsonData);
			}
		}
	};

	// 获取班级相册
	Runnable getClassAlbumRunnable = new Runnable() {
		public void run() {
			// 获取数据
			if (TextUtils.isEmpty(sp.getClassGuid())) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
				return;
			}
			String url = DataConstant.HttpUrl
					+ "MyInfo/GetClassAllAlbum//" + sp.getClassGuid();
			String jsonData = NetworkTool.getJsonData(url);
			if (jsonData == null || jsonData.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
				return;
			} else {
				parseJsonData(jsonData);
			}
		}
	};

	// 获取学校相册
	Runnable getSchoolAlbumRunnable = new Runnable() {
		public void run() {
			// 获取数据
			String url = DataConstant.HttpUrl
					+ "OwctAlbumInfo/GetOwctAlbumInfoList";
			String jsonData = NetworkTool.getJsonData(url);
			if (jsonData == null || jsonData.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
				return;
			} else {
				parseJsonData(jsonData);
			}
		}
	};

	@Override
	protected void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	/**
	 * Runs on a worker thread and expects a JSON array of objects, each holding "title" and
	 * "guid". An empty array resets both lists and posts no message, so the spinner is not built.
	 * A missing key throws partway through and leaves the arrays partly filled before
	 * GET_ELBUM_ERR is posted.
	 */
	public void parseJsonData(String jsonData) {
		try {
			JSONArray job = new JSONArray(jsonData);// 获取JSONARRAY集合
			if(job.length()>0){
				TitleLists = new String[job.length()];
				ImageGuids = new String[job.length()];
				JSONObject temp;
				for (int i = 0; i < job.length(); i++) {
					// Each element is re-parsed from its string form before the fields are read.
					temp = new JSONObject(job.get(i).toString());
					TitleLists[i] = temp.getString("title");
					ImageGuids[i] = temp.getString("guid");
				}
				handler.sendEmptyMessage(GET_ELBUM_OK);
			}else{
				TitleLists= new String[] {};
				ImageGuids = new String[] {};
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_ELBUM_ERR);
		}
	}

}
