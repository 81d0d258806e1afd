/*
 * Shows one web page chosen by the integer "flag" intent extra, with a title and URL that both
 * depend on it. onCreate reads the flag before initView, which sets the title, configures the
 * WebView and starts loading. After that, every link the page opens is loaded in the same WebView
 * and remembered in gameUrl. That also shows the right title-bar button, whose click hands gameUrl
 * to an external viewer through an ACTION_VIEW intent.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

public class ReviseActiviesIntroduceActivity extends BaseActivity implements
        View.OnClickListener {
    private Button mLeft, mRight;
    private TextView mTitle;
    private RelativeLayout mTitleBar;
    private WebView webView;
    /**
     * Route id from the "param" extra; only read when flag is 10.
     */
    private String param;
    /**
     * Selects both the title and the URL in initView; the default 0 is used when the extra is
     * absent.
     */
    private int flag = 0;
    private String url;
    /**
     * Last link the page navigated to; stays null until the first navigation, so the right button
     * does nothing before then.
     */
    private String gameUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_introduce);
        // Must be read before initView, because initView branches on flag.
        flag = getIntent().getIntExtra("flag", 0);
        initView();

        // Set after initView because webView is only assigned there.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of leaving the app.
                view.loadUrl(url);
                // remember the redirected link so it can be opened in the system browser
                gameUrl = url;
                mRight.setVisibility(View.VISIBLE);
                mRight.setText("使用浏览器");
                return true;
            }
        });

        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
    }

    @Override
    public void initView() {
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        // Flags 0, 1, 2 and 5 share one title; a flag outside 0–10 leaves the title unchanged and
        // url null.
        if (flag == 0 || flag == 1 || flag == 2) {
            mTitle.setText("版块说明");
        } else if (flag == 3) {
            mTitle.setText("愿望说明");
        } else if (flag == 4) {
            mTitle.setText("奖品规则");
        } else if (flag == 5) {
            mTitle.setText("版块说明");
        } else if (flag == 6) {
            mTitle.setText("等级说明");
        } else if (flag == 8) {
            mTitle.setText("APP推荐");
        } else if (flag == 7) {
            mTitle.setText("益智游戏");
        } else if (flag == 9) {
            mTitle.setText("园所官网");
        } else if (flag == 10) {
            mTitle.setText("校车路线地图");
            param = getIntent().getStringExtra("param");
        }
        // gameUrl is still null when initView runs from onCreate, so the button always starts
        // hidden and only appears after a navigation.
        if (flag == 7 && gameUrl != null) {
            mRight.setVisibility(View.VISIBLE);
            mRight.setText("使用浏览器");
        } else {
            mRight.setVisibility(View.GONE);
        }

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are switched on for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(getResources().getColor(R.color.gray));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (flag == 0) {
            url = "http://www.edu-portal.example/website/rule/edutopic.html";
        } else if (flag == 1) {
            url = "http://www.edu-portal.example/website/rule/eduqa.html";
        } else if (flag == 2) {
            url = "http://www.edu-portal.example/website/rule/interest.html";
        } else if (flag == 3) {
            url = "http://www.edu-portal.example/website/rule/wishing.html";
        } else if (flag == 4) {
            url = "http://www.edu-portal.example/website/rule/myprize.html";
        } else if (flag == 5) {
            url = "http://www.edu-portal.example/website/rule/product.html";
        } else if (flag == 6) {
            url = "http://www.edu-portal.example/website/rule/level.html";
        } else if (flag == 7) {
            url = "http://game.edu-portal.example";
        } else if (flag == 8) {
            url = "http://weixin.edu-portal.example/mobile/APPDownLoad.aspx?nohome=1";
        } else if (flag == 9) {
            // Flag 9 takes its address from stored preferences rather than a fixed string.
            url = sp.getSchoolUrl();
        } else if (flag == 10) {
            // The route id is appended as a query value. For example, param "abc" gives
            // "...SbusLocation.html?routeGuid=abc", and a missing extra gives "routeGuid=null".
            url = "http://www.edu-portal.example/app4/SbusLocation.html" + "?routeGuid="
                    + param;
        }
        webView.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;

            case R.id.right:
                // Does nothing until a navigation has recorded a link.
                if(gameUrl != null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(gameUrl));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of stepping back through the WebView history.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
