/*
 * Drives picking a photo for the hosting Activity. It starts the camera, the multi-image picker or
 * the system crop screen with startActivityForResult, and the Activity then passes each
 * onActivityResult call back into MyOnActivityResult or MyOnActivityResultForMultiPhotos. The
 * fields photoUri and picPath carry state between those calls, so the same instance must start a
 * request and also handle its result. A single-photo flow runs in two rounds: the camera or album
 * result resolves picPath and, unless the flag is releaseForum, starts a crop. The crop's
 * PHOTORESULT call then saves the returned bitmap under a derived name and returns that path.
 */
package com.oblenix.app.util.revise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从照相机或相册获取图片的工具类
 */
public class PhotoUtil{
	
	private String TAG = "PhotoUtil";
	public static final String KEY_PHOTO_PATH = "photo_path";
	private Activity mContext;
	/**
	 * Request codes passed to startActivityForResult and matched in the result handlers: 1 for the
	 * camera, 2 for the album, 3 for the multi-picker, and PHOTORESULT (100) for the crop.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_MULTI_PICS_BY_PICK_PHOTO = 3;
	private Uri photoUri;
	private String picPath;
	/**
	 * Reused for every crop result, so its KEY_PHOTO_PATH extra is overwritten each time.
	 */
	private Intent lastIntent = new Intent();
	private String headFlag;
	public static final int	PHOTORESULT = 100;
	
	public PhotoUtil(Activity context){
		
		this.mContext=context;
	}
	
