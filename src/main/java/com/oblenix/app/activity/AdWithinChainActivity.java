/*
 * Shows one ad inside the app in a WebView: a link ad is loaded directly, while a material ad is
 * fetched from the server and its title and HTML are rendered. onCreate runs initView before
 * initData, because initData uses the WebView and title view that initView finds. The title the
 * WebView reports replaces the header text, and back steps through the page history before the
 * screen closes.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

/**
 * 广告内链: shows a banner/start-up ad inside the app. A link ad passes "linkUrl", which is opened
 * in the WebView; a material ad passes "materialGuid", whose content (AdInfo/GetContent) is shown.
 */
public class AdWithinChainActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_ad_within_chain);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript and DOM storage are switched on so pages built on scripts and local storage
		// can run in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient());
		// Empty titles are skipped, so the header keeps whatever title it already had, for example
		// the one set from a material reply.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					mTitle.setText(title);
				}
			}
		});
	}

	@Override
	protected void initData() {
		String linkUrl = getIntent().getStringExtra("linkUrl");
		String materialGuid = getIntent().getStringExtra("materialGuid");
		// A non-empty linkUrl wins, and materialGuid is read only when linkUrl is null or empty;
		// with neither extra the page stays blank.
		if (!TextUtils.isEmpty(linkUrl)) {
			webView.loadUrl(linkUrl);
		} else if (!TextUtils.isEmpty(materialGuid)) {
			// The reply is {"title":…, "content": html}.
			NetAPIManager.requestReturnStrGet(context, DataConstant.GETADCONTENT, materialGuid, new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					// Only code 1 with a non-empty reply is parsed; any other reply leaves the
					// title and the page as they were.
					if (code == 1 && obj != null && !TextUtils.isEmpty(obj.toString())) {
						JSONObject json = JSON.parseObject(obj.toString());
						mTitle.setText(json.getString("title"));
						webView.loadDataWithBaseURL(null, json.getString("content"), "text/html", "utf-8", null);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Both the left button and system back go one page back in the WebView history and close
		// the screen only from the first page; the right button closes it at once.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, so its page stops along
		// with the screen.
		webView.destroy();
		super.onDestroy();
	}
}
