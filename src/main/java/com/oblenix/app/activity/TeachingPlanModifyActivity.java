/*
 * Loads a saved teaching plan's HTML from ServiceURL plus Link on a background thread and shows it
 * as editable text beside the title and time passed in by the launching intent. Saving builds a
 * JSON body on one thread, which starts a second thread to POST it to DataConstant.HttpUrl plus
 * SaveClassPlan. Both threads report back through myHandler on the main thread using codes 0
 * (loaded), 1 (saved) and 2 (failed). Back and submit compare the fields with the original title
 * and the loaded content to decide whether to leave, warn or upload.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.dao.Impl.ArticlesDaoImpl;
import com.oblenix.app.db.ArticleDB;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachingPlanModifyActivity extends BaseActivity {

	private String UserGuid;
	private String Result;
	private String Link;
	private String ServiceURL;
	private String Title;
	private String Time;
	private String Code;
	private Button Backup;
	private Button Submmit;
	private TextView TimeView;
	private EditText TitleText;
	private EditText ContentText;
	private ArticleDB articleDB;
	private SharePreferenceUtil sp;
	private JSONObject NewPlanInfo = new JSONObject();
	Intent intent;

	/**
	 * Created during field setup on the main thread, so it runs there and may touch views that the
	 * worker threads must not.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myHandler.removeCallbacks(PackageAddPlanInfo);
			switch (msg.what) {
			case 0:
				ContentText.setText(Html.fromHtml(Code));
				break;
			case 1:
				progressDismiss();
				showToast("保存成功");
				// Drops the ArticleDB entry for this Link only after the server accepts the edit,
				// then returns result code 1 to the caller.
				articleDB.deleteBy(Link);
				setResult(1);
				finish();
				break;
			case 2:
				progressDismiss();
				showToast("保存失败");
				break;
			}

		}
	};
	/**
	 * NewPlanInfo is one shared object, so a repeat submit overwrites the same four keys rather
	 * than adding to them; the network call is handed on to a further thread.
	 */
	Runnable PackageAddPlanInfo = new Runnable() {
		public void run() {

			try {
				NewPlanInfo.put("guid", Link);
				NewPlanInfo.put("userGuid", UserGuid);
				NewPlanInfo.put("title", TitleText.getText().toString());
				NewPlanInfo.put("content", ContentText.getText().toString());
				new Thread(Httpclient).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Any status other than 200 is treated as the body "false", and each caught exception sends
	 * code 2, so the progress dialog shown on submit is always dismissed on these paths; finally
	 * shuts the client's connections.
	 */
	Runnable Httpclient = new Runnable() {
		public void run() {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				String URL = DataConstant.HttpUrl + DataConstant.SaveClassPlan;
				HttpPost request = new HttpPost(URL);
				StringEntity se = new StringEntity(NewPlanInfo.toString(),
						"UTF-8");
				se.setContentType("application/json");
				request.setEntity(se);
				HttpResponse httpResponse = client.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取出应答字符串
					Result = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
				} else {
					Result = "false";
				}
				Log.i(TeachingPlanAddActivity.class.getSimpleName(),
						"save draft response:" + Result);
				// Success is a substring test: a body such as {"success":true} gives 1, while
				// "false" gives 2.
				int flag = Result.contains("true") ? 1 : 2;
				myHandler.sendEmptyMessage(flag);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);
			} finally {
				client.getConnectionManager().shutdown();
			}

		}
	};

	/**
	 * Stores the fetched HTML in the shared Code field, which handler case 0 and contentUnchanged
	 * both read; until this finishes, Code stays null.
	 */
	Runnable getListView = new Runnable() {
		public void run() {
			Code = ArticlesDaoImpl.getHtmlCode(ServiceURL + Link);
			myHandler.sendEmptyMessage(0);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachingplanmodify);
		intent = getIntent();
		init();
	}

	/**
	 * Title is kept unchanged as the baseline for change checks; loading starts last, once
	 * ContentText is bound, because handler case 0 writes into it.
	 */
	private void init() {
		sp = getSharePreferenceUtil();
		articleDB = new ArticleDB(context);
		UserGuid = sp.getGuid();
		Title = intent.getStringExtra("Title");
		Time = intent.getStringExtra("Time");
		Link = intent.getStringExtra("Link");
		ServiceURL = intent.getStringExtra("ServiceURL");

		Backup = (Button) findViewById(R.id.HeadTeacherModify_back);
		Backup.setOnClickListener(new onClickEvent());
		Submmit = (Button) findViewById(R.id.HeadTeacherModify_Commit);
		Submmit.setOnClickListener(new onClickEvent());
		TimeView = (TextView) findViewById(R.id.TeachingPlanTime);
		TimeView.setText(Time);
		TitleText = (EditText) findViewById(R.id.TeachingPlanTitle);
		TitleText.setText(Title);
		editWordsLimit(TitleText, 20);
		ContentText = (EditText) findViewById(R.id.TeachingPlanContent);

		new Thread(getListView).start();
	}

	public class onClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.HeadTeacherModify_back:
				// Leaves at once only if both title and content match the originals; otherwise a
				// confirmation dialog is shown.
				if (TitleText.getText().toString().equals(Title)
						&& contentUnchanged()) {
					finish();
				} else {
					ToastUtil.showBackDialog(context,
							TeachingPlanModifyActivity.this);
				}

				break;
			case R.id.HeadTeacherModify_Commit:
				// Both fields must be non-empty, and at least one must differ from the original,
				// before the save thread starts.
				if (TitleText.getText().toString() != ""
						&& !TitleText.getText().toString().equals("")
						&& !ContentText.getText().toString().equals("")
						&& ContentText.getText().toString() != "") {
					if (TitleText.getText().toString().equals(Title)
							&& contentUnchanged()) {
						showToast("标题或内容没有修改过，不能上传!");
					} else {
						progressShow("保存中...");
						new Thread(PackageAddPlanInfo).start();
					}
				} else {
					showToast("标题或内容不能空");
				}
				break;

			}
		}
	}

	@Override
	public void onBackPressed() {
		if (TitleText.getText().toString().equals(Title)
				&& contentUnchanged()) {
			finish();
		} else {
			ToastUtil.showBackDialog(context, TeachingPlanModifyActivity.this);
		}
	}

	/**
	 * Compares plain text with plain text, so markup lost by fromHtml does not count as a change;
	 * while Code is null it returns false, so back shows the dialog and submit is allowed.
	 */
	private boolean contentUnchanged() {
		return Code != null
				&& ContentText.getText().toString()
						.equals(Html.fromHtml(Code).toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