	/**
	 * 用户拍照
	 */
	public void takePhoto(){
		
		if(hasSdcard()){
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// An empty MediaStore row is inserted first so the camera writes into its uri;
				// photoUri is kept for the later result call, which reads or deletes that row.
				photoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				mContext.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} catch (Exception e) {
				// Any failure while setting up the capture finishes the hosting Activity.
				mContext.finish();
			}
		}else{
			ToastUtil.showToast(mContext, "SD卡不存在");
		}
	}
	
	/**
	 * Sends the current selection and limitCount to SelectImgsActivityRevise, whose answer
	 * MyOnActivityResultForMultiPhotos reads back from the same files extra.
	 */
	public void pickMultiPhotos(ArrayList<String> SelectedPhotos,int limitCount){
		Intent intent = new Intent(mContext,SelectImgsActivityRevise.class);
		intent.putExtra("limitCount", limitCount);
		intent.putExtra("flag", "selectImg");
		intent.putExtra("files",SelectedPhotos);
		mContext.startActivityForResult(intent, SELECT_MULTI_PICS_BY_PICK_PHOTO);
	}
	
	
	/**
	 * 判断存储卡是否存在
	 * @return
	 */
	private boolean hasSdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public List<String> MyOnActivityResultForMultiPhotos(int requestCode, int resultCode, Intent data){
		// Returns this empty list unless the result is OK and carries the multi-picker request
		// code.
		List<String> photoList=new ArrayList<String>();

		if(resultCode==Activity.RESULT_OK){
			if(requestCode==SELECT_MULTI_PICS_BY_PICK_PHOTO){
				photoList=data.getStringArrayListExtra("files");
				Log.i(TAG, "===photoList.size()="+photoList.size());
			}
		}
		return photoList;
	}

	
	/**
	 * 对用户选择的图片进行处理，获取图片绝对路径
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public String MyOnActivityResult(int requestCode, int resultCode, Intent data,String flag){

		// 相册获取图片
		if(requestCode == SELECT_PIC_BY_PICK_PHOTO){
			if(data==null){
				Log.i(TAG, "===data == null");
				return null;
			}
			photoUri = data.getData();
			Log.i(TAG, "从相册取图片:photoUri========="+photoUri);
			if (photoUri == null) {
				return null;
			}
			
			// The releaseForum flag skips the crop and returns the resolved path directly; any
			// other flag, or null, opens the crop screen first.
			if (flag==null||!flag.equals("releaseForum")) {
				startPhotoZoom(photoUri); // 开始对图片进行裁剪处理
			}
			getPicPath();
		}
		// 用户拍照获取图片
		if(requestCode == SELECT_PIC_BY_TACK_PHOTO){
			Log.i(TAG, "拍照获取图片:photoUri========="+photoUri);
			getPicPath();
			if(photoUri==null){
				return null;
			}
			
			if (flag==null||!flag.equals("releaseForum")) {
				// A missing or empty file means no photo was taken, so the row inserted by
				// takePhoto is deleted and null returned; otherwise the crop starts.
				if (picPath!=null&&new File(picPath).length()>0) {
					startPhotoZoom(photoUri);
				}else {
					if (picPath==null||new File(picPath).length()==0) {
						mContext.getContentResolver().delete(photoUri, null, null);
					}
					return null;
				}
			}else {
				if (picPath==null||new File(picPath).length()==0) {	
					mContext.getContentResolver().delete(photoUri, null, null);
					return null;
				}
			}
		}
		
		Log.i(TAG, "imagePath = "+ picPath);
		// On the crop result neither branch above runs, so picPath still holds the path resolved
		// in the first round.
		if (flag==null||!flag.equals("releaseForum")) {
			if (picPath == null) {
				return null;
			}
			
			// The cropped bitmap is handled only for png, jpg or jpeg paths on an OK crop result
			// that carries data; otherwise picPath is returned unchanged.
			if ((picPath.toLowerCase().endsWith(".png") || picPath.toLowerCase().endsWith(".jpg")
                        || picPath.toLowerCase().endsWith(".jpeg")) && requestCode == PHOTORESULT
                        && resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo = extras.getParcelable("data");

                    Log.i(TAG, "被剪切好的图片===高："+photo.getHeight()+"  宽："+photo.getWidth());

                    String pathString=picPath;

                    // The extension check above guarantees a dot, so /sdcard/DCIM/abc.jpg gives
                    // abc_0.jpg, placed under NetworkTool.ALBUM_PATH.
                    String picName=pathString.substring(pathString.lastIndexOf("/")+1,pathString.lastIndexOf("."))+"_0"+pathString.substring(pathString.lastIndexOf("."));
                    try {
                        picPath=NetworkTool.ALBUM_PATH+picName;
                        new ImageFactory().ratioAndGenThumb(photo, picPath, 980, 980);

                        System.out.println("被剪切好的图片的路径：" + picPath);

                        // The new path is also set as the Activity's result under KEY_PHOTO_PATH,
                        // for whoever started that Activity.
                        lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
                        mContext.setResult(Activity.RESULT_OK, lastIntent);
                    } catch (IOException e) {
                        // If saving fails, the uncropped source path is returned instead.
                        picPath=pathString;
                        e.printStackTrace();
                    }
                }
            }
			
			if(headFlag!=null&&headFlag.equals("stuParentHead")){
				Constant.stuParentHeadPath=picPath;
				Log.i(TAG, "选择好的家长头像==========="+Constant.stuParentHeadPath);
				mContext.setResult(Activity.RESULT_OK);
			}
		}
		
		return picPath;
	}
	
	/**
	 * 根据Uri获取图片的路径
	 */
	private void getPicPath(){
		Log.i(TAG, "====获取图片的路径");
		String[] pojo = { MediaStore.Images.Media.DATA };
		if(photoUri==null){
			return;
		}else {
			// A uri with the "file" scheme gives its path directly. Other
			// uris are looked up through the DATA column.
			if(!"file".equals(photoUri.getScheme())){
				Cursor cursor = mContext.managedQuery(photoUri, pojo, null, null, null);
				// With no matching row, picPath is not reset and keeps its previous value.
				if (cursor != null&&cursor.getCount()>0&&cursor.getColumnCount()>0) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					try {
						// managedQuery hands the cursor to the Activity to manage, so it is closed
						// here only below API 14; Build.VERSION.SDK is a string, hence the parse.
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
     * 截取图片
     * @param uri
     */
    private void startPhotoZoom(Uri uri){
    	Log.i(TAG, "===剪切图片");
        // Asks the system crop activity for a 260:343 crop at 260 by 343 pixels; return-data makes
        // it put the bitmap in the data extra read back on PHOTORESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        
        intent.setDataAndType(uri, "image/*");
		// crop=true表示开启裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 260);
		intent.putExtra("aspectY", 343);
		intent.putExtra("outputX", 260); 
		intent.putExtra("outputY", 343);
		intent.putExtra("return-data", true);

		mContext.startActivityForResult(intent, PHOTORESULT);
    }
}
