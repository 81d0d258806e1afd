/*
 * Lets the user choose an album and queue a set of local image paths for upload into it. On
 * creation it reads the album type and file list from the launching intent, then fetches the
 * matching album list on a background thread. The results go into the parallel
 * TitleLists/ImageGuids arrays and are handed to the UI thread through the handler, which fills
 * the spinner. Pressing upload writes one FileUploadTask row and one FileInfo row per file, and
 * adds progress entries to the shared Constant.uploadFileList. It then starts FileUploadServiceNew
 * and closes. Child screens for picking images, creating an album and deleting images report back
 * through onActivityResult, which updates the list, the spinner and Images.imageUrls.
 */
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.UploadImageDeleteActivity;
import com.oblenix.app.adapter.SelectedImgsAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.db.FileUploadTaskDB;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.FileInfo;
import com.oblenix.app.model.FileUploadTask;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.revise.FileUploadServiceNew;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadImageActivityReviseNew extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes the album runnables send to the handler: OK rebuilds the spinner and ERR shows
	 * a failure toast.
	 */
	private static final int GET_ELBUM_OK = 100;
	private static final int GET_ELBUM_ERR = 101;
	/**
	 * TitleLists and ImageGuids are parallel: index i of one belongs with index i of the other, so
	 * the two must always be replaced or grown together.
	 */
	private String[] TitleLists = new String[0];
	private String[] ImageGuids;
	private Spinner AlbumNameSpinner;
	/**
	 * 选择照片
	 */
	private TextView selectButton;
	private ImageButton delButton;
	private Button UpLoadPic, backBtn, newAlbumBtn;
	/**
	 * 该gridView为上传图片的预览
	 */
	private GridView UpLoadGridView;
	/**
	 * Replaced by the intent's list in initData and afterwards only changed in place, because the
	 * grid adapter keeps this same instance.
	 */
	private ArrayList<String> listfile = new ArrayList<String>();
	private Class ACTIVITY_TAG;
	private ReviseGridViewAddApeakAdapter myAdapter;
	/**
	 * A value of 2 makes the back button open a dialog instead of finishing the screen.
	 */
	private int isUploadOver = 0;
	private TextView mTitle;
	private String albumName;
	private String albumGuid;
	private String albumType;
	/**
	 * Set once an album has been created; from then on the spinner preselects newAlbumGuid instead
	 * of the caller's albumGuid.
	 */
	private boolean newAlbum;
	private String newAlbumGuid;
	int count = 0;
	int num = 0;
	/**
	 * Created on the main thread, so messages from the background runnables are handled where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ELBUM_OK:
				initViewData();
				break;
			case GET_ELBUM_ERR:
				showToast("相册列表获取失败");
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadimage);
		initView();
		initData();
		ACTIVITY_TAG = getClass();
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
		// albumType decides which album list is fetched here and, at upload time, the picture type
		// code.
		albumType = getIntent().getStringExtra("albumType");
		if ("school".equals(albumType)) {
			new Thread(getSchoolAlbumRunnable).start();
		} else if ("class".equals(albumType)) {
			new Thread(getClassAlbumRunnable).start();
		} else {
			new Thread(getMyAlbumRunnable).start();
		}
		// The extra must be present, because size() is called on this list below without a null
		// check.
		listfile = (ArrayList<String>) getIntent().getSerializableExtra("files");
		myAdapter = new ReviseGridViewAddApeakAdapter(context, listfile, UpLoadGridView);
		UpLoadGridView.setAdapter(myAdapter);
		Images.imageUrls = new String[0];
		for (int i = 0; i < listfile.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, "file://" + listfile.get(i));
		}
	}

	/**
	 * Runs on the UI thread after a successful parse or after an album is added; it rebinds the
	 * spinner to the current TitleLists and then preselects an album.
	 */
	private void initViewData() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,
				android.R.id.text1, TitleLists);
		AlbumNameSpinner.setAdapter(adapter);
		AlbumNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Relies on ImageGuids being at least as long as TitleLists; albumGuid is set only
				// here, so upload is refused until the spinner reports a selection.
				albumGuid = ImageGuids[position];
				albumName = TitleLists[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// The first guid that matches wins and the method returns; if none matches, the spinner
		// stays on its default position.
		String album = getIntent().getStringExtra("albumGuid");
		if (ImageGuids != null) {
			for (int i = 0; i < ImageGuids.length; i++) {
				if (!newAlbum) {
					if (!TextUtils.isEmpty(album) && album.equals(ImageGuids[i])) {
						AlbumNameSpinner.setSelection(i);
						return;
					}
				} else {
					if (!TextUtils.isEmpty(newAlbumGuid) && newAlbumGuid.equals(ImageGuids[i])) {
						AlbumNameSpinner.setSelection(i);
						return;
					}
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.UpLoadPic_Cancle:
			if (isUploadOver == 2) {
				ToastUtil.backDialog(context, this);
			} else {
				finish();
			}
			break;
		/**
		 * 图片上传按钮
		 */
		case R.id.UploadPic_UpLoad:
			// Upload needs at least one file and a selected album; otherwise a toast explains what
			// is missing.
			if (listfile.size() > 0) {
				if (albumGuid != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userGuid", sp.getGuid());
					map.put("albumGuid", albumGuid);
					JSONObject job = new JSONObject();
					try {
						job.put("userGuid", sp.getGuid());
						job.put("albumGuid", albumGuid);
						// Task payload JSON carrying the user, the target album and an empty imgs
						// field.
						job.put("imgs", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FileUploadTaskDB taskDB = new FileUploadTaskDB(context);
					// school maps to 1, class to 2, and anything else, including a missing
					// albumType, to 3.
					int pictureType;
					if ("school".equals(albumType)) {
						pictureType = 1;
					} else if ("class".equals(albumType)) {
						pictureType = 2;
					} else {
						pictureType = 3;
					}
					// The returned row id links each file row to this task, stored as a string in
					// FileInfo.
					int taskId = taskDB
							.insert(new FileUploadTask(0, pictureType, 0, job.toString(), sp.getGuid()));
					FileInfoDB fileDB = new FileInfoDB(context);
					// 图片上传
					for (String mFilePath : listfile) {
						FileInfo file = new FileInfo(0, taskId + "", mFilePath, null, 0, 0, 0);
						int uid = fileDB.insert(file);
						// The progress entry carries the file's database uid, and a broadcast is
						// sent for each file so listeners can refresh.
						UpdateFileProgress update = new UpdateFileProgress(0, 0L, 0L, 0, mFilePath, 1, 0);
						update.mUid = uid;
						Constant.uploadFileList.add(update);
						context.sendBroadcast(new Intent("update_uploaddetail"));
					}
					// All task and file rows are written before the service is started, so the
					// service can find them.
					EventBus.getDefault().post("WaitUploadLayout_need_to_visible");
					Intent uploadImgIntent = new Intent(context, FileUploadServiceNew.class);
					uploadImgIntent.putExtra("type", "album");
					startService(uploadImgIntent);
					// True also when the caller passed no albumGuid, because equals(null) returns
					// false.
					if (albumGuid != null && !albumGuid.equals(getIntent().getStringExtra("albumGuid")))
						EventBus.getDefault().post("UPLOAD_TO_OTHER_ALBUM");
					finish();
				} else {
					showToast("请选择相册");
				}
			} else {
				showToast("请选择照片");
			}
			break;
		case R.id.newAlbumBtn:
			// The new-album screen is expected to answer with result code 2, handled in
			// onActivityResult.
			Intent mIntent = new Intent(getApplicationContext(), MyPictureNewAlbumRevise.class);
			mIntent.putExtra("FLAG", "NEWALBUM");
			mIntent.putExtra("AlbumFlag", "MyUploadAlbum");
			mIntent.putExtra("albumType", albumType);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.UploadIamge_SelectPic:
			// The current paths are passed along so the picker can show what is already chosen;
			// the result returns under request code 11241.
			Intent intent = new Intent(this, SelectImgsActivityRevise.class);
			intent.putExtra("files", listfile);
			intent.putExtra("flag", "selectImg");
			startActivityForResult(intent, 11241);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared album position when the screen goes away.
		Constant.albumPosition = 0;
	}

	/**
	 * 选择图片、新建相册及删除图片的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker result checks the request code; results 2 and 3 are acted on whatever
		// screen sent them.
		Log.i(TAG, "===resultCode=" + resultCode);
		if (requestCode == 11241 && resultCode == RESULT_OK) {
			if (data != null) {
				UpLoadGridView.setVisibility(View.VISIBLE);
				// clear plus addAll keeps the same list object that the adapter holds, so
				// notifyDataSetChanged shows the new paths.
				listfile.clear();
				listfile.addAll(data.getStringArrayListExtra("files"));
				myAdapter.notifyDataSetChanged();
			}
			Images.imageUrls = new String[0];
			if (listfile != null && listfile.size() > 0) {
				for (int i = 0; i < listfile.size(); i++) {
					Images.imageUrls = insert(Images.imageUrls, "file://" + listfile.get(i));
				}
			}
		}
		if (resultCode == 2) {
			newAlbum = true;
			// Both arrays grow by one and the new album goes last, e.g. 3 albums become 4 with the
			// new one at index 3. Reposting GET_ELBUM_OK rebuilds the spinner, and newAlbum makes
			// it select the new guid. Nothing changes if the list never loaded.
			if (TitleLists != null && ImageGuids != null) {
				int length = TitleLists.length + 1;
				TitleLists = Arrays.copyOf(TitleLists, length);
				ImageGuids = Arrays.copyOf(ImageGuids, length);
				TitleLists[length - 1] = data.getStringExtra("albumName");
				ImageGuids[length - 1] = data.getStringExtra("newAlbumGuid");
				newAlbumGuid = data.getStringExtra("newAlbumGuid");
				handler.sendEmptyMessage(GET_ELBUM_OK);
			}
		}
		// The remaining paths come as one comma-separated string; empty pieces are skipped, so
		// "a,,b," gives [a, b].
		if (resultCode == 3 && data != null) {
			Bundle bund = data.getBundleExtra("data");
			String delImgUrl = bund.getString("delImgUrl");
			String s[] = delImgUrl.split(",");
			listfile.clear();
			for (int i = 0; i < s.length; i++) {
				if (!TextUtils.isEmpty(s[i])) {
					listfile.add(s[i]);
				}
			}
			myAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击图片，打开删除图片页面
	 */
	SelectedImgsAdapter.OnItemClickClass onItemClickClass = new SelectedImgsAdapter.OnItemClickClass() {
		// Opens the delete screen at the tapped position with request code 2.
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			Intent i = new Intent(context, UploadImageDeleteActivity.class);
			i.putExtra("extra_image", Position);
			startActivityForResult(i, 2);
		}
	};

	@Override
	protected void onPause() {
		// Records this screen's class in shared Constant state before pausing.
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	/**
	 * 获取我的相册列表
	 */
	Runnable getMyAlbumRunnable = new Runnable() {
		@Override
		public void run() {
			// Personal album list: the user guid followed by "/0".
			String url = DataConstant.HttpUrl + DataConstant.GetMyAllAlbum + sp.getGuid() + "/0";
			String result = NetworkTool.getJsonData(url);
			// A null result or a response containing "NetWorkErr" counts as failure.
			if (result == null || result.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
			} else {
				parseJsonData(result);
			}
		}
	};
	/**
	 * 获取班级相册列表
	 */
	Runnable getClassAlbumRunnable = new Runnable() {
		@Override
		public void run() {
			// Without a class guid the request is not made and failure is reported at once.
			if (TextUtils.isEmpty(sp.getClassGuid())) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
			} else {
				String url = DataConstant.HttpUrl + "MyInfo/GetClassAllAlbum/" + sp.getClassGuid();
				String result = NetworkTool.getJsonData(url);
				if (result == null || result.contains("NetWorkErr")) {
					handler.sendEmptyMessage(GET_ELBUM_ERR);
				} else {
					parseJsonData(result);
				}
			}
		}
	};
	/**
	 * 获取学校相册列表
	 */
	Runnable getSchoolAlbumRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "OwctAlbumInfo/GetOwctAlbumInfoList";
			String result = NetworkTool.getJsonData(url);
			if (result == null || result.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_ELBUM_ERR);
			} else {
				parseJsonData(result);
			}
		}
	};

	/**
	 * 解析相册列表
	 * 
	 * @param jsonData json数据
	 */
	public void parseJsonData(String jsonData) {
		try {
			// Runs on a background thread and expects a JSON array of objects with title and guid.
			// A missing key throws, which reports ERR even though the arrays were already replaced
			// and only partly filled.
			JSONArray array = new JSONArray(jsonData);
			if (array.length() > 0) {
				TitleLists = new String[array.length()];
				ImageGuids = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					// Each element is turned into text and parsed again as an object.
					JSONObject job = new JSONObject(array.get(i) + "");
					TitleLists[i] = job.getString("title");
					ImageGuids[i] = job.getString("guid");
				}
				handler.sendEmptyMessage(GET_ELBUM_OK);
			} else {
				// An empty list resets both arrays but sends no message, so the spinner is not
				// rebuilt.
				TitleLists = new String[0];
				ImageGuids = new String[0];
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_ELBUM_ERR);
		}
	}

	/**
	 * Returns a new array one longer with str at the end and leaves arr unchanged, e.g. ["a"] plus
	 * "b" gives ["a", "b"].
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

}
