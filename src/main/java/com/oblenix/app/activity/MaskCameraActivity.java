/*
 * Runs a full-screen preview of the back camera and saves one shot as a JPEG at the path chosen by
 * the caller, returning that path on success. The camera is opened in onResume and released in
 * onPause, and the SurfaceHolder callbacks restart or stop the preview as the surface comes and
 * goes. Preview and saved image are both rotated to match the display. A tap on take fires one
 * capture, whose callback writes the file, sets the result and closes the screen.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen for SelectPicNewActivity. It previews the back camera and writes the shot as a
 * JPEG to the path given in startIt, then returns RESULT_OK with that path under "photo_path". The
 * caller reads the photo from the path it passed; with no photo the file stays missing or empty.
 */
@SuppressWarnings("deprecation")
public class MaskCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = "MaskCameraActivity";
	public static final String KEY_PHOTO_PATH = "photo_path";

	private String picPath;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private Button btnTake, btnCancel;
	private boolean taking = false;
	/**
	 * Stays 0 when no camera reports facing back, so the first camera is used then.
	 */
	private int backCameraId = 0;

	/**
	 * Opens the camera for a result under requestCode. title and tips are optional hint lines
	 * shown over the preview; photoUtilNew is passed through in the extras.
	 */
	public static void startIt(Activity activity, String picPath, String photoUtilNew, String title,
							   String tips, int requestCode) {
		Intent intent = new Intent(activity, MaskCameraActivity.class);
		intent.putExtra("picPath", picPath);
		intent.putExtra("photoUtilNew", photoUtilNew);
		intent.putExtra("title", title);
		intent.putExtra("tips", tips);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.screensb_mask_camera);
		picPath = getIntent().getStringExtra("picPath");

		TextView tipsTV = (TextView) findViewById(R.id.tipsTV);
		String title = getIntent().getStringExtra("title");
		String tips = getIntent().getStringExtra("tips");
		// The two hint lines are joined by a newline only when both are present: title "A" with
		// tips "B" gives "A\nB", tips alone gives "B", and neither leaves the hint view hidden.
		String hint = (TextUtils.isEmpty(title) ? "" : title)
				+ (TextUtils.isEmpty(tips) ? "" : (TextUtils.isEmpty(title) ? "" : "\n") + tips);
		if (hint.length() > 0) {
			tipsTV.setText(hint);
			tipsTV.setVisibility(View.VISIBLE);
		}
		btnTake = (Button) findViewById(R.id.btn_take);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnTake.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
				break;
			}
		}
	}

	/** Turns the preview and the saved JPEG to match the screen rotation. */
	private void setOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(backCameraId, info);
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Display rotation index times 90 gives degrees; a back camera mounted at 90 gives 90 in
		// portrait (rotation 0) and 0 in landscape (rotation 1, so 90 - 90 = 0), and the +360
		// keeps the result positive.
		int result = (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(result);
		Camera.Parameters params = camera.getParameters();
		params.setRotation(result);
		camera.setParameters(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened only when none is held, which after onPause is always the case
		// because releaseCamera clears the field.
		if (camera == null) {
			try {
				camera = Camera.open(backCameraId);
				setOrientation();
			} catch (RuntimeException e) {
				Log.e(TAG, "open camera: " + e.getMessage());
			}
			// When Camera.open throws, the field stays null, so the screen reports the failure and
			// returns RESULT_CANCELED instead of showing a dead preview.
			if (camera == null) {
				Toast.makeText(this, "相机无法使用", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released when the screen pauses so other apps can open it; taking is reset
		// with it, so a capture left pending is dropped.
		releaseCamera();
		super.onPause();
	}

	private void startPreview() {
		// Both surfaceCreated and onResume call this, and whichever runs second starts the
		// preview, since it needs both an open camera and a surface.
		if (camera == null || surfaceHolder.getSurface() == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview: " + e.getMessage());
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			taking = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// On a size or format change the preview is stopped and restarted, so it binds again to
		// the changed surface.
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take:
			// One shot at a time; the button stays idle until the picture is saved.
			if (camera != null && !taking) {
				taking = true;
				camera.takePicture(null, null, jpegCallback);
			}
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			// Success returns the path under KEY_PHOTO_PATH; a failure shows a toast and returns
			// RESULT_CANCELED.
			if (savePicture(data)) {
				Intent result = new Intent();
				result.putExtra(KEY_PHOTO_PATH, picPath);
				setResult(RESULT_OK, result);
			} else {
				Toast.makeText(MaskCameraActivity.this, "照片保存失败", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			// The screen closes after every capture, whether or not the file was written.
			finish();
		}
	};

	/** Writes the JPEG bytes to picPath, creating its folder. */
	private boolean savePicture(byte[] data) {
		// Empty data or a missing path returns false without touching the file system.
		if (data == null || data.length == 0 || TextUtils.isEmpty(picPath)) {
			return false;
		}
		File file = new File(picPath);
		// Missing parent folders are created first so that opening the output stream does not fail
		// on them.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Any existing file at picPath is overwritten; the stream is closed in finally even
			// after a write error.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "save: " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
