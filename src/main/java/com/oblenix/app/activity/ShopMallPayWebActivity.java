/*
 * Loads payUrl from the intent into a WebView and watches page loads to detect when payment
 * completes. After each finished page it broadcasts BTN_CLICKABLE, and when the current address
 * contains the callback host it broadcasts ACTION_PAY_OK and closes. The Back key steps through
 * WebView history before leaving the screen.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;
import com.oblenix.app.view.MyWebView;

public class ShopMallPayWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Button btn_back;

	private String payUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_payweb);
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webView);
		MyWebView.setWebView(webView, 1);

		btn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		payUrl = getIntent().getStringExtra("payUrl");
		// Without a non-empty payUrl nothing loads and no client is set, so neither broadcast is
		// ever sent.
		if (payUrl != null && payUrl.length() > 0) {
			webView.loadUrl(payUrl);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view,String url){
					// 加载完成
					super.onPageFinished(view, url);
					// 发送按钮可点击的广播
					sendBroadcast(new Intent("BTN_CLICKABLE"));
					System.out.println(webView.getUrl());
					// The test uses webView.getUrl() rather than the url argument; any page whose
					// address contains the callback host counts as a finished payment.
					if(webView.getUrl().contains("pay-callback.example")){//回调传值时
						// 发送支付成功广播
						sendBroadcast(new Intent(Constant.ACTION_PAY_OK));
						finish();
					}		
				}
				
				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					// 开始加载
					super.onPageStarted(view, url, favicon);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the screen stays open while history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
