/*
 * A commit click checks that the title and content are not blank, fills newPlanInfo, shows a
 * progress dialog and runs httpclient on a new thread. That runnable posts the JSON and reports
 * through myHandler. On success myHandler finishes the screen with result 1; on failure it toasts
 * and leaves the form open for another try. Back leaves at once only when both fields are empty;
 * otherwise it asks first through ToastUtil.showBackDialog.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new teaching plan: the add counterpart of TeachingPlanModifyActivity, posting to
 * SpaceArticleInfo/SaveClassPlan with the empty guid. On success it returns result 1.
 */
public class TeachingPlanAddActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn, commitBtn;
	private EditText titleText, contentText;
	/**
	 * This is the request body, reused on every commit. Each put overwrites the same four keys, so
	 * a retry after a failure sends the latest text.
	 */
	private JSONObject newPlanInfo = new JSONObject();

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. A what of 1 means saved; any other value means failed.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDismiss();
			if (msg.what == 1) {
				showToast("保存成功");
				setResult(1);
				finish();
			} else {
				showToast("保存失败");
			}
		}
	};

	Runnable httpclient = new Runnable() {
		public void run() {
			// The result stays "false" unless a 200 response body is read, so a non-200 status and
			// an IOException both end as message 2.
			String result = "false";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(DataConstant.HttpUrl + DataConstant.SaveClassPlan);
				StringEntity se = new StringEntity(newPlanInfo.toString(), "UTF-8");
				se.setContentType("application/json");
				request.setEntity(se);
				HttpResponse httpResponse = client.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down in finally, so the client's connections are
				// released whether or not execute threw.
				client.getConnectionManager().shutdown();
			}
			Log.i(TAG, "save plan response:" + result);
			// Success is judged only by the body containing "true". For example, a body of
			// {"result":true} gives 1, while "false" or an empty body gives 2.
			myHandler.sendEmptyMessage(result.contains("true") ? 1 : 2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachingplanmodify);
		sp = getSharePreferenceUtil();
		backBtn = (Button) findViewById(R.id.HeadTeacherModify_back);
		commitBtn = (Button) findViewById(R.id.HeadTeacherModify_Commit);
		TextView timeView = (TextView) findViewById(R.id.TeachingPlanTime);
		titleText = (EditText) findViewById(R.id.TeachingPlanTitle);
		contentText = (EditText) findViewById(R.id.TeachingPlanContent);
		// The date shown is today's date, formatted on the device; it is not put into newPlanInfo.
		timeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		editWordsLimit(titleText, 20);
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	private boolean isEmpty() {
		// This is true only when both fields are untouched. Text made only of spaces counts as
		// content here, although the commit check trims it and rejects it.
		return titleText.getText().toString().length() == 0 && contentText.getText().toString().length() == 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.HeadTeacherModify_back:
			onBackPressed();
			break;
		case R.id.HeadTeacherModify_Commit:
			if (titleText.getText().toString().trim().length() == 0
					|| contentText.getText().toString().trim().length() == 0) {
				showToast("标题或内容不能空");
				break;
			}
			try {
				newPlanInfo.put("guid", DataConstant.DefaultGuid);
				newPlanInfo.put("userGuid", sp.getGuid());
				newPlanInfo.put("title", titleText.getText().toString());
				newPlanInfo.put("content", contentText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed only in myHandler, after either outcome of the post.
			progressShow("保存中...");
			new Thread(httpclient).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Unsaved text asks before leaving, as the modify screen does.
		if (isEmpty()) {
			finish();
		} else {
			ToastUtil.showBackDialog(context, TeachingPlanAddActivity.this);
		}
	}
}
