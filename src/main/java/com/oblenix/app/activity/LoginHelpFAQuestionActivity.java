package com.oblenix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.util.DataConstant;

/**
 * "常见问题": the FAQ web page (DataConstant.FAQUESTION), opened from the FAQuestion entry of
 * LoginHelpActivity.
 */
public class LoginHelpFAQuestionActivity extends BaseActivity implements View.OnClickListener {

	private Button mLeft, mRight;
	private TextView mTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_introduce);
		initView();
		webView.loadUrl(DataConstant.FAQUESTION);
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("常见问题");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Links inside the page stay in this view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
