/*
 * Starts the camera picker, the gallery multi-picker and the system crop screen from a host
 * Activity, and turns their results back into file paths. takePhoto and pickMultiPhotos launch
 * child activities with the request codes below, and the host passes each result to
 * MyOnActivityResult or MyOnActivityResultForMultiPhotos. picPath and photoUri persist between
 * calls. A gallery or camera result may start a crop with PHOTORESULT, and the later crop result
 * reuses the picPath kept from the first call to name the thumbnail. So the same instance must
 * handle both results.
 */
package com.oblenix.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.revise.ImageFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取工具类（相机拍摄、相册选取、裁切）
 *
 */
public class PhotoUtilNew {
	private String TAG = "PhotoUtil";
	/** 从相机拍摄图片 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/** 从图库中选取图片 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/***上传多张图***/
	public static final int SELECT_MULTI_PICS_BY_PICK_PHOTO = 3;

	/**
	 * Key under which the camera activity returns its file path, and under which the saved crop
	 * path is handed back through lastIntent.
	 */
	public static final String KEY_PHOTO_PATH = "photo_path";

	/** 裁切图片返回值 */
	public static final int PHOTORESULT = 100;

	/**拍照获取图片的路径*/
	private String picPath;
	/**
	 * Set by each result call and read by getPicPath.
	 */
	private Uri photoUri;

	/**要上传的头像路径 如果此变量不为空说明此次为获取头像!=null stuParentHead:家长头像*/
	private String headFlag;

	/**
	 * The host starts every child activity, and receives setResult when a crop is saved.
	 */
	private Activity mContext;
	/** the resut intent after activity completed */
	private Intent lastIntent = new Intent();

	public PhotoUtilNew(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Take photo from camera
	 */
	public void takePhoto() {
		// If no external storage is mounted, only a toast is shown and nothing is started.
		if (hasSdcard()) {
			try {
				Intent intent = new Intent(mContext,SelectPicNewActivity.class);//照相机并裁切，指定存放路径,
				intent.putExtra("photoUtilNew","photoUtilNew");
				intent.putExtra("flag", "releaseForum");
				mContext.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} catch (Exception e) {
				// Any failure while launching closes the host activity.
				mContext.finish();
			}
		} else {
			ToastUtil.showToast(mContext,"SD卡不存在");
		}
	}
	public void pickMultiPhotos(ArrayList<String> SelectedPhotos,int limitCount){
		// Same picker with video selection turned off.
		pickMultiPhotos(SelectedPhotos,limitCount,false);
	}
	/**
	 * Select photo from gallery
	 */
	public void pickMultiPhotos(ArrayList<String> SelectedPhotos,int limitCount,boolean canSelectVideo) {
		Intent intent = new Intent(mContext,SelectImgsActivityRevise.class);
		intent.putExtra("limitCount",limitCount);
		intent.putExtra("flag","selectImg");
		intent.putExtra("select_video",canSelectVideo);
		// Paths already chosen are passed in, and the picker's answer comes back under the same
		// "files" key.
		intent.putExtra("files",SelectedPhotos);
		mContext.startActivityForResult(intent, SELECT_MULTI_PICS_BY_PICK_PHOTO);
	}
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 处理选取多张图片的返回值。
	 * @param requestCode:请求标记
	 * @param data:选取图片的返回值
	 * @return 选取图片的路径列表
	 */
	public List<String> MyOnActivityResultForMultiPhotos( int requestCode, int resultCode, Intent data){
		// Cancelled results and other request codes give an empty list, not null.
		List<String> photoList = new ArrayList<String>();
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			photoList = data.getStringArrayListExtra("files");
			Log.i(TAG, "===photoList.size()="+ photoList.size());
		}
		return photoList;
	}
	/**
	 * 处理选取图片的返回值。
	 * @param requestCode:请求标记
	 * @param data:选取图片的返回值
	 * @return 选取图片的路径
	 */
	@SuppressLint("DefaultLocale")
	public String MyOnActivityResult( int requestCode, int resultCode, Intent data,String flag) {
		// Gallery branch: read the URI, start a crop unless flag is releaseForum, then resolve the
		// URI to a file path.
		if ((requestCode == SELECT_PIC_BY_PICK_PHOTO)) {
			if (data == null) {
				Log.i(TAG, "===data == null");
				return null;
			}
			photoUri = data.getData();
			Log.i(TAG, "从相册取图片:photoUri========="+ photoUri);
			if (photoUri == null) {
				return null;
			}
			/* 不是发布论坛的时候裁切*/
			if(flag==null||!flag.equals("releaseForum")){
				// The crop runs asynchronously and reports later with PHOTORESULT; the path
				// resolved just after is what that later call uses.
				startPhotoZoom(photoUri);
			}
			getPicPath();
		}
		if ((requestCode == SELECT_PIC_BY_TACK_PHOTO)) {
			/* 判断data是否为空，如果路径无法取得，直接返回 */
			if (data == null) {
				Log.i(TAG, "===data == null");
				return null;
			}
			Log.i(TAG, "拍照获取图片:photoUri========="+ photoUri);
			picPath = data.getStringExtra(KEY_PHOTO_PATH);
			Log.e(TAG, "MyOnActivityResult: ====flag="+flag+"=====path="+picPath );
			photoUri = picPath == null ? null : Uri.fromFile(new File(picPath));
			if (photoUri == null) {
				return null;
			}
			// An empty or missing file is deleted and null is returned. A non-empty file is
			// returned uncropped when flag is releaseForum, and otherwise a crop is started.
			if((flag!=null&&flag.equals("releaseForum"))||picPath==null||new File(picPath).length()==0){
				if(picPath==null||new File(picPath).length()==0){
					new File(picPath).delete();
					return null;
				}
			}else{
				startPhotoZoom(photoUri);
			}
		}
		Log.i(TAG, "imagePath = " + picPath);
		// When flag is not releaseForum, a gallery or camera result just returns picPath here.
		// Only the later PHOTORESULT call saves the cropped bitmap.
		if(flag==null||!flag.equals("releaseForum")){
			if(picPath==null){
				return null;
			}
			/* 返回文件路径和名称*/
			if ((picPath.toLowerCase().endsWith(".png")||picPath.toLowerCase().endsWith(".jpg") || picPath.toLowerCase().endsWith(".jpeg"))
					&&requestCode == PHOTORESULT){
				Bundle extras = data.getExtras();
				// The crop was requested with return-data true, so the bitmap arrives in the
				// "data" extra.
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					Log.i(TAG, "被剪切好的图片===高："+photo.getHeight()+"  宽："+photo.getWidth());
					// "/a/img.jpg" gives "img_0.jpg": the end index stops at the last dot.
					String picName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf(".")).toLowerCase() + "_" + 0+ picPath.substring(picPath.lastIndexOf(".")).toLowerCase();
					// 生成的缩略图存放路径 压缩
					try {
						// picPath now points at the thumbnail, written with a 980 by 980 target,
						// so later calls see the new path.
						picPath = NetworkTool.ALBUM_PATH + picName;
						new ImageFactory().ratioAndGenThumb(photo,
								picPath, 980f, 980f);
						System.out.println("被剪切好的图片的路径：" + picPath);
						lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
						// Passes the thumbnail path to whatever started the host.
						mContext.setResult(mContext.RESULT_OK, lastIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed write returns null.
						return null;
					}
				}
			}
			// When headFlag is "stuParentHead", the path is also kept in
			// Constant.stuParentHeadPath, and the result is set with no data.
			if(headFlag!=null&&headFlag.equals("stuParentHead")){
				Constant.stuParentHeadPath=picPath;
				Log.i(TAG, "选择好的家长头像==========="+Constant.stuParentHeadPath);
				mContext.setResult(mContext.RESULT_OK);
			}
		}

