/*
 * Shows a dialog-style screen where the user takes a camera photo or picks a gallery image, then
 * resolves the image to a file path and returns it to the caller. A button tap launches the camera
 * or picker; the result comes back to onActivityResult, which calls getPic to turn photoUri into
 * picPath. Unless the launch extra "flag" is "releaseForum", the image then goes to a crop
 * activity, whose bitmap is saved as a PNG and returned under KEY_PHOTO_PATH. photoUri and picPath
 * carry state between these calls, and SelectPicService runs from onCreate until onDestroy.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.revise.SelectPicService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.revise.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectPicActivity extends BaseActivity implements View.OnClickListener{

	// 拍照选择图片
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	// 从相册选择图片
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Extra key under which the chosen image path goes back to the caller, set on the caller's own
	 * launch intent.
	 */
	public static final String KEY_PHOTO_PATH = "photo_path";

	private static final String TAG = "SelectPicActivity";

	/**
	 * Request code for the crop activity, kept apart from 1 and 2 so onActivityResult can tell the
	 * three results apart.
	 */
	public static final int PHOTORESULT = 100;

	private LinearLayout dialogLayout;
	private Button takePhotoBtn;
	private Button pickPhotoBtn;
	private Button cancelBtn;
	private PhotoUtil photoUtil;

	Uri cropUri;
	private String picPath;
	/**
	 * Set before the camera starts (a file URI) or from the picker's result data, and read by
	 * getPic and startPhotoZoom.
	 */
	private Uri photoUri;
	private Intent lastIntent;// 上一个intent，用于将所获图片存储到intent中
	/**
	 * When this equals "releaseForum", cropping is skipped and the uncropped path is returned at
	 * once.
	 */
	private String flag;
	private ArrayList<String> photoList;
	private String headFlag;//是家校头像还是学生家长头像
	File takeImageFile;
	
	private Intent serviceIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<>();
		initView();
		// The service runs for as long as this activity does and is stopped in onDestroy.
		serviceIntent = new Intent(this,SelectPicService.class);
		startService(serviceIntent);
		Log.e(TAG, "onCreate: ======" );
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged: ====" );
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void initView() {
		this.dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		this.dialogLayout.setOnClickListener(this);

		this.takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		this.takePhotoBtn.setOnClickListener(this);

		this.pickPhotoBtn = (Button) findViewById(R.id.btn_pick_photo);
		this.pickPhotoBtn.setOnClickListener(this);

		this.cancelBtn = (Button) findViewById(R.id.btn_cancel);
		this.cancelBtn.setOnClickListener(this);

		// The launch intent doubles as the result intent, so every extra the caller sent goes back
		// with KEY_PHOTO_PATH.
		lastIntent = getIntent();
		headFlag= lastIntent.getStringExtra("headFlag");
		flag = lastIntent.getStringExtra("flag");
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// picPath and headFlag are kept so they outlive a re-creation of this activity while the
		// camera, picker or crop screen is in front.
		outState.putString("picPath", picPath);
		outState.putString("headFlag", headFlag);
		Log.d(TAG, "onSaveInstanceState======");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so a saved value is used only when the field is still empty; a
		// headFlag from the launch intent wins.
		if(TextUtils.isEmpty(picPath)){
			picPath = savedInstanceState.getString("picPath");
		}
		if(TextUtils.isEmpty(headFlag)){
			headFlag = savedInstanceState.getString("headFlag");
		}
		Log.d(TAG, "onRestoreInstanceState=====");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the dialog background closes the screen with no result; the cancel button falls
		// to the default branch and does the same.
		case R.id.dialog_layout:
			SelectPicActivity.this.finish();
			break;
		case R.id.btn_take_photo:
			this.takePhoto();
			break;
		case R.id.btn_pick_photo:
			this.pickPhoto();
			break;
		default:
			SelectPicActivity.this.finish();
		}
	}

	// 拍照获取图片
	private void takePhoto() {
		if (hasSdcard()) {
			try {
				Log.e(TAG, "拍照开始=====");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes in a "pic" folder under Constant.BASE_MEDIA_PATH, created if it
				// is absent, with a name of the form IMG_yyyyMMdd_HHmmss.jpg.
				takeImageFile = new File(Constant.BASE_MEDIA_PATH, "/pic/");
				if (!takeImageFile.exists()) {
					takeImageFile.mkdirs();
					Log.e(TAG, "拍照开始=====!takeImageFile.exists()");
				} else {
					Log.e(TAG, "拍照开始=====takeImageFile.exists()");
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
				String filename = "IMG_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
				takeImageFile = new File(takeImageFile, filename);
				if (takeImageFile != null) {
					Log.e(TAG, "拍照开始=====takeImageFile!!!=null");
					// With EXTRA_OUTPUT the camera writes the full image into this file, and
					// photoUri keeps its location for onActivityResult.
					photoUri = Uri.fromFile(takeImageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				} else {
					Log.e(TAG, "拍照开始=====takeImageFile==null");
				}
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} catch (Exception e) {
				Log.e(TAG, "Exception: "+e.getMessage());
				SelectPicActivity.this.finish();
			}
		} else {
			// With external storage not mounted the dialog stays open and only a toast is shown.
			showToast("内存卡不存在");
		}
	}
	
	private void pickPhoto() {

		try {
			// Up to API 21 an openable content chooser is used, and later versions use
			// ACTION_PICK; both report back under SELECT_PIC_BY_PICK_PHOTO.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}

		} catch (Exception e) {
			SelectPicActivity.this.finish();
		}

	}
	
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes closes the dialog.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"我的resultCode==========="+resultCode);
		// A null data intent, as on a cancelled pick, finishes the screen; otherwise the returned
		// URI replaces photoUri.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {// 从相册取图片
			if (data == null) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			} else {
				photoUri = data.getData();// 可能获取到content://,可能获取到file://
				System.out.println("从相册取图片:photoUri========="+photoUri);
			}
			if (photoUri == null) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			} else {
				getPic();
				if (flag == null || !flag.equals("releaseForum")) {
					startPhotoZoom(photoUri);
				}
			}
		}
		// resultCode is not checked here; a cancelled shot leaves the target file missing,
		// File.length() gives 0, and the screen finishes.
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {// 照相获取图片
			System.out.println("====拍照获取图片:photoUri========="+photoUri);
			
			Log.e(TAG, "拍照开始===== photoUri"+photoUri);
			if (photoUri == null) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			} else {
				getPic();
				// Read as releaseForum OR no path OR empty file. For releaseForum with a non-empty
				// file nothing happens here and the path is returned below; otherwise the image is
				// cropped.
				if(flag != null && flag.equals("releaseForum") || picPath == null || new File(picPath).length()==0){
					if(picPath == null || new File(picPath).length()==0){
						Log.e(TAG, "onActivityResult: 最终返回值=======");
						super.onActivityResult(requestCode, resultCode, data);
						finish();
					}
				}else {
					System.out.println("===new File(picPath).length()="+ new File(picPath).length());
					startPhotoZoom(photoUri);
				}
				
			}
		}
		Log.i(TAG,"picPath = "+picPath);
		// Runs for every request code, so with releaseForum the path from the first pick or shot
		// is returned without cropping.
		if (flag != null && flag.equals("releaseForum")) {
			lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
			setResult(RESULT_OK, lastIntent);
			finish();
		} else {

			if (requestCode == PHOTORESULT) {
					if (picPath != null && picPath.length() > 0) {
						// Lowercases the path and adds ".png" when no known image extension is
						// present, so "/a/IMG_1" becomes "/a/img_1.png"; after that the next check
						// always holds.
						picPath = picPath.toLowerCase();// 过滤机制：统一小写并补全扩展名
						if (!(picPath.endsWith(".png") || picPath.endsWith(".jpg") || picPath.endsWith(".jpeg") 
								|| picPath.endsWith(".gif")|| picPath.endsWith(".bmp"))) {
							picPath += ".png";
						}
						if (picPath.endsWith(".png") || picPath.endsWith(".jpg") || picPath.endsWith(".jpeg")
								|| picPath.endsWith(".bmp") || picPath.endsWith(".gif")) {// 获取路径成功，返回图片信息
							
								if(requestCode == PHOTORESULT && data != null){
									Bundle extras = data.getExtras(); 
									if(extras !=null){
										// The cropped bitmap arrives in the "data" extra because
										// startPhotoZoom asked for return-data.
										Bitmap photo = extras.getParcelable("data");
										if(photo != null){
										//上传的路径名特殊处理一下
										String picName = (picPath.substring(picPath.lastIndexOf("/")+1,picPath.lastIndexOf(".")))+"_0.png";
										
											try {
												picPath = NetworkTool.ALBUM_PATH + "pic/" + picName;
												if (!new File(NetworkTool.ALBUM_PATH + "pic/").exists()) {
													new File(NetworkTool.ALBUM_PATH + "pic/").mkdirs();
												}
												if (!new File(picPath).exists()) {
													new File(picPath).createNewFile();
												}
												FileOutputStream os = new FileOutputStream(picPath);
												photo.compress(Bitmap.CompressFormat.PNG, 100, os);
												os.close();
												System.out.println("被剪切好的图片的路径："+picPath);
												// The path goes into the result only after the
												// bitmap is written; if writing fails, the trace is
												// printed and no result is set.
												lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
												setResult(RESULT_OK, lastIntent);
											} catch (IOException e) {
												e.printStackTrace();
											}
											
										}
									}
								}
								// For parent avatars the path goes into the static
								// Constant.stuParentHeadPath, and setResult(RESULT_OK) with no
								// intent replaces the earlier result intent.
								if(headFlag != null && headFlag.equals("stuParentHead")){
									Constant.stuParentHeadPath = picPath;
									System.out.println("选择好的家长头像==========="+Constant.stuParentHeadPath);
									setResult(RESULT_OK);
								}
								finish();
							
						}
					} else {
						// An empty crop path closes the screen without setting a result.
						finish();
					}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取图片路径
	 */
	private void getPic() {
		String[] columns = { MediaStore.Images.Media.DATA };
		if (photoUri != null) {
			// A file-scheme URI is read as a plain path. Other URIs are resolved
			// through the MediaStore DATA column, and if that fails picPath keeps its previous
			// value.
			if (!"file".equals(photoUri.getScheme())) {
				Cursor cursor = getContentResolver().query(photoUri,
						columns, null, null, null);
				Log.e(TAG, "拍照开始===== cursor="+(cursor == null));
				if (cursor != null) {
				    Log.i(TAG,"====getColumnCount="+cursor.getColumnCount());
				}
				// The DATA value of the first row becomes picPath.
				if (cursor != null && cursor.getColumnCount() > 0) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(columns[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					Log.i(TAG,"====获取图片的路径picPath="+picPath);
					try {
						cursor.close();
					} catch (Exception e) {
						Log.e(TAG, "error:" + e);
					}
				}
			} else {
				picPath = photoUri.getPath();
				Log.e(TAG, "拍照开始===== photoUri" + picPath);
			}
		}
	}
	
	/**
	 * 打开裁剪图片的窗口
	 */
	public void startPhotoZoom(Uri uri) {
		System.out.println("剪切图片");
		// The crop result comes back under PHOTORESULT; if no app handles this action,
		// startActivityForResult throws here.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// Type "class" gives a 2:1 crop at 400x200; any other value, or none, gives 260:343 at
		// 260x343.
		if (!"class".equals(getIntent().getStringExtra("type"))) {
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 260);
			intent.putExtra("aspectY", 343);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 260);
			intent.putExtra("outputY", 343);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 200);
		}
		// The cropped bitmap is returned in the result extras rather than written to a file.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESULT);
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy: ======" );
		stopService(serviceIntent);
		super.onDestroy();
	}
	
}
