/*
 * Shows one shopping-help page in a WebView, chosen by the "flag" extra from 0 to 3, and sets the
 * title to match. The refresh button reloads the page with the same file name from a second host.
 * It does so only when NetWorkUtil reports a connection; otherwise it shows a toast and leaves the
 * page as it is. The back button closes the screen.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.util.NetWorkUtil;

/**
 *购物帮助详情
 */
public class ShopMallHelpDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back, btn_refresh;
	private RelativeLayout titleBarLayout;
	private TextView title;
	private WebView webView;
	/**
	 * Kept after initData so the refresh button reloads the same topic.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcenter_help);
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webView);
		// Enabled so scripts in the loaded pages run.
		webView.getSettings().setJavaScriptEnabled(true);
		// Applies only when a page does not declare its own encoding.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(getResources().getColor(R.color.gray));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		btn_back.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		titleBarLayout.setBackgroundColor(getResources().getColor(
				R.color.title_bar_red));
	}

	@Override
	public void initData() {
		// A missing extra gives 0, the goods page. Any value outside 0 to 3 loads nothing and
		// leaves the layout's title text.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			title.setText("商品保证");
			webView.loadUrl("http://www.mall.example/website/FootGoods.html");
		}

		if (flag == 1) {
			title.setText("权益保证");
			webView.loadUrl("http://www.mall.example/website/FootRights.html");
		}

		if (flag == 2) {
			title.setText("法律声明");
			webView.loadUrl("http://www.mall.example/website/FootLaw.html");
		}

		if (flag == 3) {
			title.setText("新手指导");
			webView.loadUrl("http://www.mall.example/website/FootNovice.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_refresh:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				if (flag == 0) {
					// Refresh uses a different host than initData, and only the file names match
					// between the two sets of addresses.
					webView.loadUrl("http://file.mall.example/website/FootGoods.html");
				}

				if (flag == 1) {
					webView.loadUrl("http://file.mall.example/website/FootRights.html");
				}

				if (flag == 2) {
					webView.loadUrl("http://file.mall.example/website/FootLaw.html");
				}

				if (flag == 3) {
					webView.loadUrl("http://file.mall.example/website/FootNovice.html");
				}
			} else {
				// Without a connection the current page stays as it is.
				showToast("网络无连接");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