		// For request codes matching none of the branches, the picPath from an earlier call is
		// returned, or null if none was ever set.
		return picPath;
	}

	/**
	 * 获取图片的路径
	 */
	private void getPicPath() {
		Log.i(TAG, "====获取图片的路径");
		String[] pojo = { MediaStore.Images.Media.DATA };
		if (photoUri != null) {
			// A file-scheme URI gives the path directly. Other URIs are looked
			// up in the MediaStore DATA column.
			if(!"file".equals(photoUri.getScheme())){
				// managedQuery gives a cursor managed by the host activity.
				Cursor cursor = mContext.managedQuery(photoUri, pojo, null, null,
						null);
				// An empty cursor leaves picPath as it was.
				if (cursor != null && cursor.getCount() > 0
						&& cursor.getColumnCount() > 0) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					try {
						// Below API 14 the cursor is closed here; otherwise it is left to the
						// activity. A bad SDK string is only logged.
						if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							cursor.close();
						}
					} catch (Exception e) {
						Log.e(TAG, "error:" + e);
					}
				}
			}else{
				picPath=photoUri.getPath();
			}

		}
	}
	/**
	 * 裁切照片
	 */
	private void startPhotoZoom(Uri uri) {
		Log.i(TAG, "===剪切图片");
		// The crop result returns to the host with PHOTORESULT and is handled in
		// MyOnActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Crop box ratio 260:343 and output size 260 by 343 pixels.
		intent.putExtra("aspectX", 260);
		intent.putExtra("aspectY", 343);
		intent.putExtra("outputX", 260);
		intent.putExtra("outputY", 343);
		intent.putExtra("return-data", true);
		mContext.startActivityForResult(intent, PHOTORESULT);
	}

}
