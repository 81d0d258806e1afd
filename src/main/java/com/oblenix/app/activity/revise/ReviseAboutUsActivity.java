/*
 * Shows the about screen: a title bar with only a back button, the installed version name, and
 * four rows that open other screens. On creation, if the network is available, the check runs on a
 * new thread. That thread fetches the latest version as JSON and stores its code, description and
 * download URL in fields. It then posts CHECK_VERSION to handler. On the main thread, handler
 * compares that code with the installed one, shows updateIcon when the server's is larger, and
 * enables the introduce row. Tapping that row passes the stored fields to the version update
 * screen.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.VersionConfig;

import org.json.JSONObject;

public class ReviseAboutUsActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.versionNum)
	TextView versionNum;
    @Bind(R.id.updateText)
    TextView updateText;
	@Bind(R.id.updateIcon)
	ImageView updateIcon;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;

	private RelativeLayout contactusLayout;
	private RelativeLayout quetionLayout;
	private RelativeLayout introduceLayout;
	private RelativeLayout statementLayout;

	/**
	 * Written by the background runnable and read by handler and onClick; they remain null until a
	 * fetch parses successfully.
	 */
	private String newVerCode;
	private String newVersionDescription;
	private String newVersionUrl;
	private boolean hasNewVersion = false;
	private static final int CHECK_VERSION=1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_about_us);
        // Binding must precede initView, which calls versionNum.setText and would hit a null field
        // otherwise.
        ButterKnife.bind(this);
		initView();
		if (NetWorkUtil.isNetworkAvailable(context))
			checkVerson();
		else
			showToast("网络无连接");

	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("关于3A");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
        versionNum.setText("版本号 " + VersionConfig.getVerName(
                context));
		contactusLayout = (RelativeLayout) findViewById(R.id.contactusLayout);
		quetionLayout = (RelativeLayout) findViewById(R.id.quetionLayout);
		introduceLayout = (RelativeLayout) findViewById(R.id.introduceLayout);
        introduceLayout.setClickable(false);
		statementLayout = (RelativeLayout) findViewById(R.id.statementLayout);

		contactusLayout.setOnClickListener(this);
		quetionLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		statementLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.contactusLayout:
			startActivity(new Intent(context, ReviseContactUsActivity.class));
			break;
		case R.id.statementLayout:
			startActivity(new Intent(context, ReviseStatementActivity.class));
			break;
		case R.id.quetionLayout:
			Intent intent = new Intent(context,
					ReviseActiviesIntroduceActivity.class);
			intent.putExtra("flag", 8);
			startActivity(intent);
			break;
		case R.id.introduceLayout:
			Intent updateIntent = new Intent(context,
					ReviseVersionUpdateActivity.class);
			// Only non-null values are added, but hasNewVersion is always sent and is false until
			// a check finds a larger version.
			if (newVerCode != null)
				updateIntent.putExtra("newVerCode", newVerCode);
			if (newVersionDescription != null)
				updateIntent.putExtra("newVersionDescription",
						newVersionDescription);
			if (newVersionUrl != null)
				updateIntent.putExtra("newVersionUrl", newVersionUrl);
			updateIntent.putExtra("hasNewVersion", hasNewVersion);
			startActivity(updateIntent);
			break;
		}

	}
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_VERSION:
				String vercode = VersionConfig.getVerName(
						ReviseAboutUsActivity.this.context);
				// The comparison is skipped when the code is null, the literal text "null", or
				// empty; the row is still enabled below.
				if (null != newVerCode && !newVerCode.equals("null")
						&& newVerCode.length() > 0) {
					// Versions are compared as integers after removing dots, e.g. server "2.1.0"
					// gives 210 against installed "2.0.9" giving 209, so an update is flagged; a
					// non-numeric part makes parseInt throw here.
					int newVersion = Integer.parseInt(newVerCode.replace(".",
							""));
					int oldVersion = Integer
							.parseInt(vercode.replace(".", ""));
					if (newVersion > oldVersion) {
						hasNewVersion = true;
                        updateIcon.setVisibility(View.VISIBLE);
					} else {
						hasNewVersion = false;
                        Toast.makeText(ReviseAboutUsActivity.this.context,"已经是最新版本了",Toast.LENGTH_SHORT).show();
					}
				}
                // Reached for every CHECK_VERSION message, whether or not a comparison took place.
                introduceLayout.setClickable(true);
				handler.removeCallbacks(runnable);
				break;
			}

		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread started by checkVerson, so the blocking network call stays
			// off the main thread.
			String verjson = NetworkTool
					.getContent(DataConstant.HttpUrl +
							"SystemInfo/GetNewVersion/0/0");
			try {
				JSONObject obj = new JSONObject(verjson);
				// getString throws if a key is missing; the catch below then sets newVerCode to ""
				// and no CHECK_VERSION message is sent.
				newVerCode = obj.getString("version");
				newVersionDescription = obj.getString("description");
				if (newVersionDescription != null
						&& !newVersionDescription.isEmpty()) {
					// The description is saved to preferences only when it is non-empty.
					sp.setVersionDescription(newVersionDescription);
				}
				newVersionUrl = obj.getString("fileUrl");
				handler.sendEmptyMessage(CHECK_VERSION);
			} catch (Exception e) {
				newVerCode = "";
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each call starts a fresh thread for the same runnable.
	 */
	public void checkVerson() {
		new Thread(runnable).start();
	}
}
