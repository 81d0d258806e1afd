/*
 * Runs a translucent picker screen that gets one image from the camera screen or the system
 * gallery, optionally crops it, and returns the final file path to the caller under
 * KEY_PHOTO_PATH. Camera capture goes through MaskCameraActivity, and gallery picks go through
 * ACTION_GET_CONTENT. Both then pass the image to the system crop activity via startPhotoZoom,
 * whose result arrives back in onActivityResult as PHOTORESULT. picPath, photoUri and
 * takeImageFile carry the chosen, captured and crop-output files between these calls. The
 * "releaseForum" flag skips cropping and returns the picked or captured path directly.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SelectPicNewActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "SelectPicNewActivity";
	private Button takePhotoBtn;
	private Button pickPhotoBtn;
	private Button cancelBtn;
	private LinearLayout dialogLayout;
	/**
	 * Camera target file; a null value when the camera result arrives means takePhoto never built
	 * a path, so the screen just closes.
	 */
	private File takeImageFile;
	// 标识请求哪个界面 1为拍照，2为相册，100为裁剪结果
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int PHOTORESULT = 100;
	public static final String KEY_PHOTO_PATH = "photo_path";
	private String picPath;
	private Intent lastIntent;
	/**
	 * Crop output file handed to the cropper as EXTRA_OUTPUT and decoded first when the crop
	 * result returns.
	 */
	private Uri photoUri;
	private String flag;
	Uri cropUri;
	private ArrayList<String> photoList;
	private File cropImageFile;

	private Intent serviceIntent;
	private String headFlag;
	private String terminal;

	private String photoUtilNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		photoList = new ArrayList<String>();
		initView();

		// Installs a VM policy with no detections enabled, so the file scheme uris built below are
		// not flagged when handed to other apps.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			builder.detectFileUriExposure();
		}

	}

	@Override
	protected void initView() {
		lastIntent = getIntent();

		headFlag = lastIntent.getStringExtra("headFlag");
		flag = lastIntent.getStringExtra("flag");
		terminal = lastIntent.getStringExtra("terminal");

		// The value "photoUtilNew" makes the screen skip its chooser dialog and open the camera at
		// once.
		photoUtilNew = lastIntent.getStringExtra("photoUtilNew");

		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		if("photoUtilNew".equals(photoUtilNew)){
			takePhoto();
			dialogLayout.setVisibility(View.GONE);
		}else{
			dialogLayout.setVisibility(View.VISIBLE);
		}
		
		
		dialogLayout.setOnClickListener(this);
		takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(this);
		pickPhotoBtn = (Button) findViewById(R.id.btn_pick_photo);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed area around the buttons dismisses the picker; the cancel button
		// reaches the default branch and does the same.
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		default:
			finish();
			break;
		}
	}

	private void takePhoto() {
		if (hasSdcard()) {
			try {
				// Builds a timestamped name such as IMG_yyyyMMdd_HHmmss.jpg, so two captures
				// within the same second would reuse one file.
				takeImageFile = new File(Constant.BASE_MEDIA_PATH, "/pic/");
				if (!takeImageFile.exists()) {
					takeImageFile.mkdirs();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
				String filename = "IMG_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
				takeImageFile = new File(takeImageFile, filename);
				// picPath is set before the camera opens because onActivityResult later checks
				// this file's length to tell whether a photo was actually written.
				picPath = takeImageFile.getPath().toString();

				if("photoUtilNew".equals(photoUtilNew)){	
					MaskCameraActivity.startIt(SelectPicNewActivity.this, picPath, photoUtilNew, "","",1);
				}else{	
					MaskCameraActivity.startIt(SelectPicNewActivity.this, picPath, "", "","",1);
				}

			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.getMessage());
				finish();
			}

		} else {
			// Without mounted external storage no file can be prepared, so the toast is shown and
			// the screen stays open.
			showToast("内存卡不存在");
		}
	}
	private void pickPhoto() {
		try {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			} else {
				// Above KitKat the openable category limits results to content that can be
				// streamed, and the data uri points the chooser at the shared image collection.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view closes the picker, matching the outside-tap
		// behaviour of the dialog layout.
		finish();
		return super.onTouchEvent(event);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not consulted; each branch instead checks whether an intent, uri or
		// non-empty file actually came back.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			Uri uri1 = null;
			if (data == null) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			} else {
				uri1 = data.getData();
			}

			if (uri1 == null) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();

			} else {
				// getPic resolves the picked uri to a filesystem path, and cropping then reads
				// from that path rather than from the content uri.
				getPic(uri1);
				uri1 = Uri.fromFile(new File(picPath));
				
				if (flag != null && "releaseForum".equals(flag)) {
					
				} else {
					// The crop output goes to a fresh timestamped .png in the same media folder,
					// leaving the picked original untouched.
					cropImageFile = new File(Constant.BASE_MEDIA_PATH, "/pic/");
					if (!cropImageFile.exists()) {
						cropImageFile.mkdirs();
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
					String filename = "IMG_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".png";
					cropImageFile = new File(cropImageFile, filename);
					photoUri = Uri.fromFile(cropImageFile);
					
					startPhotoZoom(uri1);
				}

			}
		}

		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			if(takeImageFile == null){
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			}else{
				// With releaseForum and a non-empty file, nothing happens here; the releaseForum
				// block below returns picPath without cropping.
				if (flag != null && "releaseForum".equals(flag) || picPath == null || new File(picPath).length() == 0) {
					if (picPath == null || new File(picPath).length() == 0) {
						super.onActivityResult(requestCode, resultCode, data);
						finish();
					}
				} else {
					// For a camera photo the crop output is the captured file itself, so the
					// cropped image overwrites it.
					photoUri = Uri.fromFile(takeImageFile);
					startPhotoZoom(photoUri);
				}
			}
		}

		if (flag != null && "releaseForum".equals(flag)) {
			lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
			setResult(RESULT_OK, lastIntent);
			finish();

		} else if (requestCode == PHOTORESULT) {

			if (picPath == null || picPath.length() <= 0) {
				finish();
			} else {
				// Lower-casing and appending .png make the following extension check always pass;
				// for example, a path ending "Photo.HEIC" becomes "photo.heic.png".
				picPath = picPath.toLowerCase();
				if (!picPath.endsWith(".png") && !picPath.endsWith(".jpg") && !picPath.endsWith(".jpeg") && !picPath.endsWith(".gif") && !picPath.endsWith(".bmp")) {
					picPath += ".png";
				}
				// 3.判断图片格式
				if (picPath.endsWith(".png") || picPath.endsWith(".jpg") || picPath.endsWith(".jpeg") || picPath.endsWith(".bmp") || picPath.endsWith(".gif")) {

					if (requestCode == PHOTORESULT) {

						// A crop app that wrote to EXTRA_OUTPUT yields a decodable file, and that
						// file's path becomes the result.
						Bitmap tepmPhoto = BitmapFactory.decodeFile(photoUri.getPath());

						if (tepmPhoto != null) {
							picPath = photoUri.getPath();
							lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
							setResult(RESULT_OK, lastIntent);
						} else if (data != null) {
							Bundle bundle = null;
							try {
								bundle = data.getExtras();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bundle != null) {
								Bitmap photo = bundle.getParcelable("data");
								if (photo != null) {
									// The name comes from the lower-cased picPath; for example,
									// "/m/pic/img_a.jpg" gives "img_a_0.png", which is written
									// under ALBUM_PATH/pic/.
									String picName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf(".")) + "_0.png";
									// 2.2 真实路径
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

										lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
										setResult(RESULT_OK, lastIntent);

									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					if (headFlag != null && (headFlag.equals("stuParentHead"))) {
						Constant.stuParentHeadPath = picPath;
						// For parent head images the path travels through Constant instead, and
						// this call replaces the earlier result with one that has no data intent.
						setResult(RESULT_OK);
					}
					finish();
				} else {
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A file-scheme uri is read as a path directly. Other uris are resolved through UriUtil, and a
	 * null uri leaves picPath unchanged.
	 */
	private void getPic(Uri uri1) {
		if (uri1 != null) {
			// A file-scheme uri is read as a path directly. Other uris
			// are resolved through UriUtil. A null uri leaves picPath unchanged.
			if (!"file".equals(uri1.getScheme())) {

				picPath = UriUtil.getImageAbsolutePath(SelectPicNewActivity.this, uri1);
			} else {
				picPath = uri1.getPath();
			}
		}
	}

	 /**
	  * Launches the system crop activity for the image at picPath, writes to photoUri, and expects
	  * the reply under PHOTORESULT.
	  */
	 public void startPhotoZoom(Uri uri) {
	        if (uri != null) {
	            Intent intent = new Intent("com.android.camera.action.CROP");
	            // From KitKat on, the crop input is always picPath rather than the uri argument.
	            // From N on it is wrapped by FileProvider with read and write grants; on earlier
	            // versions it is a plain file uri.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	                try {
	                    Uri mUriAfterversion = null;
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	                        mUriAfterversion = FileProvider.getUriForFile(context, "com.oblenix.app.activity.fileprovider", new File(picPath));
	                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                    } else {
	                        mUriAfterversion = Uri.fromFile(new File(picPath));
	                    }
	                    intent.setDataAndType(mUriAfterversion, "image/*");
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                intent.setDataAndType(uri, "image/*");
	            }

	            // 开启裁剪
	            intent.putExtra("crop", "true");
	            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	            // 设置裁剪框的宽高比例
	            if (terminal != null && "terminal".equals(terminal)) {
	                intent.putExtra("aspectX", 5);
	                intent.putExtra("aspectY", 8);
	                intent.putExtra("outputX", 1050);
	                intent.putExtra("outputY", 1680);
	            } else if (!("class").equals(getIntent().getStringExtra("type"))) {
	                intent.putExtra("aspectX", 260);
	                intent.putExtra("aspectY", 343);
	                intent.putExtra("outputX", 260);
	                intent.putExtra("outputY", 343);
	            } else {
	                intent.putExtra("aspectX", 2);
	                intent.putExtra("aspectY", 1);
	                intent.putExtra("outputX", 400);
	                intent.putExtra("outputY", 200);
	            }


	            // The terminal size is not requested back as an in-memory bitmap, so its result
	            // depends only on the EXTRA_OUTPUT file.
	            if (terminal != null && "terminal".equals(terminal)) {
	            } else {
	                intent.putExtra("return-data", true);
	            }


	            intent.putExtra("noFaceDetection", true);// 去除人脸识别

	            // 保存路径
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

	            // If no installed app handles the crop action, the user is told and the picker
	            // closes instead of throwing when the activity is started.
	            if (intent.resolveActivity(getPackageManager()) == null) {
	                ToastUtil.showToast("暂时无法使用相机裁剪");
	                finish();
	            } else {
	                startActivityForResult(intent, PHOTORESULT);
	            }

	        }

	    }

	/**
	 * Camera capture is only attempted when external storage reports the mounted state, since its
	 * target folder lives there.
	 */
	private boolean hasSdcard() {
		// 判断内存卡是否存在
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
