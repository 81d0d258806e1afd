/*
 * Records a video clip, with the recorder field holding the state: null means idle and non-null
 * means recording. A tap on the record button starts recording once both camera and microphone are
 * granted, or asks for them. A second tap, the 30-second limit or leaving the screen stops it.
 * Each stop or failure path releases the recorder and closes the screen with a result code, so the
 * caller should read the clip only after MEDIA_RESULTCODE. While recording, a Handler runnable
 * redraws the elapsed time once per second.
 */
package com.oblenix.app.activity.revise;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;

import java.io.File;

/**
 * 拍摄视频: records a short clip with MediaRecorder for the compose and chat screens. The clip goes
 * to Constant.VIDEO_PATH, or Constant.VIDEO_PATH_SMS when the "type" extra is "sms"; the result is
 * MEDIA_RESULTCODE when a clip was saved and MEDIA_NO_RESULTCODE when recording failed.
 */
public class ReviseMediaRecorderActivity extends BaseActivity implements View.OnClickListener {

	public static final int MEDIA_RESULTCODE = 102;
	public static final int MEDIA_NO_RESULTCODE = 103;

	private static final int MAX_DURATION = 30 * 1000;
	private static final int REQUEST_PERMISSIONS = 1;
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

	private SurfaceView surfaceView;
	private TextView timeTV;
	private Button recordBtn;
	private MediaRecorder recorder;
	private String outputPath;
	private long startTime;
	private final Handler handler = new Handler();

	/**
	 * Runs on the main thread and counts from startTime, so 75 s elapsed shows 01:15. It reposts
	 * itself, so every stop path has to remove it from the handler.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			timeTV.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_media_recorder);
		// Chosen once at creation. Any other or missing "type" extra uses Constant.VIDEO_PATH.
		outputPath = "sms".equals(getIntent().getStringExtra("type")) ? Constant.VIDEO_PATH_SMS : Constant.VIDEO_PATH;
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		timeTV = (TextView) findViewById(R.id.time);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		findViewById(R.id.left).setOnClickListener(this);
		recordBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.recordBtn:
			// A non-null recorder means a clip is in progress, so the same button stops it.
			if (recorder != null) {
				stopRecording();
			} else if (hasPermissions()) {
				startRecording();
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
			}
			break;
		default:
			break;
		}
	}

	private boolean hasPermissions() {
		// Every listed permission must be granted; a single denial returns false.
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS) {
			// Checks the live grants again instead of reading grantResults, so a partial grant
			// ends in the toast and no recording.
			if (hasPermissions()) {
				startRecording();
			} else {
				showToast("请允许使用相机和麦克风");
			}
		}
	}

	private void startRecording() {
		File file = new File(outputPath);
		// Creates the parent folder and removes any old clip first, so the later length check
		// cannot count a previous file as a new recording.
		file.getParentFile().mkdirs();
		file.delete();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// setProfile sets the output format and encoders, so it comes after both sources and
			// before the output file and prepare. 480p is used when the device offers it, and the
			// low profile otherwise.
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
					? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
			recorder.setOutputFile(outputPath);
			// Stores a 90-degree rotation hint in the file so that players show the clip upright.
			recorder.setOrientationHint(90);
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.setMaxDuration(MAX_DURATION);
			// At MAX_DURATION (30000 ms) the recorder reports the limit, and the clip is saved as
			// a normal stop would save it.
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecording();
					}
				}
			});
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			finishWith(MEDIA_NO_RESULTCODE);
			return;
		}
		startTime = System.currentTimeMillis();
		handler.post(tick);
		recordBtn.setText("停止录制");
	}

	/** A stop right after the start throws because no frame was written: that counts as a failure. */
	private void stopRecording() {
		handler.removeCallbacks(tick);
		boolean saved;
		try {
			recorder.stop();
			// A stop without error that still leaves an empty file is also reported as a failure.
			saved = new File(outputPath).length() > 0;
		} catch (RuntimeException e) {
			saved = false;
		}
		releaseRecorder();
		finishWith(saved ? MEDIA_RESULTCODE : MEDIA_NO_RESULTCODE);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			// Reset comes before release. Setting the field to null puts the screen back in its
			// idle state and makes repeat calls do nothing.
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	private void finishWith(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	protected void onPause() {
		// Leaving the screen while recording keeps nothing half-written.
		if (recorder != null) {
			handler.removeCallbacks(tick);
			releaseRecorder();
			new File(outputPath).delete();
			// The caller gets the same result code as for a failed start.
			finishWith(MEDIA_NO_RESULTCODE);
		}
		super.onPause();
	}
}
