/*
 * Lets the user write a school news article and submit it, either as a new post or as a change to
 * an existing one. initData picks the mode from the launching intent: a usable Title extra sets
 * flag to 1 (edit), otherwise 0 (new). Commit checks both fields are filled, then a background
 * thread posts postJsonData() and reports to myHandler, which toasts, in edit mode deletes the
 * local ArticleDB record for the item guid, and on success closes with result 1.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.db.ArticleDB;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

import org.json.JSONObject;

public class SchoolNewsRealseModifyAcitivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = SchoolNewsRealseModifyAcitivity.class
			.getSimpleName();
	private static final int POSTNEWS_OK = 101;
	private static final int POSTNEWS_ERR = 102;
	private TextView MainTitle;
	private Button back, Commit;
	private EditText Title, Content;
	private String TitleText, ContentText, ItemGuidText;
	/**
	 * 0 for a new article, 1 for an edit; set once in initData and used for the toast wording and
	 * whether the local record is deleted.
	 */
	private int flag = 0;
	private ArticleDB articleDB;
	private SharePreferenceUtil sp;
	/**
	 * Set in onDestroy so messages arriving after the screen closes skip all view calls.
	 */
	private boolean destroyed = false;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				// The saved article's local record is still deleted once the screen is gone.
				if (msg.what == POSTNEWS_OK && flag != 0) {
					articleDB.deleteBy(ItemGuidText);
				}
				return;
			}
			switch (msg.what) {
			case POSTNEWS_OK:
				progressDismiss();
				if (flag == 0) {
					showToast("发布成功");
				} else {
					showToast("保存成功");
					articleDB.deleteBy(ItemGuidText);
				}
				// Result code 1 tells the caller the submission succeeded.
				setResult(1);
				finish();
				break;
			case POSTNEWS_ERR:
				progressDismiss();
				if (flag == 0) {
					showToast("发布失败，稍后重试");
				} else {
					showToast("保存失败，稍后重试");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolnewsrealse);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		MainTitle = (TextView) findViewById(R.id.SchoolNewsRealse_Title);
		back = (Button) findViewById(R.id.SchoolNewsRealse_back);
		Commit = (Button) findViewById(R.id.SchoolNewsRealse_Commit);
		Title = (EditText) findViewById(R.id.SchoolNewsRealse_Commit_Title);
		Content = (EditText) findViewById(R.id.SchoolNewsRealse_Commit_Content);
		editWordsLimit(Title, 20);
		back.setOnClickListener(this);
		Commit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		articleDB = new ArticleDB(context);
		TitleText = getIntent().getStringExtra("Title");// 标题
		ContentText = getIntent().getStringExtra("Content");// 内容
		ItemGuidText = getIntent().getStringExtra("ItemGuid");// 文章标识
		// The literal text null counts as absent, like null or empty; for example a Title extra of
		// "null" opens the screen in publish mode.
		if (TitleText != null && !TitleText.equals("") && !TitleText.equals("null")) {
			Title.setText(TitleText);
			MainTitle.setText("修改新闻");
			Commit.setText("保存");
			flag = 1;
		} else {
			MainTitle.setText("发布新闻");
			flag = 0;
		}

		if (ContentText != null && !ContentText.equals("") && !ContentText.equals("null")) {
			Content.setText(ContentText);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SchoolNewsRealse_back:
			// Mode is read back from the header text set in initData. In edit mode leaving asks
			// only when a field differs from the text it opened with; in new mode it asks when
			// either field holds any text.
			if (MainTitle.getText().toString().equals("修改新闻")) {
				if (Title.getText().toString().equals(TitleText)
						&& Content.getText().toString().equals(ContentText)) {
					finish();
				} else {
					ToastUtil.showBackDialog(context, this);
				}
			} else {
				if (Title.getText().toString().length() > 0
						|| Content.getText().toString().length() > 0) {
					ToastUtil.showBackDialog(context, this);
				} else {
					finish();
				}
			}

			break;
		case R.id.SchoolNewsRealse_Commit:

			if (Title.getText().toString() == ""
					|| Title.getText().toString().equals("")) {
				showToast("请输入标题");
			} else if (Content.getText().toString() == ""
					|| Content.getText().toString().equals("")) {
				showToast("请输入内容");
			} else {
				// Both fields are non-empty here, so the progress dialog is shown and the upload
				// thread started.
				progressShow("数据提交中...");
				new Thread(RealseNewsRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	Runnable RealseNewsRunnable = new Runnable() {
		@Override
		public void run() {
			// 网络访问
			String url = DataConstant.HttpUrl + DataConstant.SaveArticle;
			// Success is any response containing the text true; a null response or anything else
			// sends POSTNEWS_ERR.
			String resultStr = NetworkTool.postDataClient(url, postJsonData());
			if (resultStr != null) {
				if (resultStr.contains("true")) {
					myHandler.sendEmptyMessage(POSTNEWS_OK);
				} else {
					myHandler.sendEmptyMessage(POSTNEWS_ERR);
				}
			} else {
				myHandler.sendEmptyMessage(POSTNEWS_ERR);
			}
		}
	};

	/**
	 * {"guid":"00000000-0000-0000-0000-000000000000", "userGuid":"",
	 * "title":"","content":"", "userName":"","isTable":0,"menuId":101007001}
	 */
	public String postJsonData() {
		// Uses the passed item guid when present, otherwise the fixed all-zero guid, plus the
		// user's guid and name from preferences, the current field texts and two fixed values. A
		// put failure is only logged, so whatever was built so far is still sent.
		JSONObject job = new JSONObject();
		try {
			if (ItemGuidText != null && !ItemGuidText.equals("")) {
				job.put("guid", ItemGuidText);
			} else {
				job.put("guid", "00000000-0000-0000-0000-000000000000");
			}
			job.put("userGuid", sp.getGuid());
			job.put("title", Title.getText().toString());
			job.put("content", Content.getText().toString());
			job.put("userName", sp.getName());
			job.put("isTable", 0);
			job.put("menuId", 101007001);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(job);
	}

	@Override
	public void onBackPressed() {
		// Same leave rule as the back button, so both exits behave alike.
		if (MainTitle.getText().toString().equals("修改新闻")) {
			if (Title.getText().toString().equals(TitleText)
					&& Content.getText().toString().equals(ContentText)) {
				finish();
			} else {
				ToastUtil.showBackDialog(context, this);
			}
		} else {
			if (Title.getText().toString().length() > 0
					|| Content.getText().toString().length() > 0) {
				ToastUtil.showBackDialog(context, this);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super so any message still queued takes the post-destroy branch.
		destroyed = true;
		myHandler.removeCallbacks(RealseNewsRunnable);
		super.onDestroy();
	}
}
